package com.valrovo.sync;

import rx.d_2;

final class SyncTaskAction implements d_2 {
    final SyncTable table;
    final SyncManager owner;

    SyncTaskAction(SyncManager syncManager, SyncTable syncTable) {
        this.owner = syncManager;
        this.table = syncTable;
    }

    @Override
    public final void a(Object obj) {
        rx.j subscriber = (rx.j) obj;
        this.owner.executor.submit(new SyncTask(this.owner, subscriber, this.table, this.owner.statusListener));
    }
}
