/*
 * Guava transform step that turns a Label into a type 1 NoteItem, keeping the label id and a title
 * formatted by FloatOptionsPanel.formatLabelTitle.
 */
package com.valrovo.reader.engine.engine.reader;

import com.valrovo.note.Label;

final class NoteItemFunction implements com.google.common.base.Function {
    final NoteSearchWatcher owner;

    NoteItemFunction(NoteSearchWatcher noteSearchWatcher) {
        this.owner = noteSearchWatcher;
    }

    @Override
    public final Object apply(Object from) {
        Label label = (Label) from;
        return new NoteItem(label.id, 1, FloatOptionsPanel.formatLabelTitle(label));
    }
}
