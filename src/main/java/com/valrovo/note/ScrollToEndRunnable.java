/*
 * Scrolls the fragment's title bar to its right edge so the end of a long title stays visible.
 */
package com.valrovo.note;

import android.view.View;

final class ScrollToEndRunnable implements Runnable {
    final NoteListFragment fragment;

    ScrollToEndRunnable(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.titleScrollbar.fullScroll(View.FOCUS_RIGHT);
    }
}
