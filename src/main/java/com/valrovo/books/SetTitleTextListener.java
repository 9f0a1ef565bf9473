package com.valrovo.books;

import com.valrovo.sync.StatusListener;
import com.valrovo.sync.SyncManager;

final class SetTitleTextListener implements StatusListener {
final BooksActivity activity;

final SyncManager titleHolder;

SetTitleTextListener(BooksActivity activity, SyncManager titleHolder) {
	this.activity = activity;
	this.titleHolder = titleHolder;
}

@Override
public final void onStatus(final String status) {
	if (titleHolder.statusText != null) {
		titleHolder.statusText.setText(status);
	}
}
}
