/*
 * Contract each synced table implements: its name, its type number in versions, a sort order, a
 * cursor of local changes to send, applying one server row, and deleting rows by server id.
 */
package com.valrovo.sync;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;

public interface SyncTable {

	String getTableName();

	int getTableType();

	int getSortOrder();

	Cursor queryLocalChanges(SQLiteDatabase db);

	JSONArray restoreRow(JSONArray row, SQLiteDatabase db, int id,
			int version, int userDbId, String device) throws JSONException;

	void deleteRows(SQLiteDatabase db, JSONArray deleteIds);
}
