/*
 * Signals a task's success by emitting one text item naming the table and then completing the
 * subscriber; SyncTask posts it on the main looper.
 */
package com.valrovo.sync;

final class SyncDoneRunnable implements Runnable {
    final SyncTask owner;

    SyncDoneRunnable(SyncTask syncTask) {
        this.owner = syncTask;
    }

    @Override
    public final void run() {
        this.owner.subscriber.onNext(" CustomRunnable Run(update - commit) " + this.owner.table.getTableName());
        this.owner.subscriber.onCompleted();
    }
}
