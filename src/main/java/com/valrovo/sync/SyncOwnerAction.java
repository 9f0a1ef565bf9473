package com.valrovo.sync;

import rx.Observable;

final class SyncOwnerAction implements Observable.OnSubscribe {
    final SyncManager owner;

    SyncOwnerAction(SyncManager syncManager) {
        this.owner = syncManager;
    }

    @Override
    public final void call(Object obj) {
        rx.Subscriber subscriber = (rx.Subscriber) obj;
        this.owner.waitForPending(subscriber);
    }
}
