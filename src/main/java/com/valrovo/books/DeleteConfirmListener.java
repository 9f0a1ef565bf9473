/*
 * Handles the OK button of the delete dialog. It starts a delete task for the single book id on a
 * new thread and attaches a completion listener that updates the list.
 */
package com.valrovo.books;

import android.content.DialogInterface;

import com.valrovo.reader.engine.BookDeleteTask;

import java.util.ArrayList;

final class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
    final BookViewHolder holder;
	final long bookId;

	DeleteConfirmListener(BookViewHolder holder, long id) {
		this.holder = holder;
		bookId = id;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(new Integer((int) bookId));
		BookDeleteTask task = BookDeleteTask.create(ids);
		task.setListener(new DeleteCompleteListener(this));
		new Thread(task).start();
	}
}
