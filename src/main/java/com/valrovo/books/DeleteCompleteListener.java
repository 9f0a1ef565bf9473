/*
 * Runs when a book delete task finishes. It removes the row at the holder's data position and sets
 * the pager's item count to the new list size so the adapter's total stays right. It then
 * broadcasts that the book list changed and rebinds every row.
 */
package com.valrovo.books;

import android.content.Intent;

import com.valrovo.reader.engine.TaskListener;

final class DeleteCompleteListener implements TaskListener {
    final DeleteConfirmListener confirm;

    DeleteCompleteListener(DeleteConfirmListener confirmListener) {
        confirm = confirmListener;
    }

    @Override
    public final void onProgress(int i, int j) {}

    @Override
    public final void onComplete() {
        confirm.holder.adapter.getItemList().remove(confirm.holder.position);
        confirm.holder.adapter.pager.itemCount = confirm.holder.adapter.getItemList().size();
        confirm.holder.adapter.context.sendBroadcast(new Intent("com.valrovo.action_change_book_list"));
            confirm.holder.adapter.notifyDataSetChanged();
    }
}
