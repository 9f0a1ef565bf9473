/*
 * Text watcher that narrows a label adapter to the labels whose names contain the typed text,
 * ignoring case, and restores the full list when the text becomes empty. The one-element boolean
 * array is shared with whoever created the watcher, so that code can see that a filter ran.
 */
package com.valrovo.note;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Iterator;

final class LabelFilterWatcher implements TextWatcher {
    final ArrayAdapter adapter;
    final ArrayList allLabels;
    final boolean[] filterApplied;

    LabelFilterWatcher(ArrayAdapter arrayAdapter, ArrayList arrayList, boolean[] filterApplied) {
        this.adapter = arrayAdapter;
        this.allLabels = arrayList;
        this.filterApplied = filterApplied;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Empty text restores every label and changes neither the checked flags nor filterApplied.
        if (TextUtils.isEmpty(charSequence)) {
            this.adapter.clear();
            this.adapter.addAll(this.allLabels);
            this.adapter.notifyDataSetChanged();
            return;
        }
        ArrayList arrayList = new ArrayList();
        Iterator it = this.allLabels.iterator();
        while (it.hasNext()) {
            Label label = (Label) it.next();
            // Each label, matched or not, is unchecked on every non-empty change, so checks made
            // before filtering are dropped.
            label.checked = false;
            if (label.name.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                arrayList.add(label);
            }
        }
        this.adapter.clear();
        this.adapter.addAll(arrayList);
        this.adapter.notifyDataSetChanged();
        this.filterApplied[0] = true;
    }
}
