/*
 * Carries one loaded book to the handler's thread. Built with a callback, it only hands the book
 * over; built with a scanner, it advances the scanner's shared progress count and reports to the
 * scanner's listener.
 */
package com.valrovo.reader.engine.book;

import com.valrovo.reader.engine.database.BookEntry;

final class BookLoadedTask implements Runnable {
	final BookScanner scanner;
	final BookLoadCallback callback;
	final BookEntry book;

	BookLoadedTask(BookScanner scanner, BookEntry book) {
		this.scanner = scanner;
		this.callback = null;
		this.book = book;
	}

	BookLoadedTask(BookLoadCallback callback, BookEntry book) {
		this.scanner = null;
		this.callback = callback;
		this.book = book;
	}

	@Override
	public final void run() {
		if (callback != null) {
			callback.onBookLoaded(book);
			return;
		}

		// progress is changed without locking, so every such task for one scanner has to run on
		// the same thread.
		scanner.progress++;
		final int total = scanner.pendingFiles.size();
		scanner.listener.onBookLoaded(book, scanner.progress, total);

		// Finishing is reported once: with 3 pending files, the third run reports 3 of 3 and then
		// calls onFinished(3).
		if (scanner.progress == total) {
			scanner.listener.onFinished(total);
		}
	}
}
