/*
 * Starts a sync of all data when a note row's sync icon is tapped, and redraws the list through
 * SyncCallback when it finishes.
 */
package com.valrovo.note;

import android.view.View;

import com.valrovo.sync.SyncManager;

final class SyncClickListener implements View.OnClickListener {
	final NoteViewHolder holder;

	SyncClickListener(NoteViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		SyncManager.getInstance().syncAll(new SyncCallback(this));
	}
}
