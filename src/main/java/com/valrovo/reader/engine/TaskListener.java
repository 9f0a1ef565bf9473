package com.valrovo.reader.engine;

/*
 * Hears, on the main thread, how far a background task (BookDeleteTask) has got.
 */
public interface TaskListener {
	void onProgress(int done, int total);

	void onComplete();
}
