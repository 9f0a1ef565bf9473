/*
 * Filters the label picker as the user types by refilling the adapter from the full label list
 * with the labels whose name contains the typed text, ignoring case.
 */
package com.valrovo.note;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

final class LabelPickerFilterWatcher implements TextWatcher {
    final ArrayAdapter adapter;
    final ArrayList allItems;
    /**
     * One-element array shared with the caller so this watcher can report that filtering took
     * place.
     */
    final boolean[] changed;

    LabelPickerFilterWatcher(final ArrayAdapter adapter, final ArrayList allItems, final boolean[] changed) {
        this.adapter = adapter;
        this.allItems = allItems;
        this.changed = changed;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Empty text restores every label, leaves checked flags as they are and does not set the
        // changed flag.
        if (TextUtils.isEmpty(s)) {
            this.adapter.clear();
            this.adapter.addAll(this.allItems);
            this.adapter.notifyDataSetChanged();
            return;
        }
        final ArrayList<Label> list = new ArrayList<Label>();
        for (final Label label : (ArrayList<Label>) this.allItems) {
            // Every label is unchecked, matching or not, so a label hidden by the filter cannot
            // stay selected; typing "wo" keeps "Work" and "Homework" but unchecks all.
            label.checked = false;
            if (label.name.toLowerCase().contains(s.toString().toLowerCase())) {
                list.add(label);
            }
        }
        this.adapter.clear();
        this.adapter.addAll(list);
        this.adapter.notifyDataSetChanged();
        this.changed[0] = true;
    }
}
