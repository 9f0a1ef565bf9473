/*
 * Sync adapter for fav_books, table type 2, whose rows link a book to another book through book_id
 * and fav_book. Both links travel as server ids of books (type 3), so restoreRow translates them
 * back to local ids through versions before writing anything.
 */
package com.valrovo.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;

public class FavBooksTable implements SyncTable {

	private final String tableName;
	private int tableType = 2;

	public FavBooksTable() {
		tableName = "fav_books";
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
		return -1;
	}

	@Override
	public final Cursor queryLocalChanges(SQLiteDatabase db) {
		// The inner joins drop any favourite whose two books lack a server id, so it is sent only
		// once both books have one. Output: modified, 1, version, own server id or negated local
		// id, then the two book server ids; the union adds deletions marked modified = 2, with
		// nulls.
		return db
				.rawQuery(
						"select v.modified, 1 as queryVersion, v.version, "
								+ "ifnull(v.server_id, -1 * h._id), "
								+ "v2.server_id, "
								+ "v3.server_id "
								+ "from fav_books h "
								+ "left join versions v on h._id = v.id and v.table_type = "
								+ tableType + " "
								+ "inner join versions v2 on h.book_id = v2.id and "
								+ "v2.table_type = 3 and v2.server_id is not null "
								+ "inner join versions v3 on h.fav_book = v3.id "
								+ "and v3.table_type = 3 "
								+ "and v3.server_id is not null "
								+ "where v.modified > 0 or v.version is null "
								+ "union all select 2, 1, version, ifnull(server_id, "
								+ "-1 * id), null, null from versions where "
								+ "modified = 2 and table_type = " + tableType, null);
	}

	@Override
	public final JSONArray restoreRow(JSONArray row, SQLiteDatabase db, int id,
			int version, int userDbId, String device) throws JSONException {
		ContentValues values = new ContentValues();

		int bookServerId = row.isNull(0) ? -1 : row.getInt(0);
		int favBookServerId = row.isNull(1) ? -1 : row.getInt(1);

		int bookLocalId = VersionDao.findLocalId(bookServerId, 3, db);
		int favBookLocalId = VersionDao.findLocalId(favBookServerId, 3, db);

		// A favourite pointing at a book unknown locally is skipped entirely and null is returned.
		if (bookLocalId == -1 || favBookLocalId == -1) {
			return null;
		}

		values.put("book_id", bookLocalId);
		values.put("fav_book", favBookLocalId);

		int localId = VersionDao.findLocalId(id, tableType, db);
		if (localId == -1) {
			// No local row: insert only if linkOwnRow reports no link, recording the server id and
			// version; with a mapping, update that row instead.
			boolean linked = SyncManager.linkOwnRow(userDbId, device, id, tableType, version, tableName);
			if (!linked) {
				long insertId = db.insert(tableName, null, values);
				VersionDao.insertVersion(tableType, insertId, id, version);
			}
		} else {
			db.update(tableName, values, "_id = " + localId, null);
		}
		return null;
	}

	@Override
	public final void deleteRows(SQLiteDatabase db, JSONArray deleteIds) {
		for (int i = 0; i < deleteIds.length(); i++) {
			try {
				int serverId = deleteIds.getInt(i);
				int localId = VersionDao.findLocalId(serverId, tableType, db);
				db.execSQL("delete from " + tableName + " where _id = " + localId);
				VersionDao.deleteVersion(serverId, tableType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
