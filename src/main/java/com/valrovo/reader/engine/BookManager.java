/*
 * A single process-wide instance, built lazily from the application context, removes a book found
 * by book number or by database id. Both lookups end in one private step that drops the database
 * rows first and then the folder.
 */
package com.valrovo.reader.engine;

import android.content.Context;

import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;

import java.io.File;
import java.io.IOException;

/*
 * Removes installed books: the database rows (DatabaseHelper.deleteBook) and the book folder.
 */
public final class BookManager {
	private static BookManager instance;

	private final Context context;

	private BookManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized so two first calls cannot build two instances. The context passed after the
	 * first call is ignored.
	 */
	public static synchronized BookManager getInstance(Context context) {
		if (instance == null) {
			instance = new BookManager(context);
		}
		return instance;
	}

	/**
	 * A number with no installed book does nothing. This public path always asks DatabaseHelper to
	 * sync.
	 */
	public final void deleteBook(String bookNumber) {
		final BookEntry book = DatabaseHelper.getInstance(context).getBookByNumber(bookNumber);
		if (book != null) {
			deleteBook(book, true);
		}
	}

	/**
	 * Package-private id variant. The caller chooses whether DatabaseHelper.deleteBook syncs.
	 */
	final void deleteBook(long bookId, boolean sync) {
		final BookEntry book = DatabaseHelper.getInstance(context).getBookById(bookId);
		if (book != null) {
			deleteBook(book, sync);
		}
	}

	private void deleteBook(BookEntry book, boolean sync) {
		DatabaseHelper.getInstance(context).deleteBook(book.id, book.bookNumber, sync);

		final String dirPath = book.getDirPath();
		// An empty dir path skips the folder step. A failed folder delete is only printed, and the
		// rows are already gone by then.
		if (dirPath.length() > 0) {
			try {
				org.apache.commons.io.FileUtils.deleteDirectory(new File(dirPath));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
