package com.valrovo.books;

import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;

import com.valrovo.reader.gui.logic.AppInstaller;
import com.valrovo.reader.gui.logic.BookListRefresher;

/**
 * The update dialog of the shelf's menu: item 0 updates the network library (then the shelf reloads), item 1
 * installs the books found on the device.
 */
final class UpdateLibraryListener implements DialogInterface.OnClickListener, Runnable {
    final BookListDragableFragment fragment;

    UpdateLibraryListener(BookListDragableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            new BookListRefresher(fragment.getActivity()).updateLibrary(false, this, new VolleyErrorListener(this), true);
        }
        if (which == 1) {
            new AppInstaller((AppCompatActivity) fragment.getActivity()).install();
        }
    }

    @Override
    public final void run() {
        if (fragment.getActivity() != null) {
            fragment.reloadBookList();
        }
    }
}
