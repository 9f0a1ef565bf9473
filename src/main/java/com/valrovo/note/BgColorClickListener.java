package com.valrovo.note;

import android.view.View;

import com.flask.colorpicker.a.a_2;

final class BgColorClickListener implements View.OnClickListener, a_2 {
    final NoteEditorFragment fragment;

    BgColorClickListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.showNoteColorDialog(this);
    }

    @Override
    public void a(int color) {
        this.fragment.editor.setTextBackgroundColor(color);
    }
}
