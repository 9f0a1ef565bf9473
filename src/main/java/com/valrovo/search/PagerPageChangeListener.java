/*
 * Keeps the selection manager pointed at the page on screen. When the pager selects a page, it
 * fetches that position's fragment from the owner's adapter and records it as current. Scroll
 * callbacks are ignored.
 */
package com.valrovo.search;

import android.support.v4.view.ViewPager;

final class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * Owning fragment
     */
    final SearchPagerFragment owner;

    /**
     * Constructor
     *
     * @param owner Owning fragment
     */
    PagerPageChangeListener(final SearchPagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {}

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {}

    @Override
    public final void onPageSelected(final int position) {
        PageContentFragment pageContentFragment = (PageContentFragment) owner.adapter.getItem(position);
        SelectionManager.getInstance().setCurrentFragment(pageContentFragment);
    }
}
