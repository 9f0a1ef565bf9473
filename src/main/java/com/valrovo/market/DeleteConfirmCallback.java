/*
 * Runs after OK in the delete dialog: it removes the installed book by its book number, resets the
 * row's cached install state and refreshes the list.
 */
package com.valrovo.market;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valrovo.reader.engine.BookManager;

final class DeleteConfirmCallback implements MaterialDialog.SingleButtonCallback {
    final DeleteClickListener owner;

    DeleteConfirmCallback(DeleteClickListener deleteClickListener) {
        owner = deleteClickListener;
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        BookManager.getInstance(owner.view.getContext()).deleteBook(owner.holder.book.bookNumber);
        // With -1, the next bind looks the book up in the database again instead of showing it as
        // installed.
        owner.holder.book.installedId = -1L;
        owner.adapter.notifyDataSetChanged();
    }
}
