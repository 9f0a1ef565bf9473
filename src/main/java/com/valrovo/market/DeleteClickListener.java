/*
 * Asks for confirmation before deleting an installed book. The dialog shows the delete message
 * followed by the bound book's title, and only the OK button runs DeleteConfirmCallback, which
 * reads this listener's fields.
 */
package com.valrovo.market;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.afollestad.materialdialogs.MaterialDialog;

final class DeleteClickListener implements View.OnClickListener {
    final BookViewHolder holder;

    final FragmentActivity activity;

    final View view;

    final BookAdapter adapter;

    DeleteClickListener(final BookViewHolder bookViewHolder, FragmentActivity fragmentActivity, View view, final BookAdapter bookAdapter) {
        holder = bookViewHolder;
        activity = fragmentActivity;
        this.view = view;
        adapter = bookAdapter;
    }

    @Override
    public final void onClick(View clicked) {
        // holder.book is read at click time, so the title is that of the item currently bound to
        // the row.
        new MaterialDialog.Builder(activity)
                .content(activity.getString(R.string.delete_book_message) + "\n\n" + holder.book.title)
                .positiveText(android.R.string.ok).negativeText(android.R.string.no)
                .onPositive(new DeleteConfirmCallback(this)).show();
    }
}
