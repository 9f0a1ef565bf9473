/*
 * Applies the labels picked in the label dialog to the notes whose ids were gathered when the
 * dialog opened, then leaves edit mode and reloads the list.
 */
package com.valrovo.note;

import java.util.ArrayList;

final class LabelSelectCallback implements SelectionCallback {
    final NoteListFragment fragment;
    final ArrayList labelIds;

    LabelSelectCallback(NoteListFragment fragment, ArrayList labelIds) {
        this.fragment = fragment;
        this.labelIds = labelIds;
    }

    @Override
    public final void onSelected(ArrayList<Integer> paramArrayList) {
        NoteEditFragment.updateLabels(paramArrayList,
                labelIds);
        fragment.clearSearchText();
        fragment.adapter.setEditMode(false);
        fragment.updateList();
    }
}
