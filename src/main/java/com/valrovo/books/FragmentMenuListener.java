/*
 * Passes navigation-drawer selections to the fragment's handleMenuItem and returns its result
 * unchanged, so the fragment decides what each item does.
 */
package com.valrovo.books;

import android.view.MenuItem;

final class FragmentMenuListener implements android.support.design.widget.NavigationView.OnNavigationItemSelectedListener {
    final BookListDragableFragment fragment;

    FragmentMenuListener(BookListDragableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        return fragment.handleMenuItem(item);
    }
}
