/*
 * A Runnable whose run does nothing; SyncManager keeps one as idleRunnable.
 */
package com.valrovo.sync;

final class NoOpRunnable implements Runnable {
    final SyncManager owner;

    NoOpRunnable(SyncManager syncManager) {
        this.owner = syncManager;
    }

    @Override
    public final void run() {
    }
}
