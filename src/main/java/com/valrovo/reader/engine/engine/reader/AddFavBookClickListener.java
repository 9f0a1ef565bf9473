/*
 * Click handler for the add button: it opens the book picker and passes the chosen book to a new
 * FavBookPickListener.
 */
package com.valrovo.reader.engine.engine.reader;

import android.view.View;

final class AddFavBookClickListener implements View.OnClickListener {
	
	final FavBooksManager manager;

	AddFavBookClickListener(FavBooksManager manager) {
        this.manager = manager;
    }

	@Override
	public final void onClick(View v) {
		this.manager.showAddDialog(new FavBookPickListener(this));
	}
	
}
