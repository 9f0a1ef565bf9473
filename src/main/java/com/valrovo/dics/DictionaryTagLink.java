/*
 * Links a dictionary to a tag through the dic_tags_of_dics join table, adding at most one link per
 * pair.
 */
package com.valrovo.dics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovo.reader.engine.database.DatabaseHelper;

public final class DictionaryTagLink {

    /**
     * Associates a dictionary with a tag in the dic_tags_of_dics join table.
     */
    public static void linkTagToDictionary(int dictId, int tagId) {
        DatabaseHelper helper = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase db = helper.getDatabase();
        Cursor cursor = db.rawQuery(
            "select count(*) from dic_tags_of_dics where dic_id = ? and tag_id = ?",
            new String[]{String.valueOf(dictId), String.valueOf(tagId)}
        );
        // The insert is skipped when the pair already exists or when the count query returns no
        // row. Calling this twice with (5, 3) therefore leaves one link.
        if (!cursor.moveToFirst() || cursor.getInt(0) != 0) {
            cursor.close();
            return;
        }
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("dic_id", Integer.valueOf(dictId));
        values.put("tag_id", Integer.valueOf(tagId));
        db.insert("dic_tags_of_dics", null, values);
    }
}
