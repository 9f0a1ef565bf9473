/*
 * Runs one query against a single installed dictionary's own SQLite file. It joins its Keys table
 * to WordsTable and turns each row into a SearchResult of type 0, labeled with the dictionary
 * name. The database is opened and closed on every call. SearchTask calls this once per active
 * dictionary.
 */
package com.valrovo.dics;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valrovo.reader.engine.book.TextNormalizer;

import java.util.ArrayList;

/**
 * Looks a query up in a single dictionary database.
 */
public final class DictionarySearch {

    /**
     * Returns the matching entries of the given dictionary; with sameWord only exact keys match.
     */
    static ArrayList<SearchResult> search(InstalledDictionary dict, String query, boolean sameWord) {
        // A null or empty query returns an empty list without opening the database.
        if (TextUtils.isEmpty(query)) {
            return new ArrayList<>();
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dict.dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor;
        // Substring mode normalizes the trimmed query the same way for both parameters. It keeps
        // keys within 29 characters of the query's length and lists the shortest keys first. For
        // the query "ab" (length 2), a 31-character key is kept (difference 29), but a
        // 32-character key is dropped.
        if (!sameWord) {
            cursor = db.rawQuery("select WordsTable.word, WordsTable.meaning , WordsTable.explination from Keys inner join WordsTable on Keys.wordkey = WordsTable.word "
                + "where Keys.searchwordkey like ? and abs(length(keys.searchwordkey) - length(?))<30 order by length(keys.searchwordkey)",
                new String[]{
                    "%" + TextNormalizer.stripSymbols(TextNormalizer.toPersian(query.trim())) + "%",
                    TextNormalizer.stripSymbols(TextNormalizer.toPersian(query.trim()))
                });
        } else {
            // Exact mode matches only keys equal to the normalized query.
            cursor = db.rawQuery("select WordsTable.word, WordsTable.meaning , WordsTable.explination from Keys inner join WordsTable on Keys.wordkey = WordsTable.word "
                + "where Keys.searchwordkey = ? ",
                new String[]{
                    TextNormalizer.stripSymbols(TextNormalizer.toPersian(query.trim()))
                });
        }
        ArrayList<SearchResult> dictResults = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                // Type 0 is what makes ResultAdapter show the copy button and open the definition
                // dialog on click.
                dictResults.add(new SearchResult(
                    cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    0,
                    dict.name));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return dictResults;
    }
}
