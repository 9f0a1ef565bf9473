package com.valrovo.note;

import android.text.TextUtils;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

final class LabelNameCallback implements com.afollestad.materialdialogs.r {
	private final NoteViewHolder holder;
	final Label label;

	LabelNameCallback(NoteViewHolder holder, Label label) {
		this.holder = holder;
		this.label = label;
	}

	@Override
	public final void a(CharSequence text) {
		String name = text.toString();
		if (TextUtils.isEmpty(name)) {
			name = holder.adapter.activity.getString(R.string.new_label);
		}
		if (label == null) {
			Label label = new Label();
			label.name = name;
			label.parentId = holder.adapter.rowType;
			LabelDao.saveLabel(label);
		} else {
			label.name = name;
			LabelDao.updateLabel(label);
		}
		holder.adapter.notifyDataSetChanged();
	}
}
