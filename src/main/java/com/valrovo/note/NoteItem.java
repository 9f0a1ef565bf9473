/*
 * Snapshot of one note row read from a cursor. Column positions are fixed: 0 id, 3 title, 4
 * content, 5 type, 6 label id, so the query must return its columns in that order.
 */
package com.valrovo.note;

import android.database.Cursor;

public final class NoteItem {
    public int order;
    public long id;
    public String title;
    public String content;
    public int type;
    public int labelId;
    final NoteListFragment owner;

    public NoteItem(final NoteListFragment owner, final Cursor cursor) {
        this.owner = owner;
        this.id = cursor.getLong(0);
        this.title = cursor.getString(3);
        this.content = cursor.getString(4);
        this.type = cursor.getInt(5);
        // A NULL label id is stored as 0.
        this.labelId = (cursor.isNull(6) ? 0 : cursor.getInt(6));
    }

    @Override
    public final String toString() {
        return this.id + "-" + this.title + "-" + this.type;
    }
}
