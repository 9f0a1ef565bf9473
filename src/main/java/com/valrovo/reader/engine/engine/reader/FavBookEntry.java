/*
 * Row model for the fav_books link table, which pairs a book with one of its favourite books.
 * findFavBooks reads the books linked to a book, newest link first. save stores a pair only if it
 * is not already stored, and then starts a sync of the fav_books table through SyncManager.
 */
package com.valrovo.reader.engine.engine.reader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.sync.FavBooksTable;
import com.valrovo.sync.SyncManager;

import java.util.ArrayList;

public final class FavBookEntry {

	public FavBookEntry(long bookId, long bookFavId) {
		this.bookId = bookId;
		this.favBookId = bookFavId;
	}
	
	public long bookId;
	public long favBookId;

	
	/**
	 * Row id returned by the insert in save; SQLiteDatabase.insert gives -1 when the insert fails.
	 */
	private long insertedId;
	
	/** finds favourite books of a book with specified id. */
	public static ArrayList<BookEntry> findFavBooks(long bookId, Context ctx) {

		// Stays null when the query finds no rows, so callers get null rather than an empty list.
		ArrayList<BookEntry> list = null;
		
		Cursor mCursor = DatabaseHelper
				.getInstance(ctx).getDatabase()
				.rawQuery(
						"select books.* "
								+ "from fav_books "
								+ "inner join books on fav_book = books._id "
								+ "where book_id = ? order by fav_books._id desc ",
						new String[] { String.valueOf(bookId) });

		System.out.println("mCursor = " + mCursor.getCount());
		
		if (mCursor.moveToFirst()) {
			list = new ArrayList<BookEntry>();
			do {
				list.add(new BookEntry(mCursor));
			} while (mCursor.moveToNext());

		}

		mCursor.close();

		return list;
	}

	public boolean save(Context ctx) {
		
		SQLiteDatabase db = DatabaseHelper.getInstance(ctx).getDatabase();
		
		// Duplicate check: if the pair already exists, save returns false without inserting or
		// syncing. Pairs are directional, so (1,2) and (2,1) are separate rows.
		Cursor cursor = db.rawQuery("select count(*) from fav_books where book_id = ? and fav_book = ?", new String[] {bookId + "" , favBookId + ""});
		if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
			System.out.println("### added before");
			cursor.close();
			
			return false;
		}
		cursor.close();
		ContentValues args = new ContentValues();
		args.put("book_id", bookId);
		args.put("fav_book", favBookId);

		insertedId = db.insert("fav_books", null, args);

		System.out.println("###[FavBookEntry] addToDb id = " + insertedId + " " + this);
		// Sync is started only after a new row was inserted, never on the duplicate path.
		SyncManager.getInstance().startSyncFor(FavBooksTable.class.getName());
		
		return true;
	}

	
	@Override
	public String toString() {
		return String.format("[FavBookEntry] bookId = %s, bookFav = %s ", bookId, favBookId);
	}
	
}
