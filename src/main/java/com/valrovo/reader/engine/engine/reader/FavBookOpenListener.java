/*
 * Tap handler for a favourite tile: it opens that book in a new task through BookNavigator and
 * switches the activity to page 0.
 */
package com.valrovo.reader.engine.engine.reader;

import android.view.View;

import com.valrovo.reader.engine.database.BookEntry;

final class FavBookOpenListener implements View.OnClickListener {
	final FavBooksManager manager;
	final BookEntry book;

	FavBookOpenListener(FavBooksManager manager, BookEntry book) {
        this.manager = manager;
        this.book = book;
    }

	@Override
	public final void onClick(View v) {
		BookNavigator.getInstance(this.manager.activity).openBookInNewTask(book.id, false);
		this.manager.activity.showPage(0);
	}

}
