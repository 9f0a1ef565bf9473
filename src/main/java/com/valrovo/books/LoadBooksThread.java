/*
 * Background loader for the book list. It reads the sort preference and fetches either all books
 * (type 0) or favourites (type 1) in that order. Each entry is wrapped in a BookItem, and the
 * finished list is posted to the fragment's handler for UpdateBookListRunnable to show.
 */
package com.valrovo.books;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;

final class LoadBooksThread extends Thread {
    final BookListDragableFragment fragment;

    LoadBooksThread(BookListDragableFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        BookEntry[] entries = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
        // Defaults to "by_read_time" when nothing is saved. An unknown value, or a type other than
        // 0 or 1, leaves entries null, and an empty list is then posted.
        String sortMode = prefs.getString("book_filter_order_type",
                "by_read_time");
        ArrayList<BookItem> itemList = new ArrayList<BookItem>();

        // The six checks are separate, but at most one can match, since type and sort mode each
        // hold one value. Each maps to descending order on _id, user_order or last_read_time.
        if (this.fragment.type == 0 && "by_download".equals(sortMode)) {
            entries = DatabaseHelper.getDefaultInstance().getBooksOrderedBy("_id DESC");

        }
        if (this.fragment.type == 0 && "by_user".equals(sortMode)) {
            entries = DatabaseHelper.getDefaultInstance().getBooksOrderedBy("user_order DESC");

        }
        if (this.fragment.type == 0 && "by_read_time".equals(sortMode)) {
            entries = DatabaseHelper.getDefaultInstance().getBooksOrderedBy("last_read_time DESC");
        }

        if (this.fragment.type == 1 && "by_download".equals(sortMode)) {
            entries = DatabaseHelper.getDefaultInstance().getFavoriteBooks("_id DESC");

        }
        if (this.fragment.type == 1 && "by_user".equals(sortMode)) {
            entries = DatabaseHelper.getDefaultInstance().getFavoriteBooks("user_order DESC");

        }
        if (this.fragment.type == 1 && "by_read_time".equals(sortMode)) {

            entries = DatabaseHelper.getDefaultInstance().getFavoriteBooks("last_read_time DESC");
        }

        // fill recycleview
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                BookItem item = new BookItem(fragment);
                BookEntry book = entries[i];
                item.bookId = book.id;
                item.title = book.title;
                // The author goes into fileName, and fileExists records whether a file exists at
                // the entry's picture path.
                item.fileName = book.author;
                item.book = book;
                item.fileExists = new File(book.getPicPath()).exists();
                itemList.add(item);
            }
        }

        // The list is built on this thread and reaches the adapter only through the handler post.
        fragment.handler.post(new UpdateBookListRunnable(this, sortMode, itemList));

    }
}
