/*
 * Dialog button handler that deletes the note shown in the editor, then broadcasts the note pager
 * refresh action with that note's id under the extra "id".
 */
package com.valrovo.note;

import android.content.DialogInterface;
import android.content.Intent;

final class DeleteShownNoteListener implements DialogInterface.OnClickListener {
    final NoteEditFragment fragment;

    DeleteShownNoteListener(final NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        Note.deleteNote(this.fragment.noteId, this.fragment.getActivity());
        final Intent intent = new Intent("ir.valrovo.reader.REFRESH_NOTE_PAGER");
        intent.putExtra("id", this.fragment.noteId);
        this.fragment.getActivity().sendBroadcast(intent);
    }
}
