/*
 * Defines the links table schema and gives per-book access to it. importAsync wraps LinksImporter
 * in an Observable, and the importer consults isImported before reading links.json. isImported
 * counts rows for the book's number in the default database. loadBooks instead opens a separate
 * links.db under a given directory and turns each distinct book number found there into a Book.
 */
package com.valrovo.reader.engine.engine.reader;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.gui.logic.Book;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;

public final class LinksTable {
    public static String COLUMN_BOOK_NUMBER = "book_number";
    public static String COLUMN_ID = "id";
    public static String COLUMN_PAGE = "page";
    public static String COLUMN_TYPE = "type";
    public static String COLUMN_VOLUME = "volume";
    public static String TABLE_NAME = "links";
    /**
     * Each row gets its own autoincrement _id, so the link id stored in column id repeats across
     * rows, one row per linked book.
     */
    public static String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_ID + " INTEGER, " + COLUMN_BOOK_NUMBER + " INTEGER, " + COLUMN_TYPE + " INTEGER, " + COLUMN_VOLUME + " INTEGER, " + COLUMN_PAGE + " INTEGER)";
    final BookEntry bookInfo;
    final DatabaseHelper database = DatabaseHelper.getDefaultInstance();

    public LinksTable(BookEntry bookEntry) {
        this.bookInfo = bookEntry;
    }

    public final Observable importAsync() {
        return Observable.create(new LinksImporter(this));
    }

    public final boolean isImported() {
        // A book without a links file has nothing to import
        if (!new File(this.bookInfo.getDirPath(), "links.json").exists()) {
            return true;
        }
        Cursor rawQuery = DatabaseHelper.getDefaultInstance().getDatabase().rawQuery("select count(*) from " + TABLE_NAME + " where book_number = " + this.bookInfo.bookNumber, null);
        // moveToFirst guards against an empty cursor; a count of zero returns false, which makes
        // the importer run.
        return rawQuery.moveToFirst() && rawQuery.getInt(0) > 0;
    }

    public static ArrayList<Book> loadBooks(String dirPath) {
        Cursor rawQuery = SQLiteDatabase.openDatabase(dirPath + "/links.db", null, SQLiteDatabase.OPEN_READWRITE).rawQuery("select distinct book_number from links ", null);
        ArrayList<Book> arrayList = new ArrayList<>();
        if (rawQuery.moveToFirst()) {
            do {
                Book book = Book.fromBookNumber(rawQuery.getInt(0));
                // Book numbers that Book.fromBookNumber resolves without a title are left out of
                // the list.
                if (book.title != null) {
                    arrayList.add(book);
                }
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        return arrayList;
    }
}
