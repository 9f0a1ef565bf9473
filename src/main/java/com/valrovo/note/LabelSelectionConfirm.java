/*
 * Click handler that collects the indexes of the checked labels and passes them, with the label
 * list and the selected-label list, to NoteEditorFragment.updateLabels, then dismisses the dialog.
 */
package com.valrovo.note;

import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

final class LabelSelectionConfirm implements View.OnClickListener {
    final ArrayList labels;
    final ArrayList selectedLabels;
    final AlertDialog dialog;
    final Runnable callback;

    LabelSelectionConfirm(ArrayList arrayList, ArrayList arrayList2, AlertDialog alertDialog) {
        this.labels = arrayList;
        this.selectedLabels = arrayList2;
        this.dialog = alertDialog;
        this.callback = null;
    }

    @Override
    public void onClick(View view) {
        ArrayList checkedPositions = new ArrayList();
        Iterator it = this.labels.iterator();
        int i = 0;
        while (it.hasNext()) {
            if (((Label) it.next()).checked) {
                checkedPositions.add(new Integer(i));
            }
            // i counts every label, checked or not, so each stored value is the label's index in
            // labels; for example, checked labels at 0 and 2 give [0, 2].
            i++;
        }
        NoteEditorFragment.updateLabels(this.labels, (Integer[]) checkedPositions.toArray(new Integer[0]), this.selectedLabels);
        this.dialog.dismiss();
        if (this.callback != null) {
            this.callback.run();
        }
    }
}
