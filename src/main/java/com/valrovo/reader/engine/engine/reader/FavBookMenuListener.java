/*
 * Handles the change and delete menu for one favourite tile. Change reopens the book picker with a
 * FavoriteUpdater for the tile's link. Delete removes the link row, records the deletion for sync,
 * starts a sync, then drops the tile from the manager's list and redraws the strip.
 */
package com.valrovo.reader.engine.engine.reader;

import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.sync.FavBooksTable;
import com.valrovo.sync.SyncManager;

final class FavBookMenuListener implements android.content.DialogInterface.OnClickListener {

	final FavBookLongClickListener parent;
	final View anchor;

	FavBookMenuListener(FavBookLongClickListener parent, View anchor) {
        this.parent = parent;
        this.anchor = anchor;
    }

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
	        int which) {
		if (which == 0) // change
			this.parent.manager.showAddDialog(new FavoriteUpdater(this.parent.manager, this.parent.favBook, this.parent.position));
		
		if (which == 1) {
			// delete
			SQLiteDatabase db = DatabaseHelper.getInstance(this.parent.manager.activity).getDatabase();
			
			// The _id is read before the delete, because the row is gone afterwards and
			// markDeleted needs it; longForQuery throws if no row matches.
			final long deleteId = 
							DatabaseUtils.longForQuery(db, "select _id from fav_books where book_id = ? and fav_book = ?", new String[] { this.parent.favBook.bookId + "" , this.parent.favBook.favBookId + ""});
			
			db.delete("fav_books", "book_id = ? and fav_book = ?", new String[] { this.parent.favBook.bookId + "" , this.parent.favBook.favBookId + ""});
			
			// Passes code 2 together with the deleted row id, narrowed from long to int.
			SyncManager.markDeleted(this.parent.manager.activity , 2, (int) deleteId);
			SyncManager.getInstance().startSyncFor(FavBooksTable.class.getName());
			
			// position is the tile's index in favBooks, taken at render time; renderFavBooks
			// rebuilds every tile, so the indexes line up with the list again.
			this.parent.manager.favBooks.remove(this.parent.position);
			this.parent.manager.renderFavBooks();
			
		}
		
		System.out.println("fav = " + this.parent.favBook);
		
	}

}
