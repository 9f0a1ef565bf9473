/*
 * Handles the popup menu of a label row. On each click the label is read from the adapter list at
 * the holder's current position. The chosen action then does one of five things: opens the label
 * in a separate task, renames it through an input dialog, confirms and deletes it with its
 * descendants, exports its tree as a shared HTML file, or moves it under another label.
 */
package com.valrovo.note;

import android.content.Intent;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.util.ProgressRunner;

final class LabelMenuListener implements PopupMenu.OnMenuItemClickListener {
	private final NoteViewHolder holder;

	LabelMenuListener(NoteViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		final ListItem row = holder.adapter.getItemList().get(holder.position);
		final Label label = row.label;
		if (item.getItemId() == R.id.open_in_new_task) {
			Intent intent = new Intent(holder.adapter.activity, NotesActivity.class);
			// NEW_TASK together with MULTIPLE_TASK starts a fresh task for the label's notes
			// screen even if one is already open.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			intent.putExtra("label_id", label.id);
			holder.adapter.activity.startActivity(intent);
		}

		if (item.getItemId() == R.id.edit) {
			// The input is prefilled with the current name, and LabelNameCallback receives
			// whatever the user types.
			new com.afollestad.materialdialogs.MaterialDialog.Builder(holder.adapter.activity).title(R.string.new_label).inputType(android.text.InputType.TYPE_CLASS_TEXT)
					.input(holder.adapter.activity.getString(R.string.label_name), (label == null) ? null : label.name, new LabelNameCallback(holder, label))
					.negativeText(android.R.string.cancel).build().show();
		}

		if (item.getItemId() == R.id.remove) {
			new com.afollestad.materialdialogs.MaterialDialog.Builder(holder.adapter.activity)
					.content(R.string.label_remove_dialog_message)
					.positiveText(R.string.remove)
					.onPositive(new DeleteLabelCallback(holder, label, holder.position))
					.negativeText(R.string.cancel)
					.show();
		}

		if (item.getItemId() == R.id.share) {
			final LabelNode rootNote = Note.loadLabelTree(holder.adapter.activity, label.id);
			final Context context = holder.adapter.activity;
			// The label tree is loaded here on the calling thread; only the file writing and
			// sharing run in ShareFileTask behind a progress dialog.
			ProgressRunner.runWithDialog(context.getString(R.string.preparing), context, new ShareFileTask(holder, context, rootNote));
		}

		if (item.getItemId() == R.id.move) {
			NoteEditFragment.showLabelPicker(holder.adapter.activity, new ChangeParentCallback(holder, label), true);
		}

		// Returning false reports the menu click as not consumed.
		return false;
	}
}
