/*
 * Worker thread that loads one book folder through BookLoader.loadBook. It posts the result,
 * wrapped in a BookLoadedTask, to the scanner's handler.
 */
package com.valrovo.reader.engine.book;

import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.gui.logic.BookLoader;

import java.io.File;

final class BookLoadThread extends Thread {
	final BookScanner scanner;
	final BookLoadCallback callback;
	final File file;

	BookLoadThread(BookScanner scanner, BookLoadCallback callback, File file) {
		this.scanner = scanner;
		this.callback = callback;
		this.file = file;
	}

	@Override
	public final void run() {
		final BookEntry book = BookLoader.loadBook(file);

		// With no callback, the loaded book is dropped.
		if (callback != null) {
			scanner.handler.post(new BookLoadedTask(callback, book));
		}
	}
}
