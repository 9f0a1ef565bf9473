/*
 * Handles the new-label input dialog: it saves a label with the typed name under the editor's
 * current label as parent, then opens the notes screen on the new label.
 */
package com.valrovo.note;

import android.content.Intent;
import android.text.TextUtils;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

final class NewLabelCallback implements com.afollestad.materialdialogs.MaterialDialog.InputCallback {
    final NoteEditFragment fragment;

    NewLabelCallback(final NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onInput(final com.afollestad.materialdialogs.MaterialDialog dialog, final CharSequence charSequence) {
        final String text = charSequence.toString();
        String name;
        // Empty input falls back to the localized new-label string, so a label is never saved
        // without a name.
        if (TextUtils.isEmpty(text)) {
            name = this.fragment.getString(R.string.new_label);
        } else {
            name = text;
        }
        final Label label = new Label();
        label.name = name;
        // The editor's labelId is narrowed to int to become the parent id.
        label.parentId = (int) this.fragment.labelId;
        final int saveLabel = LabelDao.saveLabel(label);
        final Intent intent = new Intent(this.fragment.getActivity(), NotesActivity.class);
        // The id returned by saveLabel selects the label that the notes screen opens on.
        intent.putExtra("label_id", saveLabel);
        this.fragment.getActivity().startActivity(intent);
    }
}
