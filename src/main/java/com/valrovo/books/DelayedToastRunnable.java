package com.valrovo.books;

import android.app.Activity;

final class DelayedToastRunnable implements Runnable {
    final Activity activity;
    final int index;

    DelayedToastRunnable(Activity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void run() {
        BookUtils.openBook(activity, index);
    }
}
