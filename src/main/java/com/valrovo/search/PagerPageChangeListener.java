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
    public final void onPageScrollStateChanged(final int i) {}

    @Override
    public final void onPageScrolled(final int i, final float v, final int i2) {}

    @Override
    public final void onPageSelected(final int i) {
        PageContentFragment pageContentFragment = (PageContentFragment) owner.adapter.getItem(i);
        SelectionManager.getInstance().setCurrentFragment(pageContentFragment);
    }
}
