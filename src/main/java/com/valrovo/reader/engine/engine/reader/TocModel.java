/*
 * Plain holder for one books_toc row. fromCursor fills it, and TocTable and LoadChildrenAction use
 * it to walk parent links and read offsets.
 */
package com.valrovo.reader.engine.engine.reader;

import android.database.Cursor;

public final class TocModel {
    public int blockNumber;
    public int bookNumber;
    public int id;
    public String title;
    public int type;
    public int start;
    public int end;
    public int parentId;
    public int bookId;

    public TocModel() {
    }

    /**
     * Reads the cursor's current row by column name, so the query must return every one of these
     * columns, as select * does. A null parent_id reads as 0.
     */
    public static TocModel fromCursor(Cursor cursor) {
        TocModel model = new TocModel();
        model.title = cursor.getString(cursor.getColumnIndex(TocTable.COLUMN_TITLE));
        model.start = cursor.getInt(cursor.getColumnIndex(TocTable.COLUMN_START));
        model.end = cursor.getInt(cursor.getColumnIndex(TocTable.COLUMN_END));
        model.id = cursor.getInt(cursor.getColumnIndex(TocTable.COLUMN_ID));
        model.parentId = cursor.getInt(cursor.getColumnIndex(TocTable.COLUMN_PARENT_ID));
        model.type = cursor.getInt(cursor.getColumnIndex(TocTable.COLUMN_TYPE));
        model.bookNumber = cursor.getInt(cursor.getColumnIndex(TocTable.COLUMN_BOOK_NUMBER));
        model.bookId = cursor.getInt(cursor.getColumnIndex(TocTable.COLUMN_BOOK_ID));
        model.blockNumber = cursor.getInt(cursor.getColumnIndex(TocTable.COLUMN_BLOCK_NUMBER));
        return model;
    }

    @Override
    public final String toString() {
        // Short form used in log output.
        return String.format("###[TocModel] title = %s, type = %s", this.title, this.type);
    }
}
