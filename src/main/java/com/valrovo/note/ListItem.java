package com.valrovo.note;

/**
 * A row of the note list: a label (folder) or a note.
 */
final class ListItem {
    Label label;
    NoteItem note;
    boolean isLabel;
    /** selected in edit mode */
    boolean checked;

    static ListItem fromLabel(Label label) {
        ListItem item = new ListItem();
        item.label = label;
        item.isLabel = true;
        return item;
    }

    static ListItem fromNote(NoteItem note) {
        ListItem item = new ListItem();
        item.note = note;
        return item;
    }
}
