/*
 * Handles a choice in the restore dialog's list. It prints the chosen item, then runs a
 * RestoreTask for the chosen index under a "Restoring..." progress dialog, passing itself so that
 * the task can reach the items, activity, title and handler stored here.
 */
package com.valrovo.reader.engine.database;

import android.app.Activity;
import android.os.Handler;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valrovo.util.ActivityTaskRunner;

final class RestoreDialogListener implements MaterialDialog.ListCallback {
	final String[] items;
	final Activity activity;
	final String title;
	final Handler handler;

	RestoreDialogListener(final String[] items, final Activity activity, final String title, final Handler handler) {
		this.items = items;
		this.activity = activity;
		this.title = title;
		this.handler = handler;
	}

	@Override
	public void onSelection(MaterialDialog dialog, android.view.View itemView, int which, CharSequence text) {
		System.out.println("dialog = " + this.items[which]);
		ActivityTaskRunner.runWithDialog(this.activity, "Restoring...",
				new RestoreTask(this, which));
	}
}
