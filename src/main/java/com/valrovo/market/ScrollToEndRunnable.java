/*
 * Scrolls the horizontal bar fully to its right edge; it is posted from onCreateView so it runs
 * after the view has been laid out.
 */
package com.valrovo.market;

import android.view.View;
import android.widget.HorizontalScrollView;

final class ScrollToEndRunnable implements Runnable {
    final BookListFragment fragment;
    final HorizontalScrollView scrollView;

    ScrollToEndRunnable(BookListFragment fragment, HorizontalScrollView scrollView) {
        this.fragment = fragment;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.fullScroll(View.FOCUS_RIGHT);
    }
}
