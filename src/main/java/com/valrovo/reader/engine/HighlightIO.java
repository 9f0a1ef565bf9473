/*
 * Export reads every highlight joined with its book, so the book number comes from the highlight
 * row or, when that is null, from the linked book. Import reads the whole stream into memory,
 * parses it, and inserts inside one transaction, skipping rows whose book number, block and index
 * range already exist. exportTo closes the stream it is given; importFrom closes its input after
 * reading it. After a completed import, DatabaseHelper listeners are notified and a highlight sync
 * starts. Each method ends with a toast showing how many rows were written or inserted.
 */
package com.valrovo.reader.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.sync.HighlightTable;
import com.valrovo.sync.SyncManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Export and import of the highlight table (.ghk file): UTF-8 JSON
 * {"version":1,"highlights":[{"book_number":..,"block_number":..,"start_index":..,"end_index":..,"color":..,
 * "description_title":..,"description_text":..,"note":..,"page_in_book":..,"related_id":..,"ref":..},...]}.
 * Books are named by book number; an imported highlight is tied to the installed book of that number
 * (DatabaseHelper.addBook ties it later otherwise). A highlight already present is not imported twice.
 */
public final class HighlightIO {
	/**
	 * Stored as JSON numbers. On import, a missing key becomes 0 through optLong.
	 */
	private static final String[] INT_COLUMNS = { "book_number", "block_number", "start_index", "end_index", "color", "related_id" };
	/**
	 * Written only when the column is not null and read back only when the key is present, so an
	 * absent key leaves the column unset on insert.
	 */
	private static final String[] TEXT_COLUMNS = { "description_title", "description_text", "note", "page_in_book", "ref" };

	public static void exportTo(Context context, OutputStream out) throws IOException {
		final SQLiteDatabase db = DatabaseHelper.getInstance(context).getDatabase();
		// The left join keeps highlights that have no matching book. The alias number is what gets
		// exported as book_number.
		final Cursor cursor = db.rawQuery("select h.*, ifnull(h.book_number, b.book_number) as number from highlight h left join books b on b._id = h.book_id", null);
		final JSONArray highlights = new JSONArray();

		try {
			if (cursor.moveToFirst()) {
				do {
					final JSONObject row = new JSONObject();
					for (String column : INT_COLUMNS) {
						row.put(column, cursor.getLong(cursor.getColumnIndex(column)));
					}
					// Replaces the book_number written by the loop with the joined number, so a
					// highlight that holds only a book_id still exports its book's number.
					row.put("book_number", cursor.getLong(cursor.getColumnIndex("number")));
					for (String column : TEXT_COLUMNS) {
						final int index = cursor.getColumnIndex(column);
						if (!cursor.isNull(index)) {
							row.put(column, cursor.getString(index));
						}
					}
					highlights.put(row);
				} while (cursor.moveToNext());
			}

			final JSONObject file = new JSONObject();
			file.put("version", 1);
			file.put("highlights", highlights);
			out.write(file.toString().getBytes("UTF-8"));
			out.flush();
		} catch (JSONException e) {
			throw new IOException(e);
		} finally {
			cursor.close();
			// The stream is closed even when writing fails, so the caller must not reuse it.
			out.close();
		}

		Toast.makeText(context, context.getString(R.string.highlights_exported, highlights.length()), Toast.LENGTH_SHORT).show();
	}

	public static void importFrom(Context context, InputStream in) throws IOException {
		final ByteArrayOutputStream data = new ByteArrayOutputStream();
		final byte[] buffer = new byte[8192];
		int read;
		// Stops on any read that returns 0 or less, then decodes the collected bytes as UTF-8,
		// matching export.
		while ((read = in.read(buffer)) > 0) {
			data.write(buffer, 0, read);
		}
		in.close();

		final SQLiteDatabase db = DatabaseHelper.getInstance(context).getDatabase();
		int count = 0;

		// A JSON error anywhere skips setTransactionSuccessful, so endTransaction rolls back every
		// row inserted so far.
		db.beginTransaction();
		try {
			final JSONArray highlights = new JSONObject(data.toString("UTF-8")).getJSONArray("highlights");

			for (int i = 0; i < highlights.length(); i++) {
				final JSONObject row = highlights.getJSONObject(i);
				final ContentValues values = new ContentValues();
				for (String column : INT_COLUMNS) {
					values.put(column, row.optLong(column));
				}
				for (String column : TEXT_COLUMNS) {
					if (row.has(column)) {
						values.put(column, row.getString(column));
					}
				}

				// The duplicate key ignores colour, note and texts. For example, book 7, block 3,
				// range 10–20 is skipped if any existing highlight of book 7 covers that same
				// block and range.
				final String[] key = { values.getAsString("book_number"), values.getAsString("block_number"),
						values.getAsString("start_index"), values.getAsString("end_index") };
				// The cast makes the bound book-number string compare as an integer against the
				// joined number.
				final Cursor existing = db.rawQuery("select h._id from highlight h left join books b on b._id = h.book_id where ifnull(h.book_number, b.book_number) = cast(? as integer)"
						+ " and h.block_number = ? and h.start_index = ? and h.end_index = ?", key);
				final boolean exists = existing.moveToFirst();
				existing.close();
				if (exists) {
					continue;
				}

				final Cursor book = db.rawQuery("select _id from books where book_number = ?", new String[] { key[0] });
				// book_id is the installed book's _id, or 0 when no book of that number is
				// installed.
				values.put("book_id", book.moveToFirst() ? book.getLong(0) : 0);
				book.close();

				db.insert("highlight", null, values);
				count++;
			}

			db.setTransactionSuccessful();
		} catch (JSONException e) {
			throw new IOException(e);
		} finally {
			db.endTransaction();
		}

		// Runs after endTransaction, so listeners see committed rows. It is never reached when
		// parsing failed, because the IOException leaves first.
		DatabaseHelper.getInstance(context).notifyDataChanged();
		SyncManager.getInstance().startSyncFor(HighlightTable.class.getName());
		Toast.makeText(context, context.getString(R.string.highlights_imported, count), Toast.LENGTH_SHORT).show();
	}
}
