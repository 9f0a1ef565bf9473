/*
 * Click handler for a filter row's add button. It appends one more empty row to the same layout
 * through the owning fragment, then has the fragment refresh delete-button visibility now that the
 * row count has grown.
 */
package com.valrovo.search;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

final class AddRowClickListener implements View.OnClickListener {
    final LayoutInflater inflater;

    final LinearLayout layout;

    /**
     * Owning fragment
     */
    final OnlineSearchFragment owner;

    /**
     * Constructor
     *
     * @param owner Owning fragment
     */
    AddRowClickListener(final OnlineSearchFragment owner, final LayoutInflater inflater,
                        final LinearLayout layout) {
        this.owner = owner;

        this.inflater = inflater;
        this.layout = layout;
    }

    @Override
    public final void onClick(final View view) {
        owner.addFilterRow(inflater, layout, null);

        owner.updateDeleteButtons();
    }
}
