package com.valrovo.sync;

import com.valrovo.net.ErrorReporter;

import rx.Subscriber;

public final class TextSubscriber extends Subscriber {

	final SyncManager owner;

	private String query;

	public TextSubscriber(SyncManager owner, String query) {
		this.owner = owner;
		this.query = query;
		if (owner.statusText != null) {
			owner.handler.post(new SetTextRunnable(this, owner, query));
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
