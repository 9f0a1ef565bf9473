/*
 * Scrolls the note editor fragment's scroll view to its top edge when run.
 */
package com.valrovo.note;

import android.view.View;

final class ScrollToTopRunnable implements Runnable {
    final NoteEditFragment parent;

    ScrollToTopRunnable(NoteEditFragment parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.scrollView.fullScroll(View.FOCUS_UP);
    }
}
