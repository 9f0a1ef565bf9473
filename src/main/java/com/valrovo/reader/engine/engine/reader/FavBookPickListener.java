/*
 * Receives the book chosen in the add dialog and links it as a favourite of the current book. A
 * book already in favBooks is rejected with a toast. Otherwise the link is saved in both
 * directions and the tiles are redrawn.
 */
package com.valrovo.reader.engine.engine.reader;

import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.database.BookEntry;

final class FavBookPickListener implements FavoriteListener {
	
	final AddFavBookClickListener parent;

	FavBookPickListener(AddFavBookClickListener listener) {
        this.parent = listener;
    }

	@Override
	public final void onFavoriteChanged(BookEntry selectedBook) {
		final FavBookEntry favBook = new FavBookEntry(this.parent.manager.book.id, selectedBook.id);
		
		// check duplicate
		for (BookEntry b : this.parent.manager.favBooks)
			if (b.id == selectedBook.id) {
				// The toast text is the book's title followed by a localized message.
				Toast.makeText(this.parent.manager.activity, selectedBook.title + " " + this.parent.manager.activity.getString(R.string.fav_book_add_before_)  , Toast.LENGTH_SHORT).show();
				return;
			}

		// save the fav book.
		favBook.save(this.parent.manager.activity);
		
		// save it's reverse side
		FavBookEntry sideFavBook = new FavBookEntry(favBook.favBookId, favBook.bookId); 
		// Each side goes through save's own duplicate check, so an existing reverse row is left as
		// it is.
		sideFavBook.save(this.parent.manager.activity);

		// The new tile is appended at the end of the strip, but findFavBooks orders by descending
		// _id, so on the next load it comes first.
		this.parent.manager.favBooks.add(selectedBook);
		this.parent.manager.renderFavBooks();
	}

}
