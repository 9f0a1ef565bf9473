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
		SearchPanel.showLoading(owner.worker);
	}

	@Override
	public final void onNext(Object items) {
		SearchPanel.hideLoading(owner.worker);
	}

	@Override
	public final void onError(Throwable e) {
		new ErrorReporter(e).report();
		e.printStackTrace();
		SearchPanel.hideLoading(owner.worker);
	}

	@Override
	public final void onCompleted() {

	}
}
