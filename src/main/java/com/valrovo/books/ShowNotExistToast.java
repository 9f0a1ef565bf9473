/*
 * Shows a short toast saying the book does not exist; the holder's download path hands it to the
 * library refresher as the action for a missing book.
 */
package com.valrovo.books;

import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

final class ShowNotExistToast implements Runnable {
    final BookViewHolder holder;

    ShowNotExistToast(BookViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        Toast.makeText(holder.adapter.context, R.string.book_not_exist, Toast.LENGTH_SHORT).show();
    }
}
