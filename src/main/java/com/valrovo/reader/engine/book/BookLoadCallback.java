package com.valrovo.reader.engine.book;

import com.valrovo.reader.engine.database.BookEntry;

/*
 * Told on the main thread about the book folder BookScanner.loadBook has loaded
 * (null when it could not be read).
 */
public interface BookLoadCallback {
	void onBookLoaded(BookEntry book);
}
