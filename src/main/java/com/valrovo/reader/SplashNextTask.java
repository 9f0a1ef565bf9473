/*
 * Runnable that calls SplashActivity.goOn on the activity it was built with, on whatever thread
 * runs it.
 */
package com.valrovo.reader;

final class SplashNextTask implements Runnable {
	final SplashActivity activity;

	SplashNextTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.goOn();
	}
}
