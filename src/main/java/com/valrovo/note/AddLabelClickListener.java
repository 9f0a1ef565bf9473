package com.valrovo.note;

import android.view.View;

final class AddLabelClickListener implements View.OnClickListener {
    final NoteEditFragment fragment;

    AddLabelClickListener(final NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        this.fragment.redo();
    }
}
