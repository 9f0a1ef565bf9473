/*
 * An OnSubscribe that queues a SyncTask on the owner's executor at subscription time, passing its
 * subscriber along. That task's completion or error then drives the concat chain in syncAll.
 */
package com.valrovo.sync;

import rx.Observable;

final class SyncTaskAction implements Observable.OnSubscribe {
    final SyncTable table;
    final SyncManager owner;

    SyncTaskAction(SyncManager syncManager, SyncTable syncTable) {
        this.owner = syncManager;
        this.table = syncTable;
    }

    @Override
    public final void call(Object rawSubscriber) {
        rx.Subscriber subscriber = (rx.Subscriber) rawSubscriber;
        this.owner.executor.submit(new SyncTask(this.owner, subscriber, this.table, this.owner.statusListener));
    }
}
