package com.valrovo.books;

import android.app.Activity;

final class DelayedActivityTask implements Runnable {
final Activity activity;

final int delayMillis;

DelayedActivityTask(Activity activity, int delayMillis) {
	this.activity = activity;
	this.delayMillis = delayMillis;
}

@Override
public final void run() {
	BookUtils.openBook(activity, delayMillis);
}
}
