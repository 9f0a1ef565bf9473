package com.valrovo.reader.gui.logic;

import android.app.Activity;

import com.valrovo.reader.engine.database.DatabaseHelper;

// the number of unread messages in the inbox
public final class MessageCounter {
	private final Activity activity;

	public MessageCounter(Activity activity) {
		this.activity = activity;
	}

	public final int getUnreadCount() {
		return DatabaseHelper.getInstance(activity).getUnreadMessageCount();
	}
}
