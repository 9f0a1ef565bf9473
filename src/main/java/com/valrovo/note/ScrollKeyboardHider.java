/*
 * Scroll callback for the search results that hides the soft keyboard once the list moves
 * noticeably.
 */
package com.valrovo.note;

import android.view.inputmethod.InputMethodManager;

final class ScrollKeyboardHider implements com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks {
    final NoteSearchFragment fragment;
    int lastScrollY;

    ScrollKeyboardHider(final NoteSearchFragment fragment) {
        this.fragment = fragment;
        this.lastScrollY = 0;
    }

    @Override
    public final void onUpOrCancelMotionEvent(final com.github.ksoichiro.android.observablescrollview.ScrollState scrollState) {
    }

    @Override
    public final void onDownMotionEvent() {
    }

    @Override
    public final void onScrollChanged(final int scrollY, final boolean firstScroll, final boolean dragging) {
        // Only a change of more than 20 between callbacks counts: scrolling from 0 to 25 hides the
        // keyboard, while 0 to 15 does not.
        if (Math.abs(scrollY - this.lastScrollY) > 20) {
            ((InputMethodManager) this.fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.fragment.searchBox.getWindowToken(), 0);
        }
        // Updated on every callback, so the threshold applies to each step rather than to the
        // total drift.
        this.lastScrollY = scrollY;
    }
}
