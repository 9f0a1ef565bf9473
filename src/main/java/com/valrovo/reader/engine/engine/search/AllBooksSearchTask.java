/*
 * Runs one all-books search on a worker thread. It first indexes each installed book that has an
 * out.xml file but is not yet in SearchIndexTable, posting a status for each one. It then queries
 * the index and posts the rows to the activity on the UI thread. Every post carries searchId, so
 * the activity can ignore posts from an older search.
 */
package com.valrovo.reader.engine.engine.search;

import android.database.Cursor;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;

/** Indexes the installed books that are not in the index yet, then searches it (off the main thread). */
final class AllBooksSearchTask implements Runnable {
    final SearchActivityAllBook activity;
    final String query;
    final int searchId;

    AllBooksSearchTask(SearchActivityAllBook activity, String query, int searchId) {
        this.activity = activity;
        this.query = query;
        this.searchId = searchId;
    }

    @Override
    public final void run() {
        BookEntry[] books = DatabaseHelper.getInstance(activity).getAllBooks();
        if (books != null) {
            for (BookEntry book : books) {
                // A newer search has started, so indexing stops and nothing is posted.
                if (searchId != activity.searchId)
                    return;
                if (!new File(book.getDirPath(), "out.xml").exists() || SearchIndexTable.isIndexed(book.bookNumber))
                    continue;
                activity.runOnUiThread(new SearchStatusRunnable(activity, searchId, activity.getString(R.string.reader_search_indexing, book.title), null));
                try {
                    // A book that fails to index is logged and skipped; the rest are still indexed
                    // and searched.
                    SearchIndexTable.indexBook(book);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        ArrayList<String[]> results = new ArrayList<String[]>();
        try {
            Cursor cursor = SearchIndexTable.search(query, SearchSettings.getInstance(activity));
            if (cursor.moveToFirst()) {
                do {
                    // Each row becomes five strings in column order; the activity uses index 1 as
                    // the reader page and index 4 as the book id.
                    results.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)});
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Results are posted even after a search error, in which case the list may be empty.
        activity.runOnUiThread(new SearchStatusRunnable(activity, searchId, null, results));
    }
}
