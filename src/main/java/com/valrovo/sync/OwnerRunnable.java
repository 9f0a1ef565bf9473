package com.valrovo.sync;

final class OwnerRunnable implements Runnable {

	final SearchPanel owner;

	OwnerRunnable(SearchPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		SearchPanel.refreshPanel(owner);
	}
}
