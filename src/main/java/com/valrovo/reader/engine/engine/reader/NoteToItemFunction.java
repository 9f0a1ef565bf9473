/*
 * Guava function that turns a Note into a NoteItem, narrowing its long id to int, with 0 as the
 * second argument.
 */
package com.valrovo.reader.engine.engine.reader;

import com.valrovo.note.Note;

final class NoteToItemFunction implements com.google.common.base.Function {

    @Override
    public Object apply(Object from) {
        Note note = (Note) from;
        return new NoteItem((int) note.id, 0, note.title);
    }
}
