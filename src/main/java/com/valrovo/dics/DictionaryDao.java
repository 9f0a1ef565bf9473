/*
 * Reads and deletes rows of the app's dictionaries table through DatabaseHelper's shared database.
 * getAllDictionaries also joins the tag links so that each dictionary carries its tags, and
 * SearchTask relies on those tags for filtering. getDictionaryById leaves tags null.
 */
package com.valrovo.dics;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovo.reader.engine.database.DatabaseHelper;

import java.util.ArrayList;

/**
 * Data access object for dictionary operations.
 */
public final class DictionaryDao {

    /**
     * Returns null when no row has this _id; otherwise it builds the dictionary from the first
     * row.
     */
    public static InstalledDictionary getDictionaryById(int id) {
        InstalledDictionary result = null;
        DatabaseHelper helper = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase db = helper.getDatabase();
        Cursor cursor = db.rawQuery("select * from dictionaries where _id = ?", new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            result = new InstalledDictionary(cursor);
        }
        cursor.close();
        return result;
    }

    public static ArrayList<InstalledDictionary> getAllDictionaries() {
        DatabaseHelper helper = DatabaseHelper.getDefaultInstance();
        SQLiteDatabase db = helper.getDatabase();
        Cursor cursor = db.rawQuery("select * from dictionaries", null);
        ArrayList<InstalledDictionary> dictionaries = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                dictionaries.add(new InstalledDictionary(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Column 2 is read as r.dic_id, which holds only while dic_tags contributes exactly two
        // columns (id and name) through t.*. Because of the left join, a link whose tag row is
        // missing still yields a Tag with null columns.
        cursor = db.rawQuery("select t.*, r.dic_id from dic_tags_of_dics r left join dic_tags t on r.tag_id = t._id", null);
        ArrayList<Tag> allTags = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                Tag tag = new Tag(cursor);
                tag.dictionaryId = cursor.getInt(2);
                allTags.add(tag);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Every dictionary gets a fresh list, even one with no links (an empty list, not null).
        // The match is a nested scan, so 5 dictionaries and 40 links make 200 comparisons.
        for (InstalledDictionary dic : dictionaries) {
            dic.tags = new ArrayList<>();
            for (Tag tag : allTags) {
                if (tag.dictionaryId == dic.id) {
                    dic.tags.add(tag);
                }
            }
        }
        return dictionaries;
    }

    static void deleteDictionary(int id) {
        DatabaseHelper.getDefaultInstance().getDatabase()
            .execSQL("delete from dictionaries where _id = ?", new String[]{String.valueOf(id)});
    }
}
