/*
 * Defines the books_toc schema and holds the queries over it: lookups by id, by text position and
 * by book, the walk up the parent chain, deletion and the import check. Rows form a tree through
 * parent_id, with 0 for top-level entries, and carry the start and end offsets and block number
 * set at import. An instance wraps one BookEntry and starts its import through
 * createImportObservable. The static methods serve any book through the shared DatabaseHelper.
 * Every query is built by concatenating numeric values into the SQL text.
 */
package com.valrovo.reader.engine.engine.reader;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;

import java.util.ArrayList;

import rx.Observable;

public final class TocTable {
    public static String TABLE_NAME = "books_toc";
    public static String COLUMN_ID = "_id";
    public static String COLUMN_PARENT_ID = "parent_id";
    public static String COLUMN_BOOK_ID = "book_id";
    public static String COLUMN_BOOK_NUMBER = "book_number";
    public static String COLUMN_TYPE = "type";
    public static String COLUMN_TITLE = "title";
    public static String COLUMN_START = "start";
    public static String COLUMN_END = "end";
    public static String COLUMN_BLOCK_NUMBER = "block_number";
    public static String COLUMN_TITLE_NORMALISE = "title_normalise";
    /**
     * parent_id defaults to 0, a value no AUTOINCREMENT id takes, so 0 marks a root entry.
     */
    public static String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_PARENT_ID + " INTEGER DEFAULT 0, " + COLUMN_BOOK_ID + " INTEGER, " + COLUMN_BOOK_NUMBER + " INTEGER, " + COLUMN_TYPE + " int, " + COLUMN_TITLE + " VARCHAR(255), " + COLUMN_START + " INTEGER, " + COLUMN_END + " INTEGER, " + COLUMN_BLOCK_NUMBER + " INTEGER," + COLUMN_TITLE_NORMALISE + " VARCHAR(255) )";
    final DatabaseHelper dbHelper = DatabaseHelper.getDefaultInstance();
    final BookEntry bookInfo;

    public TocTable(BookEntry bookInfo) {
        this.bookInfo = bookInfo;
    }

    /**
     * Returns null when no row has this id, which is what ends the parent walks in getHeaderChain
     * and LoadChildrenAction.
     */
    public static TocModel getTocById(int id) {
        final SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getDatabase();
        final String query = "select * from " + TABLE_NAME + " where " + COLUMN_ID + " = " + id;
        TocModel model = null;
        final Cursor cursor = database.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            model = TocModel.fromCursor(cursor);
        }

        cursor.close();
        System.out.println("###[TocModelEntity] get " + model);
        return model;
    }

    /**
     * Selects this book's rows whose start and end are both at or after position, skipping offset
     * rows. The query has no order by, so SQLite decides the row order. Offset 0 gives the first
     * such row and 1 the next. Returns null when no row remains.
     */
    public static TocModel getTocAtOffset(int position, long bookId, int offset) {
        final SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getDatabase();
        final StringBuilder query = new StringBuilder("select * from ");
        query.append(TABLE_NAME);
        query.append(" where ");
        query.append(COLUMN_START);
        query.append(" >= ");
        query.append(position);
        query.append(" and ");
        query.append(COLUMN_END);
        query.append(" >= ");
        query.append(position);
        query.append(" and ");
        query.append(COLUMN_BOOK_ID);
        query.append(" = ");
        query.append(bookId);
        query.append(" limit 1 offset ");
        query.append(offset);
        final Cursor cursor = database.rawQuery(query.toString(), null);

        if (cursor.moveToFirst()) {
            final TocModel model = TocModel.fromCursor(cursor);
            cursor.close();
            return model;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Takes this book's row with the greatest start among rows whose start and end are both at or
     * before position, then follows parent links upward. Returns null, not an empty list, when no
     * row matches. For an h3 under an h2 under an h1, the result is [h3, h2, h1], nearest first.
     */
    public static ArrayList<TocModel> getHeaderChain(int position, long bookId) {
        ArrayList<TocModel> chain = null;
        final SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getDatabase();
        final StringBuilder query = new StringBuilder("select * from ");
        query.append(TABLE_NAME);
        query.append(" where ");
        query.append(COLUMN_START);
        query.append(" <= ");
        query.append(position);
        query.append(" and ");
        query.append(COLUMN_END);
        query.append(" <= ");
        query.append(position);
        query.append(" and ");
        query.append(COLUMN_BOOK_ID);
        query.append(" = ");
        query.append(bookId);
        query.append(" order by ");
        query.append(COLUMN_START);
        query.append(" desc limit 1");
        final Cursor cursor = database.rawQuery(query.toString(), null);
        TocModel model = null;

        if (cursor.moveToFirst()) {
            System.out.println("### last header c.getString(0) = " + cursor.getString(0));
            model = TocModel.fromCursor(cursor);
            chain = new ArrayList<>();

            // walk up the parent links to the root header
            while (model != null) {
                chain.add(model);
                model = getTocById(model.parentId);
            }
        }

        cursor.close();
        return chain;
    }

    public static void deleteByBookId(long bookId) {
        DatabaseHelper.getDefaultInstance().getDatabase().delete(TABLE_NAME, COLUMN_BOOK_ID + " = " + bookId, null);
    }

    /**
     * Issues only CREATE statements, so it throws on a database that already has the table. The
     * indexes cover the columns that the queries above filter on.
     */
    public static void createTable(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE_SQL);
        database.execSQL("CREATE INDEX index_" + TABLE_NAME + "_" + COLUMN_BOOK_NUMBER + " on " + TABLE_NAME + " (" + COLUMN_BOOK_NUMBER + ")");
        database.execSQL("CREATE INDEX index_" + TABLE_NAME + "_" + COLUMN_BOOK_ID + " on " + TABLE_NAME + " (" + COLUMN_BOOK_ID + ")");
        database.execSQL("CREATE INDEX index_" + TABLE_NAME + "_" + COLUMN_START + " on " + TABLE_NAME + " (" + COLUMN_START + ")");
        database.execSQL("CREATE INDEX index_" + TABLE_NAME + "_" + COLUMN_END + " on " + TABLE_NAME + " (" + COLUMN_END + ")");
        database.execSQL("CREATE INDEX index_" + TABLE_NAME + "_" + COLUMN_PARENT_ID + " on " + TABLE_NAME + " (" + COLUMN_PARENT_ID + ")");
    }

    /**
     * Judges the import by book_number, not book_id: any row with this book number counts as
     * imported. The row count is logged either way.
     */
    public final boolean isImported() {
        final SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getDatabase();
        final StringBuilder query = new StringBuilder("select count(*) from ");
        query.append(TABLE_NAME);
        query.append(" where ");
        query.append(COLUMN_BOOK_NUMBER);
        query.append(" = ");
        query.append(this.bookInfo.bookNumber);
        final Cursor cursor = database.rawQuery(query.toString(), null);

        if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
            final StringBuilder message = new StringBuilder("### hasInsertLinksToDb  = ");
            message.append(cursor.getInt(0));
            message.append(" book_number = ");
            message.append(this.bookInfo.bookNumber);
            System.out.println(message.toString());
            return true;
        } else {
            System.out.println("### hasInsertLinksToDb = false, book_number = " + this.bookInfo.bookNumber);
            return false;
        }
    }

    /**
     * Nothing runs until something subscribes. The import then runs in TocImportAction.call, on
     * whatever scheduler the caller chooses.
     */
    public final Observable createImportObservable() {
        return Observable.create(new TocImportAction(this));
    }
}
