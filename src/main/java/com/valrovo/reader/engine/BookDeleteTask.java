package com.valrovo.reader.engine;

import android.os.Handler;
import android.os.Looper;

import com.valrovo.reader.MyApplication;

import java.util.ArrayList;

/*
 * Deletes the installed books of the given ids (database rows and folders) on the thread that runs it;
 * the listener hears about it on the main thread.
 */
public final class BookDeleteTask implements Runnable {
	private final ArrayList<Integer> bookIds;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private TaskListener listener;

	private BookDeleteTask(ArrayList<Integer> bookIds) {
		this.bookIds = bookIds;
	}

	public static BookDeleteTask create(ArrayList<Integer> bookIds) {
		return new BookDeleteTask(bookIds);
	}

	public final void setListener(TaskListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		final int total = bookIds.size();

		for (int i = 0; i < total; i++) {
			BookManager.getInstance(MyApplication.context).deleteBook(bookIds.get(i), true);

			final int done = i + 1;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onProgress(done, total);
					}
				}
			});
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete();
				}
			}
		});
	}
}
