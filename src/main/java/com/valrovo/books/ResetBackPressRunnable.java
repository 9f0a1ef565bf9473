/*
 * Running it only calls resetBackPressed on the held activity, so that call can go wherever a
 * Runnable is taken.
 */
package com.valrovo.books;

final class ResetBackPressRunnable implements Runnable {
final BooksActivity activity;

ResetBackPressRunnable(BooksActivity activity) {
	this.activity = activity;
}

@Override
public final void run() {
	activity.resetBackPressed();
}
}
