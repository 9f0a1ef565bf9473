/*
 * Rx subscriber that shows sync progress. Creating it posts the given text to the status view when
 * one exists and shows the loading indicator; onNext or onError hides it again, and errors are
 * also reported through ErrorReporter. onCompleted does nothing.
 */
package com.valrovo.sync;

import com.valrovo.net.ErrorReporter;

import rx.Subscriber;

public final class TextSubscriber extends Subscriber {

	final SyncManager owner;

	private String text;

	public TextSubscriber(SyncManager owner, String text) {
		this.owner = owner;
		this.text = text;
		if (owner.statusText != null) {
			owner.handler.post(new SetTextRunnable(this, owner, text));
		}
		SyncStatusPanel.showLoading(owner.statusPanel);
	}

	@Override
	public final void onNext(Object items) {
		SyncStatusPanel.hideLoading(owner.statusPanel);
	}

	@Override
	public final void onError(Throwable e) {
		new ErrorReporter(e).report();
		e.printStackTrace();
		SyncStatusPanel.hideLoading(owner.statusPanel);
	}

	@Override
	public final void onCompleted() {

	}
}
