/*
 * Creates a new label from the text typed in the new-label dialog, filed under the label the
 * fragment is showing, then reloads the list.
 */
package com.valrovo.note;

import android.text.TextUtils;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

final class NewLabelInputCallback implements com.afollestad.materialdialogs.MaterialDialog.InputCallback {
    final NoteListFragment fragment;
    final Label label; // always null

    NewLabelInputCallback(NoteListFragment fragment) {
        this.fragment = fragment;
        label = null;
    }

    @Override
    public final void onInput(com.afollestad.materialdialogs.MaterialDialog dialog, CharSequence input) {
        String name = input.toString();

        // Empty input takes the localized default label name instead of saving a blank one.
        if (TextUtils.isEmpty(name)) {
            name = fragment.getString(R.string.new_label);
        }

        if (label == null) {
            Label label = new Label();
            label.name = name;
            // The label on screen becomes the parent, so a label created at the root gets parentId
            // 0.
            label.parentId = fragment.labelId;
            LabelDao.saveLabel(label);
        } else {
            label.name = name;
            LabelDao.updateLabel(label);
        }

        fragment.updateList();
    }
}
