/*
 * Stores the picked color under a key built from the slot position, such as note_color_at_3,
 * commits it at once, then passes the color on to the original callback.
 */
package com.valrovo.note;

import com.flask.colorpicker.builder.ColorPickerClickListener;

final class NoteColorSaver implements ColorPickerClickListener {
    final NoteColorLongClickListener parent;

    NoteColorSaver(NoteColorLongClickListener noteColorLongClickListener) {
        this.parent = noteColorLongClickListener;
    }

    @Override
    public void onClick(int i) {
        this.parent.preferences.edit().putInt("note_color_at_" + this.parent.position, i).commit();
        this.parent.colorCallback.onClick(i);
    }
}
