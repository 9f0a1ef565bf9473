/*
 * Dismiss listener that runs an optional Runnable when the open-note dialog closes, by a button or
 * a cancel; a null Runnable does nothing.
 */
package com.valrovo.note;

import android.content.DialogInterface;

final class RunOnDismissListener implements DialogInterface.OnDismissListener {
    final Runnable runnable;

    RunOnDismissListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onDismiss(DialogInterface d) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
