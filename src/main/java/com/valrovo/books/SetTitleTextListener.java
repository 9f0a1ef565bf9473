/*
 * Sync status callback that copies each status string into the sync manager's statusText view, and
 * drops it when that view is null.
 */
package com.valrovo.books;

import com.valrovo.sync.StatusListener;
import com.valrovo.sync.SyncManager;

final class SetTitleTextListener implements StatusListener {
final BooksActivity activity;

final SyncManager syncManager;

SetTitleTextListener(BooksActivity activity, SyncManager syncManager) {
	this.activity = activity;
	this.syncManager = syncManager;
}

@Override
public final void onStatus(final String status) {
	if (syncManager.statusText != null) {
		syncManager.statusText.setText(status);
	}
}
}
