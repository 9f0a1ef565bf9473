/*
 * Runnable that passes its panel to SyncStatusPanel.startSyncIfLoggedIn when run.
 */
package com.valrovo.sync;

final class DeferredSyncRunnable implements Runnable {
    final SyncStatusPanel owner;

    DeferredSyncRunnable(SyncStatusPanel statusPanel) {
        this.owner = statusPanel;
    }

    @Override
    public final void run() {
        SyncStatusPanel.startSyncIfLoggedIn(this.owner);
    }
}
