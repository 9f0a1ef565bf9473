/*
 * A Runnable whose only job is to post a redraw of the checkbox.
 */
package com.valrovo.gui;

final class InvalidateRunnable implements Runnable {
    final SmoothCheckBox checkBox;

    InvalidateRunnable(SmoothCheckBox box) {
        checkBox = box;
    }

    @Override
    public final void run() {
        checkBox.postInvalidate();
    }
}
