/*
 * Click handler for one filter row's delete button. It removes its own row from both the layout
 * and the fragment's row list, keeping the two in step, then lets the fragment recompute
 * delete-button visibility.
 */
package com.valrovo.search;

import android.view.View;
import android.widget.LinearLayout;

final class RemoveRowClickListener implements View.OnClickListener {
    final LinearLayout layout;
    final OnlineSearchFragment owner;

    final View row;

    /**
     * Constructor
     *
     * @param owner Owning fragment
     */
    RemoveRowClickListener(final OnlineSearchFragment owner, final LinearLayout layout,
                           final View row) {
        this.owner = owner;
        this.layout = layout;
        this.row = row;
    }

    @Override
    public final void onClick(final View view) {
        layout.removeView(row);

        owner.filterRows.remove(row);
        owner.updateDeleteButtons();
    }
}
