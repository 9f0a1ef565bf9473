/*
 * Copies a checkbox change onto the ListItem at the holder's current position, so selection lives
 * in the adapter's list.
 */
package com.valrovo.note;

import com.valrovo.gui.OnCheckChangeListener;

final class CheckListener implements OnCheckChangeListener {
	private final NoteViewHolder holder;

	CheckListener(NoteViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onCheckChanged(boolean isChecked) {
		final ListItem row = holder.adapter.getItemList().get(holder.position);
		row.checked = isChecked;
	}
}
