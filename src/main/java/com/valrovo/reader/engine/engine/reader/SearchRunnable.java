/*
 * Runs one note search for the text captured at creation and refills the owner's adapter. Queries
 * of two characters or fewer restore the full note list. Longer queries are normalized and matched
 * against labels, which become type 1 items, and notes, which become type 0 or 4 items. The
 * results are sorted by descending type and shown, and then the shared flag slot is set to true.
 */
package com.valrovo.reader.engine.engine.reader;

import android.database.Cursor;
import android.text.TextUtils;

import com.valrovo.note.LabelDao;
import com.valrovo.note.Note;
import com.valrovo.reader.engine.book.TextNormalizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

final class SearchRunnable implements Runnable {
    final CharSequence text;
    final NoteSearchWatcher owner;

    SearchRunnable(NoteSearchWatcher noteSearchWatcher, CharSequence charSequence) {
        this.owner = noteSearchWatcher;
        this.text = charSequence;
    }

    @Override
    public final void run() {
        if (TextUtils.isEmpty(this.text) || this.text.length() <= 2) {
            this.owner.adapter.clear();
            this.owner.adapter.addAll(this.owner.allNotes);
            this.owner.adapter.notifyDataSetChanged();
            return;
        }
        // The query is normalized with toPersian and then stripSymbols, and the same string feeds
        // both the label and the note searches.
        String stripSymbols = TextNormalizer.stripSymbols(TextNormalizer.toPersian(this.text.toString()));
        ArrayList arrayList = new ArrayList();
        long nanoTime = System.nanoTime();
        for (Iterator iterator = com.google.common.collect.Collections2.transform(LabelDao.searchLabels(stripSymbols.toString(), this.owner.activity), new NoteItemFunction(this.owner)).iterator(); iterator.hasNext();) {
            NoteItem noteItem = (NoteItem) iterator.next();
            arrayList.add(noteItem);
        }
        Cursor searchNotes = Note.searchNotes(this.owner.activity, stripSymbols);
        System.out.println("### [Note-Search] getNotesFilterCursor timer = " + ((System.nanoTime() - nanoTime) / 1000000L));
        if (searchNotes.moveToFirst()) {
            do {
                // Columns are read by index, so this depends on the column order of the cursor
                // that Note.searchNotes returns.
                int id = searchNotes.getInt(0);
                String title = searchNotes.getString(3);
                String snippet = searchNotes.getString(4);
                String labelName = searchNotes.getString(6);
                int folderFlag = searchNotes.getInt(5);
                if (!TextUtils.isEmpty(title)) {
                    snippet = title + "<br/>" + snippet;
                }
                // Notes with flag 1 in column 5 become type 0 and all others type 4. A non-empty
                // title is placed before the snippet on its own line.
                NoteItem noteItem = new NoteItem(id, folderFlag == 1 ? 0 : 4, snippet);
                noteItem.subtitle = labelName;
                arrayList.add(noteItem);
            } while (searchNotes.moveToNext());
        }
        searchNotes.close();
        System.out.println("### [Note-Search] getNotesFilterCursor tolist timer = " + ((System.nanoTime() - nanoTime) / 1000000L));
        // After sorting, type 4 notes come first, then labels, then type 0 notes.
        Collections.sort(arrayList, new ItemTypeComparator(this.owner));
        this.owner.adapter.clear();
        this.owner.adapter.addAll(arrayList);
        this.owner.adapter.setCursor(searchNotes);
        this.owner.adapter.notifyDataSetChanged();
        this.owner.foundFlag[0] = true;
    }
}
