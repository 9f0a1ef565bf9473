/*
 * Replaces one entry of the favorite-books list with a newly chosen book, both in the fav_books
 * table and in the manager's in-memory list. The callback first repoints the forward row (book_id
 * to old favorite) at the new book. It then repoints any reverse row (old favorite to book_id) so
 * that its book_id becomes the new book. Each changed row is flagged as modified for sync, and a
 * sync of the favorites table is started. Last, the list slot is replaced and the list is redrawn.
 */
package com.valrovo.reader.engine.engine.reader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.engine.ReaderActivity;
import com.valrovo.sync.FavBooksTable;
import com.valrovo.sync.SyncManager;

final class FavoriteUpdater implements FavoriteListener {
    final FavBooksManager manager;
    final FavBookEntry book;
    final int position;

    FavoriteUpdater(FavBooksManager manager, FavBookEntry entry, int index) {
        this.manager = manager;
        this.book = entry;
        this.position = index;
    }

    @Override
    public final void onFavoriteChanged(BookEntry newFavorite) {
        FavBookEntry favBook = this.book;
        long newFavId = newFavorite.id;
        ReaderActivity activity = this.manager.activity;
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(activity);
        SQLiteDatabase database = dbHelper.getDatabase();
        ContentValues values = new ContentValues();
        String query = "select _id from fav_books where book_id = ? and fav_book = ?";
        String[] queryParams = new String[]{"" + favBook.bookId, "" + favBook.favBookId};
        // The row id is looked up before the update because no row matches the old fav_book value
        // afterwards; longForQuery throws if the query returns no row.
        long rowId = DatabaseUtils.longForQuery(database, query, queryParams);
        values.put("fav_book", String.valueOf(newFavId));
        String where = "book_id = ? and fav_book = ?";
        String[] whereArgs = new String[]{"" + favBook.bookId, "" + favBook.favBookId};
        database.update("fav_books", values, where, whereArgs);
        // The row id is narrowed to int for markModified.
        SyncManager.markModified(activity, 2, (int) rowId);
        // the reverse row saved with it points from the new book back
        Cursor reverseRow = database.rawQuery(query, new String[]{"" + favBook.favBookId, "" + favBook.bookId});
        // At most one reverse row is handled; only the first match is repointed.
        if (reverseRow.moveToFirst()) {
            ContentValues reverse = new ContentValues();
            reverse.put("book_id", String.valueOf(newFavId));
            database.update("fav_books", reverse, "_id = " + reverseRow.getLong(0), null);
            SyncManager.markModified(activity, 2, (int) reverseRow.getLong(0));
        }
        reverseRow.close();
        SyncManager.getInstance().startSyncFor(FavBooksTable.class.getName());
        // position must be a valid index in favBooks, or set throws; the slot is replaced before
        // renderFavBooks is called.
        manager.favBooks.set(this.position, newFavorite);
        this.manager.renderFavBooks();
    }
}
