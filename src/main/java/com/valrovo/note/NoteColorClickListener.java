package com.valrovo.note;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.flask.colorpicker.builder.ColorPickerClickListener;

/**
 * Click handler for one colour swatch in the note colour dialog. It closes the dialog and then
 * passes its fixed colour to the callback it was given.
 */
final class NoteColorClickListener implements View.OnClickListener {
    final NoteEditorFragment fragment;
    final ColorPickerClickListener colorListener;
    final int color;
    final MaterialDialog dialog;

    NoteColorClickListener(NoteEditorFragment noteEditorFragment, ColorPickerClickListener colorListener, int color, MaterialDialog dialog) {
        this.fragment = noteEditorFragment;
        this.colorListener = colorListener;
        this.color = color;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the callback runs, so whatever the callback does happens
        // with the dialog already closed.
        this.dialog.dismiss();
        this.colorListener.onClick(this.color);
    }
}
