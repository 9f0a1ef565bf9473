/*
 * Sync adapter for highlight, table type 0. Each highlight belongs to a book, sent as the book's
 * server id, so the change query and restoreRow both go through versions entries of table type 3;
 * deleteRows removes highlights by server id.
 */
package com.valrovo.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;

public class HighlightTable implements SyncTable {

	private String tableName = "highlight";

	@Override
	public final int getTableType() {
		return 0;
	}

	@Override
	public final String getTableName() {
		return tableName;
	}

	@Override
	public final Cursor queryLocalChanges(SQLiteDatabase db) {
		// The inner join holds back highlights whose book has no server id yet. After the four
		// lead columns come the book server id and 11 highlight columns, 12 in all, matching the
		// 12 nulls of the union branch that lists versions rows with modified = 2.
		return db.rawQuery("select v.modified, "
				+ "1 as queryVersion, "
				+ "v.version, "
				+ "ifnull(v.server_id, -1 * h._id), "
				+ "v2.server_id, "
				+ "h.start_index, "
				+ "h.block_number, "
				+ "h.end_index, "
				+ "h.color, "
				+ "h.description_title, "
				+ "h.description_text, "
				+ "h.note, "
				+ "h.page_in_book,"
				+ "h.ref, "
				+ "h.related_id , "
				+ "h.book_number "
				+ "from highlight h "
				+ "left join versions v on h._id = v.id and v.table_type = "
				+ getTableType() + " "
				+ "inner join versions v2 on h.book_id = v2.id and v2.table_type = 3 "
				+ "and v2.server_id is not null "
				+ "where v.modified > 0 or v.version is null union "
				+ "all select 2, 1, version,  "
				+ "ifnull(server_id, -1 * id), null, null, null, null,"
				+ " null, null, null, null, null, null, null, null from "
				+ "versions where modified = 2 and table_type = " + getTableType(),
				null);
	}

	@Override
	public final JSONArray restoreRow(JSONArray row, SQLiteDatabase db, int id,
			int version, int userDbId, String device) throws JSONException {
		// Order must match the query after the book id: entry i goes to columns[i - 1], so entry 1
		// is start_index and entry 11 is book_number.
		String[] columns = new String[] { "start_index", "block_number",
				"end_index", "color", "description_title", "description_text",
				"note", "page_in_book", "ref", "related_id", "book_number" };
		ContentValues values = new ContentValues();

		// index 0 of the row holds the book's server id
		for (int sourceIndex = 1; sourceIndex < row.length(); sourceIndex++) {
			String value = row.isNull(sourceIndex) ? null : row
					.getString(sourceIndex);

			values.put(columns[sourceIndex - 1], value);
		}
		int bookServerId = row.isNull(0) ? -1 : row.getInt(0);
		int bookLocalId = VersionDao.findLocalId(bookServerId, 3, db);
		// A highlight whose book is not known locally is not written, and the row is returned to
		// the caller.
		if (bookLocalId == -1) {
			return row;
		}
		values.put("book_id", bookLocalId);
		int localId = VersionDao.findLocalId(id, getTableType(), db);
		if (localId == -1) {
			// Without a local mapping, insert only if linkOwnRow returns false; with one, update
			// in place.
			boolean linked = SyncManager.linkOwnRow(userDbId, device, id, getTableType(), version, getTableName());
			if (!linked) {
				long insertId = db.insert(getTableName(), null, values);
				VersionDao.insertVersion(getTableType(), insertId, id,
						version);
			}
		} else {
			db.update(getTableName(), values, "_id = " + localId, null);
		}
		return null;
	}

	@Override
	public final void deleteRows(SQLiteDatabase db, JSONArray deleteIds) {
		for (int i = 0; i < deleteIds.length(); i++) {
			try {
				int serverId = deleteIds.getInt(i);
				int localId = VersionDao.findLocalId(serverId, getTableType(), db);
				db.execSQL("delete from " + getTableName() + " where _id = "
						+ localId);
				VersionDao.deleteVersion(serverId, getTableType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final int getSortOrder() {
		return -1;
	}
}
