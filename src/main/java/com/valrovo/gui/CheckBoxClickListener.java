/*
 * Handles a tap on a SmoothCheckBox by flipping its state, hiding the tick, resetting drawing
 * state and starting the matching animation.
 */
package com.valrovo.gui;

import android.view.View;

final class CheckBoxClickListener implements View.OnClickListener {
    final SmoothCheckBox checkBox;

    CheckBoxClickListener(SmoothCheckBox box) {
        checkBox = box;
    }

    @Override
    public final void onClick(View view) {
        checkBox.toggle();
        checkBox.drawTick = false;
        SmoothCheckBox.resetDrawing(checkBox);

        // The state is read after toggle(), so a box that was unchecked now runs the checked
        // animation.
        if (checkBox.isChecked()) {
            checkBox.startCheckedAnimation();
        } else {
            checkBox.startUncheckedAnimation();
        }
    }
}
