/*
 * Sets the versions row for one table type and local id to modified 1, on whatever thread runs it;
 * SyncManager.markModified queues it on the single sync executor, so it runs in order with sync
 * tasks.
 */
package com.valrovo.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valrovo.reader.engine.database.DatabaseHelper;

final class MarkModifiedRunnable implements Runnable {
    final int tableType;
    final int id;
    final Context context;

    MarkModifiedRunnable(Context context, int tableType, int id) {
        this.context = context;
        this.tableType = tableType;
        this.id = id;
    }

    @Override
    public final void run() {
        SQLiteDatabase database = DatabaseHelper.getInstance(this.context).getDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("modified", "1");
        // When no row matches, a new versions row is inserted from five positional values carrying
        // the same modified value.
        if (database.update("versions", contentValues, "table_type = " + this.tableType + " and id = " + this.id, null) == 0) {
            database.execSQL("insert into versions values (" + this.tableType + ", " + this.id + ", 0, 1, null)");
        }
    }
}
