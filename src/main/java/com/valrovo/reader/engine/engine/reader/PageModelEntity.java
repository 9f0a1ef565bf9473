/*
 * Plain holder for one row of the pages table, mapping a page number, volume and type to the start
 * and end positions that page covers. fromCursor reads the current row by column name, so the
 * cursor must already be on a row and must include every pages column, as select * does.
 */
package com.valrovo.reader.engine.engine.reader;

import android.database.Cursor;

public final class PageModelEntity {
    public int bookNumber;
    public int end;
    public int id;
    public int page;
    public int start;
    public int type;
    public int volume;

    public static PageModelEntity fromCursor(Cursor cursor) {
        PageModelEntity pageModelEntity = new PageModelEntity();
        pageModelEntity.id = cursor.getInt(cursor.getColumnIndex(PagesTable.COLUMN_ID));
        pageModelEntity.bookNumber = cursor.getInt(cursor.getColumnIndex(PagesTable.COLUMN_BOOK_NUMBER));
        pageModelEntity.type = cursor.getInt(cursor.getColumnIndex(PagesTable.COLUMN_TYPE));
        pageModelEntity.page = cursor.getInt(cursor.getColumnIndex(PagesTable.COLUMN_PAGE));
        pageModelEntity.volume = cursor.getInt(cursor.getColumnIndex(PagesTable.COLUMN_VOLUME));
        pageModelEntity.start = cursor.getInt(cursor.getColumnIndex(PagesTable.COLUMN_START));
        pageModelEntity.end = cursor.getInt(cursor.getColumnIndex(PagesTable.COLUMN_END));
        return pageModelEntity;
    }

    @Override
    public final String toString() {
        // The value labelled title in this output is the volume field.
        return String.format("###[PageModelEntity] page = %s, title = %s, start = %s", new Object[]{Integer.valueOf(this.page), Integer.valueOf(this.volume), Integer.valueOf(this.start)});
    }
}
