/*
 * Holds one row of the dictionaries table, read by column position.
 */
package com.valrovo.dics;

import android.database.Cursor;

import java.util.ArrayList;

public final class InstalledDictionary {
    public ArrayList<Tag> tags;
    public int version;
    public String primaryLang;
    public String description;
    public int type;
    public String dbPath;
    public int id;
    public String name;
    public boolean active;
    public String secondaryLang;

    /**
     * Constructs an instance from a row of the dictionaries table.
     */
    public InstalledDictionary(Cursor cursor) {
        // Columns are read by index, so this depends on the table's column order under select *.
        // active is stored as an integer, and any nonzero value counts as true. tags is set only
        // by DictionaryDao.getAllDictionaries.
        this.id = cursor.getInt(0);
        this.name = cursor.getString(1);
        this.description = cursor.getString(2);
        this.version = cursor.getInt(3);
        this.primaryLang = cursor.getString(4);
        this.secondaryLang = cursor.getString(5);
        this.type = cursor.getInt(6);
        this.active = cursor.getInt(7) != 0;
        this.dbPath = cursor.getString(8);
    }
}
