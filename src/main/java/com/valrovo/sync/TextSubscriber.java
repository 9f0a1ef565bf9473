package com.valrovo.sync;

import com.valrovo.net.ErrorHandler;

import rx.j;

public final class TextSubscriber extends j {

	final SyncManager owner;

	private String query;

	public TextSubscriber(SyncManager owner, String query) {
		this.owner = owner;
		this.query = query;
		if (owner.statusView != null) {
			owner.handler.post(new SetTextRunnable(this, owner, query));
		}
		SearchPanel.showLoading(owner.worker);
	}

	@Override
	public final void a(Object items) {
		SearchPanel.hideLoading(owner.worker);
	}

	@Override
	public final void a(Throwable e) {
		new ErrorHandler(e).handle();
		e.printStackTrace();
		SearchPanel.hideLoading(owner.worker);
	}

	@Override
	public final void j_() {

	}
}
