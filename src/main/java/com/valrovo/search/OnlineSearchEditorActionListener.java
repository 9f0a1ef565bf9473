/*
 * Editor action handler attached to each filter row's text field. Whatever action or key arrives,
 * it runs the owning fragment's search.
 */
package com.valrovo.search;

import android.view.KeyEvent;
import android.widget.TextView;

final class OnlineSearchEditorActionListener implements TextView.OnEditorActionListener {
    /**
     * Owning fragment
     */
    final OnlineSearchFragment owner;

    /**
     * Constructor
     *
     * @param owner Owning fragment
     */
    OnlineSearchEditorActionListener(final OnlineSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(final TextView field, final int i, final KeyEvent keyEvent) {
        OnlineSearchFragment.startSearch(owner);
        // Returning true marks the action as handled.
        return true;
    }
}
