package com.valrovo.reader.engine.engine.reader;

import com.valrovo.note.Label;

final class NoteIdToItemFunction implements com.google.common.base.c {

    @Override
    public Object a(Object from) {
        Label label = (Label) from;
        NoteItem noteItem = new NoteItem(label.id, 1, FloatOptionsPanel.access$1700(label));
        return noteItem;
    }
}
