/*
 * Reacts to the library-updated broadcast by reloading the fragment's list. If the broadcast has
 * book_update set and a list is loaded, it reloads without the spinner, and only when the list
 * holds a TopicList item. Any other broadcast triggers a reload with the spinner.
 */
package com.valrovo.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valrovo.reader.gui.logic.BookItem;

import java.util.Iterator;

final class UpdateReceiver extends BroadcastReceiver {
    final BookListFragment fragment;

    UpdateReceiver(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean containExtra = false;
        System.out.println("##### get com.valrovo.action_network_library_updated");
        // book_update defaults to false, so the filter dialog's plain broadcast takes the else
        // branch.
        if (intent.getBooleanExtra("book_update", false) && this.fragment.books != null) {
            Iterator<BookItem> iterator = this.fragment.books.iterator();
            // The loop ends at the first TopicList item or at the end of the list; the reload runs
            // at most once, with forceRefresh true so the current list stays visible.
            while (true) {
                if (iterator.hasNext()) {
                    BookItem book = iterator.next();
                    if (!book.type.equals("TopicList")) {
                        continue;
                    } else {
                        containExtra = true;
                    }
                }
                if (containExtra)
                    BookListFragment.reloadBooks(this.fragment, true);
                break;
            }
        } else {
            // Also reached when books is still null, before the first load has finished.
            BookListFragment.reloadBooks(fragment, false);
        }
    }
}
