package com.valrovo.books;

import android.content.DialogInterface;

import com.valrovo.reader.gui.logic.BookListRefresher;

/**
 * The update dialog of BooksActivity's menu: its one item updates the network library.
 */
final class UpdateLibraryClickListener implements DialogInterface.OnClickListener {
    final BooksActivity activity;

    UpdateLibraryClickListener(BooksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            new BookListRefresher(activity).updateLibrary(false, null, new ServerErrorListener(this), true);
        }
    }
}
