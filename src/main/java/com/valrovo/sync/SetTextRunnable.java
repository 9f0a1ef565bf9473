package com.valrovo.sync;

final class SetTextRunnable implements Runnable {

	final TextSubscriber subscriber;
	final SyncManager panel;
	final String text;

	SetTextRunnable(TextSubscriber subscriber, SyncManager panel, String text) {
		this.subscriber = subscriber;
		this.panel = panel;
		this.text = text;
	}

	@Override
	public final void run() {
		subscriber.owner.statusText.setText(text);
	}
}
