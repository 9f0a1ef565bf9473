package com.valrovo.reader.engine.book;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/*
 * "Move data": finds the book folders under a chosen folder (BookScanner.findBooks), moves each into
 * the install folder and enters them in the database (BookScanner.loadBooks). The listener hears
 * about each book and the end on the main thread. Call move on the main thread.
 */
public final class FileMover implements Runnable {
	private final BookScanner scanner = new BookScanner();
	private final Handler handler = new Handler();
	private File srcDir;
	private File destDir;
	private BookScanListener listener;
	private volatile boolean cancelled;

	public final void move(File srcDir, File destDir, BookScanListener listener) {
		this.srcDir = srcDir;
		this.destDir = destDir;
		this.listener = listener;

		new Thread(this).start();
	}

	public final void cancel() {
		cancelled = true;
		scanner.cancel();
	}

	@Override
	public final void run() {
		scanner.foundBooks = new ArrayList<File>();
		scanner.findBooks(srcDir);
		destDir.mkdirs();

		final ArrayList<File> moved = new ArrayList<File>();
		for (File book : scanner.foundBooks) {
			if (cancelled) {
				break;
			}

			File target = new File(destDir, book.getName());
			if (!book.getAbsolutePath().equals(target.getAbsolutePath())) {
				try {
					if (target.exists()) {
						org.apache.commons.io.FileUtils.deleteDirectory(target);
					}
					org.apache.commons.io.FileUtils.moveDirectory(book, target);
				} catch (IOException e) {
					e.printStackTrace();
					continue;
				}
			}
			moved.add(target);
		}

		if (moved.isEmpty()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onFinished(0);
				}
			});
			return;
		}

		scanner.loadBooks(moved, listener);
	}
}
