package com.valrovo.reader.engine.engine.reader;

/**
 * An entry of the note chooser: a note, a label (folder) or an action.
 * type: 0 note, 1 label, 2 new note, 3 last selected note, 4 last selected label, 5 new label.
 */
public final class NoteItem {
    public int id;
    public int type;
    public String title;
    public String subtitle;

    public NoteItem(int id, int type, String title) {
        this.id = id;
        this.type = type;
        this.title = title;
    }
}
