/*
 * Confirm button handler for the label selection dialog. It collects the ids of checked labels in
 * list order, dismisses the dialog, then passes the ids to the callback.
 */
package com.valrovo.note;

import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;

final class SelectionConfirmListener implements View.OnClickListener {
    final ArrayList items;
    final AlertDialog dialog;
    final SelectionCallback callback;

    SelectionConfirmListener(final ArrayList items, final AlertDialog dialog, final SelectionCallback callback) {
        this.items = items;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(final View v) {
        final ArrayList<Integer> list = new ArrayList<Integer>();
        final ArrayList<Integer> list2 = new ArrayList<Integer>();
        int n = 0;
        for (final Label label : (ArrayList<Label>) this.items) {
            if (label.checked) {
                list.add(new Integer(n));
                list2.add(new Integer(label.id));
            }
            ++n;
        }
        this.dialog.dismiss();
        // A null callback is allowed; the dialog still closes.
        if (this.callback != null) {
            this.callback.onSelected(list2);
        }
    }
}
