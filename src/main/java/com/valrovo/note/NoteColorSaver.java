package com.valrovo.note;

import com.flask.colorpicker.a.a_2;

final class NoteColorSaver implements a_2 {
    final NoteColorLongClickListener parent;

    NoteColorSaver(NoteColorLongClickListener noteColorLongClickListener) {
        this.parent = noteColorLongClickListener;
    }

    @Override
    public void a(int i) {
        this.parent.preferences.edit().putInt("note_color_at_" + this.parent.position, i).commit();
        this.parent.colorCallback.a(i);
    }
}
