package com.valrovo.books;

final class PagerRestoreRunnable implements Runnable {
    final ViewPager pager;

    PagerRestoreRunnable(ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void run() {
        pager.setScrollState(0);
        pager.populate();
    }
}
