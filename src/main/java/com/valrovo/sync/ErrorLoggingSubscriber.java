package com.valrovo.sync;

import com.valrovo.net.ErrorReporter;

final class ErrorLoggingSubscriber extends rx.Subscriber {
    final SyncManager owner;

    ErrorLoggingSubscriber(SyncManager syncManager) {
        this.owner = syncManager;
    }

    @Override
    public final void onNext(Object obj) {
    }

    @Override
    public final void onError(Throwable th) {
        new ErrorReporter(th).report();
        th.printStackTrace();
    }

    @Override
    public final void onCompleted() {
    }
}
