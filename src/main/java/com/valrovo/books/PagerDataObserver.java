package com.valrovo.books;

import android.database.DataSetObserver;

final class PagerDataObserver extends DataSetObserver {
    final ViewPager pager;

    PagerDataObserver(ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void onChanged() {
        pager.dataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        pager.dataSetChanged();
    }
}
