package com.valrovo.reader.engine.engine.reader;

import com.valrovo.note.Note;

final class NoteToItemFunction implements com.google.common.base.c {

    @Override
    public Object a(Object to) {
        Note note = (Note) to;
        return new NoteItem((int) note.id, 0, note.title);
    }
}
