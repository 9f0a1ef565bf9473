package com.valrovo.reader.gui.logic;

import android.app.Activity;
import android.database.Cursor;

import com.valrovo.reader.engine.database.DatabaseHelper;

/*
 * A book known by its number: an installed book or one of the network library.
 */
public final class Book {
	public String title;

	// title null when neither the installed books nor the network library know the number
	public static Book fromBookNumber(int bookNumber) {
		final Book book = new Book();
		final String[] args = { String.valueOf(bookNumber) };

		Cursor cursor = DatabaseHelper.getDefaultInstance().getDatabase().rawQuery("select title from books where book_number = ?", args);
		if (cursor.moveToFirst()) {
			book.title = cursor.getString(0);
		}
		cursor.close();

		if (book.title == null) {
			cursor = DatabaseHelper.getDefaultInstance().getDatabase().rawQuery("select title from offline_list_books where _id = ?", args);
			if (cursor.moveToFirst()) {
				book.title = cursor.getString(0);
			}
			cursor.close();
		}

		return book;
	}

	// while the network library is being updated the task waits for its end (true); else it is the caller's to run (false)
	public static boolean deferIfBusy(Activity activity, Runnable task) {
		return BookListRefresher.deferUntilUpdated(task);
	}
}
