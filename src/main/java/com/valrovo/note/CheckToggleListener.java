/*
 * Flips one label's checked flag when its list row is clicked and copies the new value onto that
 * row's check box, so the model and the box stay in step.
 */
package com.valrovo.note;

import android.view.View;
import android.widget.CheckBox;

final class CheckToggleListener implements View.OnClickListener {
    final LabelCheckAdapter adapter;
    final int position;
    final CheckBox checkBox;

    CheckToggleListener(LabelCheckAdapter labelCheckAdapter, int i, CheckBox checkBox) {
        this.adapter = labelCheckAdapter;
        this.position = i;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        Label label = this.adapter.getItem(this.position);
        label.checked ^= true;
        this.checkBox.setChecked(label.checked);
    }
}
