/*
 * Shows the holder's label popup menu when the row's more icon is tapped.
 */
package com.valrovo.note;

import android.view.View;

final class LabelMoreClickListener implements View.OnClickListener {
	private final NoteViewHolder holder;

	LabelMoreClickListener(NoteViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		holder.popupMenu.show();

	}
}
