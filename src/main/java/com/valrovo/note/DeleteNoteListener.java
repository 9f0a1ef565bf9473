/*
 * When the delete dialog's OK button is pressed, deletes the note from storage, removes the
 * holder's current row from the adapter list and redraws the list.
 */
package com.valrovo.note;

import android.content.DialogInterface;

final class DeleteNoteListener implements DialogInterface.OnClickListener {
	private final NoteViewHolder holder;
	private final long noteId;

	DeleteNoteListener(NoteViewHolder holder, long noteId) {
		this.holder = holder;
		this.noteId = noteId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Note.deleteNote(noteId, holder.adapter.activity);
		holder.adapter.getItemList().remove(holder.position);
		holder.adapter.notifyDataSetChanged();
	}
}
