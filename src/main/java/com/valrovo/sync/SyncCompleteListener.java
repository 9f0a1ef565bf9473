/*
 * Ends the progress indicator when the notes-labels task of a full sync finishes. Either a text
 * item or an error stops it, and errors are also reported and printed.
 */
package com.valrovo.sync;

import com.valrovo.net.ErrorReporter;
import com.valrovo.net.SimpleSubscriber;

final class SyncCompleteListener extends SimpleSubscriber {
    final SyncManager owner;

    SyncCompleteListener(SyncManager syncManager) {
        this.owner = syncManager;
    }

    @Override
    public final void onNext(Object item) {
        SyncStatusPanel.stopProgress(this.owner.statusPanel);
    }

    @Override
    public final void onError(Throwable e) {
        new ErrorReporter(e).report();
        e.printStackTrace();
        SyncStatusPanel.stopProgress(this.owner.statusPanel);
    }
}
