/*
 * Guava function that turns a Label into a NoteItem with its id, 1 as the second argument (notes
 * use 0) and the formatted title.
 */
package com.valrovo.reader.engine.engine.reader;

import com.valrovo.note.Label;

final class LabelToItemFunction implements com.google.common.base.Function {

    @Override
    public Object apply(Object from) {
        Label label = (Label) from;
        return new NoteItem(label.id, 1, FloatOptionsPanel.formatLabelTitle(label));
    }
}
