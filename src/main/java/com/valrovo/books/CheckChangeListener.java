/*
 * Copies the check box state into the selected flag of the book at the holder's data position when
 * the box itself is tapped.
 */
package com.valrovo.books;

import com.valrovo.gui.OnCheckChangeListener;

final class CheckChangeListener implements OnCheckChangeListener {
    final BookViewHolder holder;

    CheckChangeListener(BookViewHolder bookViewHolder) {
        holder = bookViewHolder;
    }

    @Override
    public final void onCheckChanged(boolean b) {
        ((BookItem) holder.adapter.getItemList().get(holder.position)).selected = b;
    }
}
