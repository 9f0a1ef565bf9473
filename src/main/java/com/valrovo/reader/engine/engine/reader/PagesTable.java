/*
 * Owns the pages table, which maps each book's page and volume numbers to text start and end
 * positions, and answers page lookups against the default database. Rows are added by importAsync,
 * whose PagesImporter checks hasPages first so a book is imported once, and deleteByBook removes
 * them per book. findPage turns a text position plus an offset into a page and also reports
 * maxima. findPageByVolume looks a page up by its volume and page labels.
 */
package com.valrovo.reader.engine.engine.reader;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;

import rx.Observable;

public final class PagesTable {
    public static String COLUMN_BOOK_NUMBER = "book_number";
    public static String COLUMN_END = "end";
    public static String COLUMN_ID = "_id";
    public static String COLUMN_PAGE = "page";
    public static String COLUMN_START = "start";
    public static String COLUMN_TYPE = "type";
    public static String COLUMN_VOLUME = "volume";
    public static String CREATE_TABLE_SQL = "CREATE TABLE pages (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_number INTEGER, page INTEGER, volume INTEGER, start INTEGER, type INTEGER, end INTEGER )";
    public static String TABLE_NAME = "pages";
    final BookEntry bookInfo;
    final DatabaseHelper database;

    public static void createTables(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE_SQL);
        // The indexes on book_number and page support the per-book filters and page-number lookups
        // below.
        database.execSQL("CREATE INDEX pages_1_index on " + TABLE_NAME + " (" + COLUMN_BOOK_NUMBER + ")");
        database.execSQL("CREATE INDEX pages_2_index on " + TABLE_NAME + " (" + COLUMN_PAGE + ")");
    }

    public PagesTable(BookEntry bookEntry) {
        this.database = DatabaseHelper.getDefaultInstance();
        this.bookInfo = bookEntry;
    }

    public PagesTable(String bookNumber) {
        this.database = DatabaseHelper.getDefaultInstance();
        this.bookInfo = this.database.getBookByNumber(bookNumber);
    }

    public static PageResult findPage(int bookNumber, int position, int offset) {
        long nanoTime = System.nanoTime();
        SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getDatabase();
        // The last row of the limited result is the page "offset" pages after the one containing the position
        Cursor rawQuery = database.rawQuery("select * from pages as p where book_number = " + bookNumber + " and end >= " + position + " order by _id limit " + (offset + 1), null);
        PageResult pageResult = new PageResult();
        if (rawQuery.getCount() > 0 && rawQuery.moveToPosition(rawQuery.getCount() - 1)) {
            pageResult.page = PageModelEntity.fromCursor(rawQuery);
        }
        rawQuery.close();
        // When no page ends at or after the position, the result has a null page and both maxima
        // are 0.
        if (pageResult.page == null) {
            return pageResult;
        }
        // maxPage is limited to the found page's volume, while maxVolume covers the whole book.
        rawQuery = database.rawQuery(String.format("select(select max(page) from pages where book_number = %1$s and volume = %2$s\n), (select max(volume) from pages where book_number = %1$s\n) ", new Object[]{Integer.valueOf(bookNumber), Integer.valueOf(pageResult.page.volume)}), null);
        if (rawQuery.moveToFirst()) {
            pageResult.maxPage = rawQuery.getInt(0);
            pageResult.maxVolume = rawQuery.getInt(1);
        }
        rawQuery.close();
        // Logs the lookup time in milliseconds.
        System.out.println("### get page time  = " + ((System.nanoTime() - nanoTime) / 1000000L));
        return pageResult;
    }

    public static void deleteByBook(long bookNumber) {
        DatabaseHelper.getDefaultInstance().getDatabase().delete(TABLE_NAME, COLUMN_BOOK_NUMBER + " = " + bookNumber, null);
    }

    public static PageResult findPageByVolume(int bookNumber, String volume, String page) {
        // An empty or null label returns null rather than an empty PageResult.
        if (TextUtils.isEmpty(page)) {
            return null;
        }
        if (TextUtils.isEmpty(volume)) {
            return null;
        }
        // Volume and page are bound as text arguments, and a volume of "0" also matches rows whose
        // volume is null.
        Cursor rawQuery = DatabaseHelper.getDefaultInstance().getDatabase().rawQuery("select * from " + TABLE_NAME + "  where " + COLUMN_BOOK_NUMBER + " = " + bookNumber + " and " + ("(" + COLUMN_VOLUME + " = ?" + (volume.equals("0") ? " or " + COLUMN_VOLUME + " is null " : "") + ")") + " and " + COLUMN_PAGE + " = ?", new String[]{volume, page});
        PageResult pageResult = new PageResult();
        // When several rows match, the last one in cursor order is kept.
        if (rawQuery.getCount() > 0 && rawQuery.moveToPosition(rawQuery.getCount() - 1)) {
            pageResult.page = PageModelEntity.fromCursor(rawQuery);
        }
        rawQuery.close();
        return pageResult;
    }

    public final Observable<String> importAsync() {
        return Observable.create(new PagesImporter(this));
    }

    public final boolean hasPages() {
        // Any row for this book counts as already imported.
        Cursor rawQuery = this.database.getDatabase().rawQuery("select count(*) from " + TABLE_NAME + " where " + COLUMN_BOOK_NUMBER + " = " + this.bookInfo.bookNumber, null);
        return rawQuery.moveToFirst() && rawQuery.getInt(0) > 0;
    }
}
