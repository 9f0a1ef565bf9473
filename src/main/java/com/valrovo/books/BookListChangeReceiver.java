/*
 * On a book-list broadcast, reloads the fragment's shelf. needsRefresh holds the change_show extra
 * only while that reload runs and is set back to false afterwards.
 */
package com.valrovo.books;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BookListChangeReceiver extends BroadcastReceiver {
    final BookListDragableFragment fragment;

    BookListChangeReceiver(BookListDragableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        fragment.needsRefresh = intent.getBooleanExtra("change_show", false);
        fragment.reloadBookList();
        fragment.needsRefresh = false;
    }
}
