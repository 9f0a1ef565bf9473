/*
 * Receives the ids of labels chosen in the picker and passes them with the captured label list to
 * NoteEditFragment.updateLabels.
 */
package com.valrovo.note;

import java.util.ArrayList;

final class LabelSelectionCallback implements SelectionCallback {
    final NoteEditFragment fragment;
    final ArrayList labels;

    LabelSelectionCallback(final NoteEditFragment fragment, final ArrayList labels) {
        this.fragment = fragment;
        this.labels = labels;
    }

    @Override
    public final void onSelected(final ArrayList<Integer> ids) {
        NoteEditFragment.updateLabels(ids, this.labels);
    }
}
