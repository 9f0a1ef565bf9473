package com.valrovo.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs only the last of a burst of actions: each call cancels the pending one and
 * schedules the new one on the main thread after the delay.
 */
public final class Debouncer {
	private final long delay;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable pending;

	public Debouncer(long delay) {
		this.delay = delay;
	}

	public final synchronized void debounce(Runnable action) {
		if (pending != null) {
			handler.removeCallbacks(pending);
		}
		pending = action;
		handler.postDelayed(action, delay);
	}
}
