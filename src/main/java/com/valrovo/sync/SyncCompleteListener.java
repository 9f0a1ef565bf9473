package com.valrovo.sync;

import com.valrovo.net.ErrorReporter;
import com.valrovo.net.SimpleSubscriber;

final class SyncCompleteListener extends SimpleSubscriber {
    final SyncManager owner;

    SyncCompleteListener(SyncManager syncManager) {
        this.owner = syncManager;
    }

    @Override
    public final void onNext(Object obj) {
        SearchPanel.setActiveToolbar(this.owner.worker);
    }

    @Override
    public final void onError(Throwable th) {
        new ErrorReporter(th).report();
        th.printStackTrace();
        SearchPanel.setActiveToolbar(this.owner.worker);
    }
}
