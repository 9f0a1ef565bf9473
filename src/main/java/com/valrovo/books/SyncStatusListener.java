/*
 * Writes sync status messages into the SyncManager's status text view, and skips the update while
 * that view is null. The fragment reference is stored but not read here.
 */
package com.valrovo.books;

import com.valrovo.sync.StatusListener;
import com.valrovo.sync.SyncManager;

final class SyncStatusListener implements StatusListener {
    final BookListDragableFragment bookListDragableFragment;
    final SyncManager syncmanger;

    SyncStatusListener(BookListDragableFragment bookListDragableFragment,
                       SyncManager syncmanger) {
        this.bookListDragableFragment = bookListDragableFragment;
        this.syncmanger = syncmanger;
    }

    @Override
    public final void onStatus(String status) {
        if (syncmanger.statusText != null) {
            syncmanger.statusText.setText(status);
        }
    }
}
