/*
 * Redraws the list of the holder behind the given SyncClickListener once the subscribed sync
 * completes.
 */
package com.valrovo.note;

import com.valrovo.net.SimpleSubscriber;

final class SyncCallback extends SimpleSubscriber<String> {
	private final SyncClickListener listener;

	SyncCallback(SyncClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onComplete() {
		listener.holder.adapter.notifyDataSetChanged();
	}
}
