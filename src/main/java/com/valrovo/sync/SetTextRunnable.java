/*
 * Puts a status message into the sync manager's status text view; TextSubscriber posts it through
 * the manager's handler, so the view is changed on that handler's thread.
 */
package com.valrovo.sync;

final class SetTextRunnable implements Runnable {

	final TextSubscriber subscriber;
	final SyncManager manager;
	final String text;

	SetTextRunnable(TextSubscriber subscriber, SyncManager manager, String text) {
		this.subscriber = subscriber;
		this.manager = manager;
		this.text = text;
	}

	@Override
	public final void run() {
		subscriber.owner.statusText.setText(text);
	}
}
