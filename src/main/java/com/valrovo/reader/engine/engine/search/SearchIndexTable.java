/*
 * Keeps an FTS4 table with one row per block of each installed book: the book number, the block
 * number and the block's normalised plain text. indexBook imports the book's TOC, loads its blocks
 * through ReaderAdapter and writes every row in one transaction. deleteByBookId removes a book's
 * rows and isIndexed counts them. search passes the user's words through the same normalize used
 * at indexing, so query and stored text agree. It then builds an FTS MATCH expression from
 * SearchSettings and joins the hits to the books table for title and id.
 */
package com.valrovo.reader.engine.engine.search;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valrovo.reader.engine.book.TextNormalizer;
import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.engine.BlockRange;
import com.valrovo.reader.engine.engine.ReaderAdapter;
import com.valrovo.reader.engine.engine.reader.TocTable;

import java.util.ArrayList;

/** The full-text index of the installed books: the normalised text of each block (FTS4). */
public final class SearchIndexTable {
    public static String TABLE_NAME = "search_index";
    public static String COLUMN_BOOK_NUMBER = "book_number";
    public static String COLUMN_BLOCK_NUMBER = "block_number";
    public static String COLUMN_TEXT = "text";
    public static String CREATE_TABLE_SQL = "CREATE VIRTUAL TABLE " + TABLE_NAME + " USING fts4(" + COLUMN_BOOK_NUMBER + ", " + COLUMN_BLOCK_NUMBER + ", " + COLUMN_TEXT + ")";

    public static void deleteByBookId(int bookNumber) {
        DatabaseHelper.getDefaultInstance().getDatabase().execSQL("delete from " + TABLE_NAME + " where " + COLUMN_BOOK_NUMBER + " = " + bookNumber);
    }

    public static boolean isIndexed(int bookNumber) {
        Cursor cursor = DatabaseHelper.getDefaultInstance().getDatabase().rawQuery(
                "select count(*) from " + TABLE_NAME + " where " + COLUMN_BOOK_NUMBER + " = " + bookNumber, null);
        // count(*) returns one row even when nothing matches, so this reads the count and is true
        // only for a count above zero.
        boolean indexed = cursor.moveToFirst() && cursor.getInt(0) > 0;
        cursor.close();
        return indexed;
    }

    /**
     * Whitespace runs collapse to one space before the TextNormalizer steps, e.g. "a \n\t b"
     * becomes "a b"; indexing and search must both go through here for their text to match.
     */
    static String normalize(String text) {
        return TextNormalizer.stripSymbols(TextNormalizer.toPersian(text.replaceAll("\\s+", " ")));
    }

    /** puts the blocks of an installed book into the index (its TOC is imported first: the blocks come from it) */
    public static void indexBook(BookEntry book) {
        try {
            // Blocks until the import finishes; a failure is only printed, and indexing goes on
            // with whatever loadBlocks returns.
            new TocTable(book).createImportObservable().toBlocking().first();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // loadBlocks fills numbers alongside blocks, so numbers.get(i) is the block number of
        // blocks.get(i).
        ArrayList<Integer> numbers = new ArrayList<Integer>();
        ArrayList<BlockRange> blocks = ReaderAdapter.loadBlocks(book, numbers);
        SQLiteDatabase database = DatabaseHelper.getDefaultInstance().getDatabase();
        // Without setTransactionSuccessful, endTransaction rolls back, so an insert that throws
        // leaves none of this book's rows behind.
        database.beginTransaction();
        try {
            for (int i = 0; i < blocks.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_BOOK_NUMBER, book.bookNumber);
                values.put(COLUMN_BLOCK_NUMBER, numbers.get(i));
                values.put(COLUMN_TEXT, normalize(ReaderAdapter.plainText(book, blocks.get(i), numbers.get(i))));
                database.insert(TABLE_NAME, null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** the blocks that match the words: book number, block number, snippet (HTML), book title, book id */
    public static Cursor search(String query, SearchSettings settings) {
        String[] parts = normalize(query).trim().split(" +");
        // With wholeWord false and nearDistance 3, the operator is "* NEAR/3", so words "a b"
        // become "a* NEAR/3 b*"; with wholeWord true and distance 11 they become "a b", which FTS
        // treats as both words anywhere in the block.
        String operator = (!settings.wholeWord ? "*" : "") + (settings.nearDistance != 11 ? " NEAR/" + settings.nearDistance : "");
        String match = TextUtils.join(operator + " ", parts) + (!settings.wholeWord ? "*" : "");
        // The columns are book number, block number, snippet, title and _id; the snippet marks
        // hits in column 2 (text) with <b></b>, uses "..." for cut text, spans up to 16 tokens,
        // and the result is capped at 1000 rows.
        return DatabaseHelper.getDefaultInstance().getDatabase().rawQuery(
                "select " + TABLE_NAME + "." + COLUMN_BOOK_NUMBER + ", " + TABLE_NAME + "." + COLUMN_BLOCK_NUMBER
                        + ", snippet(" + TABLE_NAME + ", '<b>', '</b>', '...', 2, 16), books.title, books._id"
                        + " from " + TABLE_NAME + " inner join books on books.book_number = cast(" + TABLE_NAME + "." + COLUMN_BOOK_NUMBER + " as integer)"
                        + " where " + TABLE_NAME + "." + COLUMN_TEXT + " match ? limit 1000",
                new String[]{match.replaceAll(" -", " NOT ")});
    }
}
