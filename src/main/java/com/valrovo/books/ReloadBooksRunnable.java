package com.valrovo.books;

final class ReloadBooksRunnable implements Runnable {
final BooksActivity activity;

ReloadBooksRunnable(BooksActivity activity) {
	this.activity = activity;
}

@Override
public final void run() {
	activity.reloadBooks();
}
}
