package com.valrovo.sync;

import rx.d_2;

final class SyncOwnerAction implements d_2 {
    final SyncManager owner;

    SyncOwnerAction(SyncManager syncManager) {
        this.owner = syncManager;
    }

    @Override
    public final void a(Object obj) {
        rx.j subscriber = (rx.j) obj;
        this.owner.waitForPending(subscriber);
    }
}
