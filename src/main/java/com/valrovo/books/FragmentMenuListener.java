package com.valrovo.books;

import android.view.MenuItem;

final class FragmentMenuListener implements android.support.design.widget.bs {
    final BookListDragableFragment fragment;

    FragmentMenuListener(BookListDragableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean a(MenuItem item) {
        return fragment.handleMenuItem(item);
    }
}
