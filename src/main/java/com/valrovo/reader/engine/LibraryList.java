package com.valrovo.reader.engine;

import android.content.Context;

/*
 * Keeps the local library list: a book taken out of the list is deleted (rows and folder);
 * the caller starts the books sync itself.
 */
public final class LibraryList {
	private static LibraryList handler;

	private final Context context;

	private LibraryList(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized LibraryList getHandler(Context context) {
		if (handler == null) {
			handler = new LibraryList(context);
		}
		return handler;
	}

	public final void setInList(long bookId, boolean inList) {
		if (!inList) {
			BookManager.getInstance(context).deleteBook(bookId, false);
		}
	}
}
