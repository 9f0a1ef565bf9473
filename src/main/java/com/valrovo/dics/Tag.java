/*
 * Models a row of the dic_tags table and provides static lookups and inserts on it through
 * DatabaseHelper's shared database. DictionaryInstaller calls getOrInsertTagId and getTagById for
 * each tag in a package. DictionaryView and TagFilterListener list tags with getAllTags.
 * DictionaryDao builds Tags from a join and fills in dictionaryId.
 */
package com.valrovo.dics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovo.reader.engine.database.DatabaseHelper;

import java.util.ArrayList;

public final class Tag {
    public final int id;
    public final String name;
    /**
     * Set only by DictionaryDao.getAllDictionaries, from the join's dic_id column. Tags from the
     * lookups here keep 0.
     */
    public int dictionaryId;

    /**
     * Constructs a Tag instance from a database cursor row.
     */
    public Tag(Cursor cursor) {
        // Columns 0 and 1 must be _id and name. The join query in DictionaryDao relies on the same
        // layout.
        this.id = cursor.getInt(0);
        this.name = cursor.getString(1);
    }

    /**
     * Returns the tag ID for the given name, inserting a new tag if it does not exist.
     */
    public static int getOrInsertTagId(String tagName) {
        // The name is matched exactly, so callers normalize it first. A new name returns the
        // insert's row id, or -1 if the insert fails.
        DatabaseHelper helper = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase db = helper.getDatabase();
        Cursor cursor = db.rawQuery("select * from dic_tags where name = ?", new String[]{tagName});
        if (cursor.moveToFirst()) {
            int tagId = cursor.getInt(0);
            cursor.close();
            return tagId;
        }
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("name", tagName);
        return (int) db.insert("dic_tags", null, values);
    }

    /**
     * Returns a Tag by its database ID, or null if not found.
     */
    public static Tag getTagById(int tagId) {
        DatabaseHelper helper = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase db = helper.getDatabase();
        Cursor cursor = db.rawQuery("select * from dic_tags where _id = ?", new String[]{String.valueOf(tagId)});
        Tag result = null;
        // The loop keeps the last matching row. The result is null when no tag has this id.
        if (cursor.moveToFirst()) {
            do {
                result = new Tag(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Returns all tags in the database.
     */
    public static ArrayList<Tag> getAllTags() {
        DatabaseHelper helper = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase db = helper.getDatabase();
        Cursor cursor = db.rawQuery("select * from dic_tags", null);
        ArrayList<Tag> tags = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                tags.add(new Tag(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tags;
    }

    /**
     * MaterialDialog's items list displays each tag through this method, so the dialog shows the
     * tag names.
     */
    @Override
    public final String toString() {
        return this.name;
    }
}
