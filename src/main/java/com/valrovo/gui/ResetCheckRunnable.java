/*
 * Turns tick drawing back on and posts a redraw, undoing the drawTick = false set on click.
 */
package com.valrovo.gui;

final class ResetCheckRunnable implements Runnable {
    final SmoothCheckBox checkBox;

    ResetCheckRunnable(SmoothCheckBox box) {
        checkBox = box;
    }

    @Override
    public final void run() {
        checkBox.drawTick = true;
        checkBox.postInvalidate();
    }
}
