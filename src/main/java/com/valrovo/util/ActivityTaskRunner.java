package com.valrovo.util;

import android.app.Activity;

// the same job as ProgressRunner, with the activity first
public final class ActivityTaskRunner {

	public static void runWithDialog(Activity activity, String message, Runnable task) {
		ProgressRunner.runWithDialog(message, activity, task);
	}
}
