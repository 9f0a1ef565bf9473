/*
 * Finds book folders on disk and loads lists of them on a background thread, posting each result
 * back through a Handler. loadBooks stores the list and the listener and then starts run on a new
 * thread. run loads each file through BookLoader in list order.
 */
package com.valrovo.reader.engine.book;

import android.os.Handler;

import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.gui.logic.BookLoader;

import java.io.File;
import java.util.ArrayList;

public final class BookScanner implements Runnable {
	ArrayList<File> foundBooks;
	ArrayList<File> pendingFiles;
	
	BookScanListener listener;
	
	int progress;
	
	private boolean cancelled;
	
	/**
	 * A directory counts as a book only when out.xml, bookinfo.xml, toc.xml and pic all exist
	 * directly inside it, and its subfolders are then not searched. Plain files are ignored.
	 * listFiles returns null for an unreadable directory, which ends that branch.
	 */
	final void findBooks(File dir) {
		if (dir.isFile()) {
			return;
		}
		
		final boolean isBook = dir.isDirectory() && new File(dir, "out.xml").exists() && new File(dir, "bookinfo.xml").exists() && new File(dir, "toc.xml").exists() && new File(dir, "pic").exists();
		
		if (isBook) {
			foundBooks.add(dir);
			return;
		}
							
		final File[] entries = dir.listFiles();
		if (entries == null) {
			return;
		}
		for (File entry : entries) {				
			findBooks(entry);			
		}
	}
	
	/**
	 * The Handler is created with the object, so posted tasks run on the thread that constructed
	 * the scanner, and that thread must have a Looper.
	 */
	final Handler handler = new Handler();

	public final void cancel() {
		cancelled = true;
	}
	
	public final void loadBook(File file, BookLoadCallback callback) {
		new BookLoadThread(this, callback, file).start();
	}
	
	public final void loadBooks(ArrayList<File> books, BookScanListener listener) {
		this.pendingFiles = books;
		this.listener = listener;
		
		new Thread(this).start();
	}
	
	@Override
	public final void run() {
		progress = 0;
		
		for (File file : pendingFiles) {
			final BookEntry book = BookLoader.loadBook(file);
			
			if (listener != null) {
				// One task is posted per file, in list order. With a null listener the files are
				// still loaded but nothing is posted.
				handler.post(new BookLoadedTask(this, book));
			}
		}
	}
}
