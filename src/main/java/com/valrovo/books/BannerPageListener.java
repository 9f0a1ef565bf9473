/*
 * Watches the banner pager. On each page selection, made by a swipe or by the auto-scroll, it
 * cancels queued posts of the shared auto-scroll runnable on the load listener's handler and posts
 * it again five seconds out.
 */
package com.valrovo.books;

import android.support.v4.view.ViewPager;

final class BannerPageListener implements ViewPager.OnPageChangeListener {
    final Runnable autoScroll;
    final BannerLoadListener loadListener;

    BannerPageListener(BannerLoadListener loadListener, Runnable runnable) {
        this.loadListener = loadListener;
        autoScroll = runnable;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {}

    @Override
    public final void onPageScrolled(int i, float f, int pixels) {}

    // Restart the auto-scroll delay after each page change
    @Override
    public final void onPageSelected(int i) {
        // removeCallbacks drops the queued posts of this same runnable, so a swipe restarts the
        // full wait instead of letting the older timer fire early.
        loadListener.handler.removeCallbacks(autoScroll);
        loadListener.handler.postDelayed(autoScroll, 5000);
    }
}
