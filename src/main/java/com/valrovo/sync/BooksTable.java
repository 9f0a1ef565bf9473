/*
 * Sync adapter for the books table, table type 3 in versions. queryLocalChanges lists local books
 * to send, restoreRow applies one row from the server, and deleteRows removes books by server id;
 * all three translate between local _id and server id through versions via VersionDao.
 */
package com.valrovo.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.google.common.collect.Collections2;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Arrays;

public class BooksTable implements SyncTable {

	private final String tableName;
	private final String[] columns;
	/**
	 * FavBooksTable and HighlightTable hard-code 3 when they look up book server ids, so this
	 * value must stay in step with them.
	 */
	private int tableType = 3;

	public BooksTable() {
		tableName = "books";
		columns = new String[] { "title", "author", "year", "subject",
				"subject_1", "subject_2", "book_number", "version",
				"build_version", "lang", "is_favorite", "last_read_time",
				"reader_info_isfirst", "reader_info_islast", "reader_info_pos",
				"reader_info_page", "user_order" };
	}

	@Override
	public final int getTableType() {
		return tableType;
	}

	@Override
	public final String getTableName() {
		return tableName;
	}

	@Override
	public final int getSortOrder() {
		return 10;
	}

	@Override
	public final Cursor queryLocalChanges(SQLiteDatabase db) {
		// First branch: books whose versions row is modified or missing, each starting with
		// modified, the constant 1, version and an id that is the server id or, when none exists,
		// the negated local id (local _id 7 gives -7), then the 17 columns with an h. prefix. The
		// union adds deletions kept in versions with modified = 2; joining an array of 17 nulls
		// yields the word null 17 times, keeping both branches the same width.
		return db.rawQuery(
				"select v.modified, 1 as queryVersion, v.version, ifnull(v.server_id, -1 * h._id), "
						+ TextUtils.join(
								", ",
								Collections2.transform(Arrays.asList(columns),
										new ColumnPrefixer(this)))
						+ " from books h "
						+ "left join versions v on h._id = v.id and v.table_type = "
						+ tableType + " "
						+ "where v.modified > 0 or v.version is null "
						+ "union all "
						+ "select 2, 1, version, ifnull(server_id, -1 * id), "
						+ TextUtils.join(
								", ",
								Arrays.asList(new String[columns.length]))
						+ " from versions "
						+ "where modified = 2 and table_type = " + tableType,
				null);
	}

	@Override
	public final JSONArray restoreRow(JSONArray row, SQLiteDatabase db, int id,
			int version, int userDbId, String device) throws JSONException {
		System.out.println("[restore] row = " + row);
		ContentValues values = new ContentValues();

		// Entry i goes to columns[i], so the server row must use the same column order; entry 6 is
		// book_number, read below.
		for (int sourceIndex = 0; sourceIndex < row.length(); sourceIndex++) {
			String value = !row.isNull(sourceIndex) ? row
					.getString(sourceIndex) : null;

			values.put(columns[sourceIndex], value);
		}

		int localId = VersionDao.findLocalId(id, tableType, db);
		if (localId == -1) {
			BookEntry bookEntry = DatabaseHelper.getInstance(MyApplication.appContext)
					.getBookByNumber(row.getString(6));
			// A local book with the same number but no mapping gets the server id, by updating its
			// versions row or inserting one with version 0; the row is returned and no book
			// columns are written.
			if (bookEntry != null) {
				// the book already exists locally: link it to the server id
				SQLiteDatabase database = DatabaseHelper.getInstance(MyApplication.appContext).getDatabase();
				ContentValues serverIdValues = new ContentValues();
				serverIdValues.put("server_id", Integer.valueOf(id));
				if (database.update("versions", serverIdValues, "table_type = " + tableType
						+ " and id = " + bookEntry.id, null) == 0) {
					VersionDao.insertVersion(tableType, bookEntry.id, id, 0);
				}
				return row;
			} else {
				// When linkOwnRow returns true nothing is inserted; otherwise the book is inserted
				// and its versions row records the server id and version.
				boolean linked = SyncManager.linkOwnRow(userDbId, device,
						id, tableType, version, tableName);
				if (!linked) {
					long insertId = db.insert(tableName, null, values);
					VersionDao.insertVersion(tableType, insertId, id,
							version);
					return null;
				}
			}
		} else {
			db.update(tableName, values, "_id = " + localId, null);
		}
		return null;
	}

	@Override
	public final void deleteRows(SQLiteDatabase db, JSONArray deleteIds) {
		// An unknown server id makes findLocalId return -1, so the delete targets _id -1; an entry
		// that is not an integer is printed and skipped.
		for (int i = 0; i < deleteIds.length(); i++) {
			try {
				int serverId = deleteIds.getInt(i);
				int localId = VersionDao.findLocalId(serverId, tableType, db);
				db.execSQL("delete from " + tableName + " where _id = "
						+ localId);
				VersionDao.deleteVersion(serverId, tableType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
