/*
 * Orders NoteItem objects by type from highest to lowest.
 */
package com.valrovo.reader.engine.engine.reader;

import java.util.Comparator;

final class ItemTypeComparator implements Comparator {
    final NoteSearchWatcher owner;

    ItemTypeComparator(NoteSearchWatcher noteSearchWatcher) {
        this.owner = noteSearchWatcher;
    }

    @Override
    public final int compare(Object first, Object second) {
        NoteItem noteItem = (NoteItem) first;
        NoteItem noteItem2 = (NoteItem) second;
        // For example, types 4 and 1 give -1, which places the type 4 item before the type 1 item.
        return noteItem.type < noteItem2.type ? 1 : noteItem.type == noteItem2.type ? 0 : -1;
    }
}
