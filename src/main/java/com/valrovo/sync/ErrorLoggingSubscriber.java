package com.valrovo.sync;

import com.valrovo.net.ErrorReporter;

final class ErrorLoggingSubscriber extends rx.j {
    final SyncManager owner;

    ErrorLoggingSubscriber(SyncManager syncManager) {
        this.owner = syncManager;
    }

    @Override
    public final void a(Object obj) {
    }

    @Override
    public final void a(Throwable th) {
        new ErrorReporter(th).report();
        th.printStackTrace();
    }

    @Override
    public final void j_() {
    }
}
