/*
 * Dialog confirm handler that deletes the editor's note and then broadcasts REFRESH_NOTE_PAGER
 * with that note's id. The delete runs first, so receivers of the broadcast see the note already
 * removed.
 */
package com.valrovo.note;

import android.content.DialogInterface;
import android.content.Intent;

final class RefreshNoteBroadcaster implements DialogInterface.OnClickListener {
    final NoteEditorFragment fragment;

    RefreshNoteBroadcaster(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Note.deleteNote(this.fragment.noteId, this.fragment.getActivity());
        Intent intent = new Intent("ir.valrovo.reader.REFRESH_NOTE_PAGER");
        intent.putExtra("id", this.fragment.noteId);
        this.fragment.getActivity().sendBroadcast(intent);
    }
}
