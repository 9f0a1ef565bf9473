/*
 * Completes an app search. After the network results arrive, it runs the same search against books
 * that are also stored locally, and it reads each row using the server book info. Local matches
 * come first, and network results with a matching book id are dropped. The merged list goes to the
 * fragment, and its size goes to countListener.
 */
package com.valrovo.market;

import android.database.Cursor;

import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.net.NetworkManager;
import com.valrovo.net.ServerUrls;
import com.valrovo.reader.gui.logic.BookItem;
import com.valrovo.reader.gui.logic.BookListListener;
import com.valrovo.reader.gui.logic.BookListRefresher;
import com.valrovo.reader.gui.logic.BookQuery;

import java.util.ArrayList;
import java.util.Iterator;

final class LibraryLoadCallback implements BookListListener {
    final BookListFragment fragment;

    LibraryLoadCallback(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoaded(ArrayList<BookItem> networkBooks) {
        // The query text is taken from the fragment when results arrive, not when the request was
        // made.
        BookQuery bookQuery = BookListRefresher.buildSearchQuery(fragment.query);
        // restrict the search to books that are also in the local books table
        String localQuery = bookQuery.sql.replaceAll("from offline_list_books b", "from offline_list_books b inner join books lb on lb.book_number = b._id");
        ArrayList<BookItem> localBooks = new ArrayList<>();
        Cursor cursor = DatabaseHelper.getDefaultInstance().getDatabase().rawQuery(localQuery, bookQuery.selectionArgs);
        // Server book info is needed by readBook for every local row.
        NetworkManager.init(MyApplication.context);
        ServerUrls booksOnServer = NetworkManager.getServerBooks();

        // An empty cursor leaves localBooks empty, so only network results remain.
        if (cursor.moveToFirst()) {
            do {
                BookItem bookItem = BookListRefresher.readBook(cursor, booksOnServer);
                localBooks.add(bookItem);
            } while (cursor.moveToNext());
        }

        cursor.close();

        // drop network results that are already in the local list
        Iterator<BookItem> iterator = networkBooks.iterator();
        // Removal goes through the iterator so the list can change while it is walked; this
        // changes the list passed in.
        while (iterator.hasNext()) {
            BookItem networkBook = iterator.next();
            for (BookItem localBook : localBooks) {
                if (localBook.bookId.equals(networkBook.bookId))
                    iterator.remove();
            }
        }

        // For example, local [A, B] with network [B, C] gives [A, B, C].
        localBooks.addAll(networkBooks);

        fragment.onLoaded(localBooks);
        if (fragment.countListener != null) {
            // The merged size is reported, which is 3 in the example above.
            int index = localBooks.size();
            fragment.countListener.onIndexSelected(index);
        }
    }
}
