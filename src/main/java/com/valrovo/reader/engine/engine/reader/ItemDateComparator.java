package com.valrovo.reader.engine.engine.reader;

import java.util.Comparator;

final class ItemDateComparator implements Comparator {
    final NoteSearchWatcher owner;

    ItemDateComparator(NoteSearchWatcher noteSearchWatcher) {
        this.owner = noteSearchWatcher;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        NoteItem noteItem = (NoteItem) obj;
        NoteItem noteItem2 = (NoteItem) obj2;
        return noteItem.type < noteItem2.type ? 1 : noteItem.type == noteItem2.type ? 0 : -1;
    }
}
