/*
 * Posted to the panel's main-looper handler, so refreshPanel always runs on the main thread.
 */
package com.valrovo.sync;

final class RefreshPanelRunnable implements Runnable {

	final SyncStatusPanel owner;

	RefreshPanelRunnable(SyncStatusPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		SyncStatusPanel.refreshPanel(owner);
	}
}
