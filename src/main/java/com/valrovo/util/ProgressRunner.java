/*
 * runWithDialog shows an indeterminate dialog on the calling thread, then starts a TaskThread that
 * runs the task. When the task returns, TaskThread posts a DismissTask to the main looper to close
 * the dialog. The dialog must be created on a thread with a looper, normally the UI thread; the
 * task runs off that thread, so it must not touch views.
 */
package com.valrovo.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows a progress dialog while a task runs on a background thread, and closes it when the task ends.
 */
public final class ProgressRunner {

	public static void runWithDialog(String message, Context context, Runnable task) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		// Not cancelable, so the dialog stays open until DismissTask closes it.
		dialog.setCancelable(false);
		dialog.show();
		new TaskThread(task, dialog).start();
	}

	static final class TaskThread extends Thread {
		final Runnable task;
		final ProgressDialog dialog;

		TaskThread(Runnable task, ProgressDialog dialog) {
			this.task = task;
			this.dialog = dialog;
		}

		@Override
		public final void run() {
			task.run();
			// Dismissal is posted to the main thread, because the dialog may only be changed
			// there.
			new Handler(Looper.getMainLooper()).post(new DismissTask(dialog));
		}
	}

	static final class DismissTask implements Runnable {
		final ProgressDialog dialog;

		DismissTask(ProgressDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public final void run() {
			dialog.dismiss();
		}
	}
}
