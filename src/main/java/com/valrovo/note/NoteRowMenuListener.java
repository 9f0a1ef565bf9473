/*
 * Handles the popup menu of a note row, looking the note up in the adapter list at the holder's
 * current position. Remove asks for confirmation and hands deletion to DeleteNoteListener. Share
 * sends the note's title and plain-text body through a chooser. Open in new task goes through the
 * holder's openNote.
 */
package com.valrovo.note;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.MenuItem;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

final class NoteRowMenuListener implements PopupMenu.OnMenuItemClickListener {
	private final NoteViewHolder holder;

	NoteRowMenuListener(NoteViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		final ListItem row = holder.adapter.getItemList().get(holder.position);
		final NoteItem noteItem = row.note;
		if (item.getItemId() == R.id.remove) {
			AlertDialog.Builder builder = new AlertDialog.Builder(holder.adapter.activity);
			builder.setTitle(R.string.delete)
					.setMessage(R.string.notes_delete_message)
					.setPositiveButton(android.R.string.ok, new DeleteNoteListener(holder, noteItem.id))
					.setCancelable(true)
					.setNegativeButton(R.string.cancel, null)
					.show();
		}

		if (item.getItemId() == R.id.share) {
			final Note note = Note.loadNote(noteItem.id, holder.adapter.activity);
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, note.title);
			// A newline goes between title and body only when the title is non-empty. Title "Milk"
			// with body "eggs" gives "Milk\neggs", and an empty title gives just "eggs".
			sendIntent.putExtra(Intent.EXTRA_TEXT, note.title + (TextUtils.isEmpty(note.title) ? "" : "\n") + NoteEditorFragment.toPlainText(note.body));
			holder.adapter.activity.startActivity(Intent.createChooser(sendIntent, holder.adapter.activity.getResources().getString(R.string.action_share)));
		}

		if (item.getItemId() == R.id.open_in_new_task) {
			final ListItem row1 = holder.adapter.getItemList().get(holder.position);
			holder.openNote(row1);
		}
		return false;
	}
}
