/*
 * Moves the banner pager one page forward, wrapping to the first page after the last. It then
 * reposts itself on the shared handler every five seconds.
 */
package com.valrovo.books;

final class BannerAutoScroll implements Runnable {
    final android.support.v4.view.ViewPager pager;
    final BannerLoadListener loadListener;

    BannerAutoScroll(BannerLoadListener loadListener, android.support.v4.view.ViewPager pager) {
        this.loadListener = loadListener;
        this.pager = pager;
    }

    @Override
    public final void run() {
        int n = pager.getCurrentItem();
        int count = loadListener.holder.adapter.categories.size();
        // With no categories it returns without reposting, so the loop stops.
        if (count == 0)
            return;
        if (n == count - 1) {
            pager.setCurrentItem(0, true);
        } else {
            pager.setCurrentItem(n + 1, true);
        }
        loadListener.handler.postDelayed(this, 5000);
    }
}
