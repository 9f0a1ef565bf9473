/*
 * Shows the popup menu given at construction when its view is tapped; NoteViewHolder passes the
 * note row's menu, which is anchored on the more button.
 */
package com.valrovo.note;

import android.support.v7.widget.PopupMenu;
import android.view.View;

final class MoreMenuClickListener implements View.OnClickListener {
	private final NoteViewHolder holder;
	private final PopupMenu popupMenu;

	MoreMenuClickListener(NoteViewHolder holder, PopupMenu popupMenu) {
		this.holder = holder;
		this.popupMenu = popupMenu;
	}

	@Override
	public final void onClick(View v) {
		popupMenu.show();
	}
}
