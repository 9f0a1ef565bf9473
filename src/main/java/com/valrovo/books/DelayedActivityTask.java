/*
 * Runnable that opens book number bookNumber from the given activity via BookUtils.openBook, so
 * the call can be posted to run later.
 */
package com.valrovo.books;

import android.app.Activity;

final class DelayedActivityTask implements Runnable {
final Activity activity;

final int bookNumber;

DelayedActivityTask(Activity activity, int bookNumber) {
	this.activity = activity;
	this.bookNumber = bookNumber;
}

@Override
public final void run() {
	BookUtils.openBook(activity, bookNumber);
}
}
