package com.valrovo.reader.engine.book;

import com.valrovo.reader.engine.database.BookEntry;

/*
 * Told on the main thread about each book folder BookScanner.loadBooks has loaded
 * (book is null when the folder could not be read) and when all are done.
 */
public interface BookScanListener {
	void onBookLoaded(BookEntry book, int done, int total);

	void onFinished(int total);
}
