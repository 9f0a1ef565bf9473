/*
 * Lets the table-of-contents search view open and close freely. Both callbacks return true, which
 * allows the expand or collapse to go ahead, and they do nothing else.
 */
package com.valrovo.reader.engine.engine.reader;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

final class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
    final TocFragment fragment;

    SearchExpandListener(TocFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        return true;
    }
}
