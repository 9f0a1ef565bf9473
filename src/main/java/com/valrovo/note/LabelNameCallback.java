package com.valrovo.note;

import android.text.TextUtils;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

/**
 * Creates a label under the adapter's current label when none was given; otherwise renames the
 * given one.
 */
final class LabelNameCallback implements com.afollestad.materialdialogs.MaterialDialog.InputCallback {
	private final NoteViewHolder holder;
	final Label label;

	LabelNameCallback(NoteViewHolder holder, Label label) {
		this.holder = holder;
		this.label = label;
	}

	@Override
	public final void onInput(com.afollestad.materialdialogs.MaterialDialog dialog, CharSequence text) {
		String name = text.toString();
		// Empty input falls back to the default new-label name, so a label is never saved without
		// a name.
		if (TextUtils.isEmpty(name)) {
			name = holder.adapter.activity.getString(R.string.new_label);
		}
		if (label == null) {
			Label label = new Label();
			label.name = name;
			label.parentId = holder.adapter.labelId;
			LabelDao.saveLabel(label);
		} else {
			label.name = name;
			LabelDao.updateLabel(label);
		}
		holder.adapter.notifyDataSetChanged();
	}
}
