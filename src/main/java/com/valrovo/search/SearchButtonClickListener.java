/*
 * Click handler for the search layout. It runs the same search as the editor action does, using
 * the owning fragment's current filter rows.
 */
package com.valrovo.search;

import android.view.View;

final class SearchButtonClickListener implements View.OnClickListener {
    /**
     * Owning fragment
     */
    final OnlineSearchFragment owner;

    /**
     * Constructor
     *
     * @param owner Owning fragment
     */
    SearchButtonClickListener(final OnlineSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        OnlineSearchFragment.startSearch(owner);
    }
}
