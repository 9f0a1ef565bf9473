package com.valrovo.sync;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.a.a_2;
import org.a.b_2;

public interface SyncTable {

	String getTableName();

	int getTableType();

	int getSortOrder();

	Cursor queryLocalChanges(SQLiteDatabase db);

	a_2 restoreRow(a_2 row, SQLiteDatabase db, int id,
			int version, int modified, String uuid) throws b_2;

	void deleteRows(SQLiteDatabase db, a_2 deleteIds);
}
