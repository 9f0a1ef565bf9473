package com.valrovo.reader.engine.database;

import android.app.Activity;
import android.os.Handler;

import com.afollestad.materialdialogs.s;
import com.valrovo.util.ActivityTaskRunner;

final class RestoreDialogListener implements s {
	final String[] items;
	final Activity activity;
	final String title;
	final Handler handler;

	RestoreDialogListener(final String[] items, final Activity activity, final String title, final Handler hnd) {
		this.items = items;
		this.activity = activity;
		this.title = title;
		this.handler = hnd;
	}

	@Override
	public void a(int which) {
		System.out.println("dialog = " + this.items[which]);
		ActivityTaskRunner.runWithDialog(this.activity, "Restoring...",
				new RestoreTask(this, which));
	}
}
