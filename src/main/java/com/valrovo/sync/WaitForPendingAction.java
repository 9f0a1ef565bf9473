/*
 * Hands each subscriber of the Observable built from it to SyncManager.waitForPending; the cast is
 * needed because OnSubscribe is used raw.
 */
package com.valrovo.sync;

import rx.Observable;

final class WaitForPendingAction implements Observable.OnSubscribe {
    final SyncManager owner;

    WaitForPendingAction(SyncManager syncManager) {
        this.owner = syncManager;
    }

    @Override
    public final void call(Object rawSubscriber) {
        rx.Subscriber subscriber = (rx.Subscriber) rawSubscriber;
        this.owner.waitForPending(subscriber);
    }
}
