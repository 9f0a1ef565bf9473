package com.valrovo.note;

import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Told of each colour touched in the picker; the colour is taken only by the dialog's positive button.
 */
final class ColorPickerListener implements OnColorSelectedListener {
    final NoteEditorFragment fragment;

    ColorPickerListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onColorSelected(int selectedColor) {
    }
}
