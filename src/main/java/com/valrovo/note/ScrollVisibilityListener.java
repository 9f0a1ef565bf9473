/*
 * Scroll callbacks that show or hide the editor's app bar when a touch ends. If the view scrolled
 * since the last touch ended, the direction decides: up hides the bar, down shows it, and the flag
 * then resets. With no scroll, the bar is set to the opposite of whether the fab is shown.
 */
package com.valrovo.note;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

final class ScrollVisibilityListener implements ObservableScrollViewCallbacks {
    public boolean userScrolling;
    final NoteEditorFragment fragment;

    ScrollVisibilityListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onScrollChanged(int i, boolean firstScroll, boolean dragging) {
        this.userScrolling = true;
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState i) {
        // Nothing happens until the fragment has an app bar.
        if (this.fragment.appBar != null) {
            if (this.userScrolling) {
                if (i == ScrollState.UP) {
                    this.fragment.setAppBarVisible(false);
                } else if (i == ScrollState.DOWN) {
                    this.fragment.setAppBarVisible(true);
                }
                // The flag is cleared only on this path, so the next touch end with no scroll
                // falls back to the fab check.
                this.userScrolling = false;
                return;
            }
            this.fragment.setAppBarVisible(this.fragment.fab.isShown() ^ true);
        }
    }
}
