/*
 * Deletes each checked note when the delete dialog's positive button is pressed, from the database
 * and from the adapter's list, then calls clearSearchText, which leaves edit mode, and redraws the
 * list.
 */
package com.valrovo.note;

import android.content.DialogInterface;

import java.util.Iterator;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;

    DeleteConfirmListener(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        Iterator listItemIterator = fragment.adapter.getItemList().iterator();
        while (listItemIterator.hasNext()) {
            ListItem listItem = (ListItem) listItemIterator.next();
            // Checked labels stay; only notes are deleted.
            if ((listItem.checked) && (!listItem.isLabel)) {
                Note.deleteNote(listItem.note.id, fragment.getActivity());
                // Removing through the iterator keeps the loop valid while the list shrinks.
                listItemIterator.remove();
            }
        }
        fragment.clearSearchText();
        fragment.adapter.notifyDataSetChanged();
    }
}
