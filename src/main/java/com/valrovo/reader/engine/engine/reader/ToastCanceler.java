/*
 * Runnable wrapper that cancels one toast, so the cancellation can be scheduled or passed around
 * like any task.
 */
package com.valrovo.reader.engine.engine.reader;

import android.widget.Toast;

final class ToastCanceler implements Runnable {
    final Toast toast;

    ToastCanceler(Toast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.cancel();
    }
}
