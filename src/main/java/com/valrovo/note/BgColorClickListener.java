/*
 * Serves the text background button in two roles: a click opens the note colour dialog with this
 * object as its callback, and the colour chosen there becomes the background of the editor's text.
 */
package com.valrovo.note;

import android.view.View;

import com.flask.colorpicker.builder.ColorPickerClickListener;

final class BgColorClickListener implements View.OnClickListener, ColorPickerClickListener {
    final NoteEditorFragment fragment;

    BgColorClickListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.showNoteColorDialog(this);
    }

    @Override
    public void onClick(int color) {
        this.fragment.editor.setTextBackgroundColor(color);
    }
}
