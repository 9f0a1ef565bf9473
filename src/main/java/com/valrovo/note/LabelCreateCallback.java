package com.valrovo.note;

import android.content.Intent;
import android.text.TextUtils;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.afollestad.materialdialogs.MaterialDialog;

final class LabelCreateCallback implements MaterialDialog.InputCallback {
    final NoteEditorFragment fragment;

    LabelCreateCallback(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onInput(MaterialDialog dialog, CharSequence charSequence) {
        String name = charSequence.toString();
        // Empty input falls back to the default new-label name instead of saving a blank one.
        if (TextUtils.isEmpty(name)) {
            name = this.fragment.getString(R.string.new_label);
        }
        Label label = new Label();
        label.name = name;
        // The new label becomes a child of the label being shown, and then it opens at once.
        label.parentId = (int) this.fragment.labelId;
        int labelId = LabelDao.saveLabel(label);
        Intent intent = new Intent(this.fragment.getActivity(), NotesActivity.class);
        intent.putExtra("label_id", labelId);
        this.fragment.getActivity().startActivity(intent);
    }
}
