/*
 * A subscriber that only reports errors: each onError goes to ErrorReporter and has its stack
 * trace printed, while items and completion are ignored.
 */
package com.valrovo.sync;

import com.valrovo.net.ErrorReporter;

final class ErrorLoggingSubscriber extends rx.Subscriber {
    final SyncManager owner;

    ErrorLoggingSubscriber(SyncManager syncManager) {
        this.owner = syncManager;
    }

    @Override
    public final void onNext(Object item) {
    }

    @Override
    public final void onError(Throwable e) {
        new ErrorReporter(e).report();
        e.printStackTrace();
    }

    @Override
    public final void onCompleted() {
    }
}
