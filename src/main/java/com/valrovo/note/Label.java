package com.valrovo.note;

import android.database.Cursor;

import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.engine.reader.NoteItem;

import java.util.ArrayList;

/**
 * A row of the labels table (a folder of notes).
 */
public final class Label {
    public int id;
    public int parentId;
    public String name;
    public int order;
    /** full "a / b / name" path (LabelDao.loadAllLabels) */
    public String path;
    /** "a / b" of the parent labels (LabelDao.searchLabels) */
    public String parentName;
    public int noteCount;
    /** 1 marks a recently selected label shown at the top of the list */
    public int type;
    public boolean checked;

    public Label() {
    }

    /** columns: _id, parent_id, name, date, last_selected_date, _order */
    public Label(Cursor cursor) {
        id = cursor.getInt(0);
        parentId = cursor.getInt(1);
        name = cursor.getString(2);
        order = cursor.getInt(5);
    }

    /** the most recently selected labels, as "last selected label" entries of the note chooser */
    public static ArrayList<NoteItem> loadRecentFolders(int count) {
        Cursor cursor = DatabaseHelper.getDefaultInstance().getDatabase()
                .rawQuery("select _id, name from labels order by last_selected_date desc limit " + count, null);
        ArrayList<NoteItem> items = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                items.add(new NoteItem(cursor.getInt(0), 4, cursor.getString(1)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }
}
