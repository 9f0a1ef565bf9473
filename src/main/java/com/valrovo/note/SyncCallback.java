package com.valrovo.note;

import com.valrovo.net.SimpleSubscriber;

final class SyncCallback extends SimpleSubscriber<String> {
	private final SyncClickListener holder;

	SyncCallback(SyncClickListener holder) {
		this.holder = holder;
	}

	@Override
	public final void onComplete() {
		holder.holder.adapter.notifyDataSetChanged();
	}
}
