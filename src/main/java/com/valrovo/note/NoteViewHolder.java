/*
 * Binds one row of the drag-sortable notes list and owns that row's listeners. A row is either a
 * note (rowType 1) or a label (rowType 0). The constructor finds the views for its row type and
 * wires menus and click handlers. Every handler later reads its row through adapter.getItemList()
 * at the position field, so setPosition must keep that field current. Taps open a note or toggle
 * selection in edit mode, long taps enter edit mode or show a label's menu, and buildHtml renders
 * a label tree for sharing.
 */
package com.valrovo.note;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.gui.OnCheckChangeListener;
import com.valrovo.gui.SmoothCheckBox;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public final class NoteViewHolder extends DragItemAdapter<ListItem, NoteViewHolder>.ViewHolder {
	/**
	 * Index into the adapter's item list read by every listener of this holder; a stale value
	 * makes them act on another row.
	 */
	int position;
	final NoteListAdapter adapter;
	final OnCheckChangeListener checkListener = new CheckListener(this);
	View flagView;
	public TextView titleView;
	TextView summaryView;
	private ImageView moreButton;
	ImageView syncButton;
	SmoothCheckBox checkBox;
	View cardView;
	TextView nameView;
	TextView countView;
	ImageView folderView;
	PopupMenu popupMenu;

	public NoteViewHolder(final NoteListAdapter adapter, View view, int rowType) {
		adapter.super(view, adapter.flagId);
		this.adapter = adapter;
		flagView = view.findViewById(R.id.flag);
		// note row
		if (rowType == 1) {
			titleView = (TextView) this.itemView.findViewById(R.id.textView11);
			summaryView = (TextView) this.itemView.findViewById(R.id.textView2);
			moreButton = (ImageView) this.itemView.findViewById(R.id.more);
			syncButton = (ImageView) this.itemView.findViewById(R.id.sync);
			syncButton.setColorFilter(ContextCompat.getColor(adapter.activity, R.color.red_soft_light),
					PorterDuff.Mode.SRC_IN);
			checkBox = (SmoothCheckBox) this.itemView.findViewById(R.id.check);
			cardView = this.itemView.findViewById(R.id.cardView);
			// Checkbox changes flow into the row's ListItem through CheckListener.
			checkBox.setOnCheckChangeListener(checkListener);
			PopupMenu popup = new PopupMenu(moreButton.getContext(), moreButton);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.menu_note_editing, popup.getMenu());
			moreButton.setOnClickListener(new MoreMenuClickListener(this, popup));
			syncButton.setOnClickListener(new SyncClickListener(this));
			popup.setOnMenuItemClickListener(new NoteRowMenuListener(this));
		}
		// label row
		if (rowType == 0) {
			nameView = (TextView) this.itemView.findViewById(R.id.name);
			countView = (TextView) this.itemView.findViewById(R.id.count);
			folderView = (ImageView) this.itemView.findViewById(R.id.folder);
			// Tapping a label row opens that label's notes screen and touches the label first;
			// nothing happens if the position no longer holds a label.
			this.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ListItem item = adapter.getItemList().get(position);
					if (adapter.isLabel(position)) {
						Intent intent = new Intent(adapter.activity, NotesActivity.class);
						intent.putExtra("label_id", item.label.id);
						LabelDao.touchLabel(item.label.id);
						adapter.activity.startActivity(intent);
					}
				}
			});
			ImageView moreView = (ImageView) this.itemView.findViewById(R.id.more);
			// The label menu is anchored on the whole row, so both the more icon and a long press
			// can show it.
			popupMenu = new PopupMenu(this.itemView.getContext(), this.itemView);
			MenuInflater inflater = popupMenu.getMenuInflater();
			inflater.inflate(R.menu.label_editing, popupMenu.getMenu());
			moreView.setOnClickListener(new LabelMoreClickListener(this));
			popupMenu.setOnMenuItemClickListener(new LabelMenuListener(this));
		}
	}

	/**
	 * Recursively renders a label subtree as HTML. The label title becomes a heading at level
	 * indention, each note adds an optional h6 title plus its raw body, and each child follows
	 * after a line break one level deeper. Label "A" with note "n"/"b" and child "B" gives "<h1>
	 * A</h1><h6>n</h6>b\r\n<h2> B</h2>". The other three parameters are only passed down the
	 * recursion.
	 */
	String buildHtml(LabelNode rootNote, String symbol, String nodeSeparator, String labelReferenceSymbol, int indention) {
		if (rootNote == null) return "";
		StringBuilder out = new StringBuilder();
		out.append("<h" + indention + "> " + rootNote.title + "</h" + indention + ">");

		if (rootNote.notes != null) {
			for (Note note : rootNote.notes) {
				String title = "";
				if (!TextUtils.isEmpty(note.title)) {
					title = "<h6>" + note.title + "</h6>";
				}
				String content = title + note.body;
				out.append(content);
			}
		}
		if (rootNote.children != null) {
			for (LabelNode row : rootNote.children) {
				String labelContent = buildHtml(row, symbol, nodeSeparator, labelReferenceSymbol, indention + 1);
				// A child yields empty text only when it is null, since any non-null node emits at
				// least its heading.
				if (!TextUtils.isEmpty(labelContent)) {
					out.append("\r\n" + labelContent);
				}
			}
		}
		return out.toString();
	}

	public final void setPosition(int newPosition) {
		position = newPosition;
	}

	@Override
	public final void onItemClicked(View view) {
		ListItem item = adapter.getItemList().get(position);
		if (adapter.isEditMode()) {
			// In edit mode a tap toggles the row, then the count covers only checked non-label
			// rows. For example, three checked notes plus one checked label report 3 against the
			// full list size.
			item.checked = !item.checked;
			checkBox.setChecked(item.checked);
			if (adapter.listener != null) {
				int selectedCount = 0;
				for (ListItem row : adapter.getItemList()) {
					if (row.checked && !row.isLabel) {
						selectedCount++;
					}
				}
				adapter.listener.onSelectionCountChanged(selectedCount, adapter.getItemList().size());
			}
		} else {
			openNote(item);
		}
	}

	void openNote(ListItem item) {
		Intent intent = new Intent(adapter.activity, NotesActivity.class);
		intent.putExtra("id", item.note.id);
		int parentLabelId = adapter.labelId;
		// For a note whose order is 1, its first linked label replaces the adapter's label id as
		// the parent; a note without labels keeps the adapter's id.
		if (item.note.order == 1) {
			ArrayList<Integer> ids = NoteLabelRelation.getLabelIds(item.note.id);
			if (ids.size() > 0) {
				parentLabelId = ids.get(0);
			}
		}
		intent.putExtra("label_id", parentLabelId);
		LabelDao.touchLabel(parentLabelId);
		adapter.activity.startActivity(intent);
	}

	@Override
	public final boolean onItemLongClicked(View view) {
		// A long press on a label only shows its menu and returns false. On a note it clears every
		// check, checks just this row, turns on edit mode and reports one selected.
		if (adapter.isLabel(position)) {
			popupMenu.show();
			return false;
		}

		for (ListItem row : adapter.getItemList()) {
			row.checked = false;
		}

		adapter.getItemList().get(position).checked = true;
		adapter.setEditMode(true);

		if (adapter.listener != null) {
			adapter.listener.onSelectionCountChanged(1, adapter.getItemList().size());
		}

		// Redraws the whole list so every row shows its cleared or set checkbox.
		adapter.notifyDataSetChanged();
		return true;
	}

}
