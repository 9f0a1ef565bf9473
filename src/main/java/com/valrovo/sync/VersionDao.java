/*
 * Helpers over the versions table, which maps a local row id of a given table type to its server
 * id and version.
 */
package com.valrovo.sync;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.database.DatabaseHelper;

public final class VersionDao {

	public static int findLocalId(int serverId, int tableType, SQLiteDatabase db) {
		Cursor c = db.rawQuery("select id from versions"
				+ " where server_id = " + serverId + " and table_type = " + tableType, null);
		// Stays -1 when no versions row matches, which callers test for; with several matches the
		// first one returned wins.
		int localId = -1;
		if (c.moveToFirst()) {
			localId = c.getInt(0);
		}
		c.close();
		return localId;
	}

	public static void deleteVersion(int serverId, int tableType) {
		DatabaseHelper
				.getInstance(MyApplication.appContext)
				.getDatabase()
				.execSQL(
						"delete from versions where server_id = ? and table_type = ?",
						new String[] { String.valueOf(serverId), String.valueOf(tableType) });
	}

	public static void insertVersion(int tableType, long id, int serverId, int version) {
		// Values are positional, so the versions columns must be table type, local id, version,
		// modified, server id in that order; modified starts at 0.
		DatabaseHelper.getInstance(MyApplication.appContext).getDatabase()
				.execSQL("insert into versions values (" + tableType + ", " + id + ", " + version + ", 0, " + serverId + ")");
	}
}
