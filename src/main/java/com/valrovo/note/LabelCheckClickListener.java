/*
 * Row click handler for the label picker list.
 */
package com.valrovo.note;

import android.view.View;
import android.widget.CheckBox;

final class LabelCheckClickListener implements View.OnClickListener {
    final LabelListAdapter adapter;
    final int position;
    final CheckBox checkBox;

    LabelCheckClickListener(final LabelListAdapter adapter, final int position, final CheckBox checkBox) {
        this.adapter = adapter;
        this.position = position;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(final View v) {
        // When multiChoice is set, the tapped row becomes the only checked label: every row is
        // cleared, the tapped one is set, and the whole list is redrawn.
        if (this.adapter.multiChoice) {
            for (int i = 0; i < this.adapter.getCount(); ++i) {
                this.adapter.getItem(i).checked = false;
            }
            this.adapter.getItem(this.position).checked = true;
            this.adapter.notifyDataSetChanged();
            return;
        }
        // Otherwise the tapped label's flag is flipped and only this row's checkbox is updated,
        // with no redraw of the list.
        this.adapter.getItem(this.position).checked = !this.adapter.getItem(this.position).checked;
        this.checkBox.setChecked(this.adapter.getItem(this.position).checked);
    }
}
