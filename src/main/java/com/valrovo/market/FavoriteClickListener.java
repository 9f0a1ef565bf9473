/*
 * Toggles the bound book's favorite flag, saves it in the database and refreshes the list so the
 * heart icon is redrawn.
 */
package com.valrovo.market;

import android.view.View;

import com.valrovo.reader.engine.database.DatabaseHelper;

final class FavoriteClickListener implements View.OnClickListener {
    final BookViewHolder holder;

    final BookAdapter adapter;

    FavoriteClickListener(BookViewHolder bookViewHolder, final BookAdapter bookAdapter) {
        holder = bookViewHolder;
        adapter = bookAdapter;
    }

    @Override
    public final void onClick(View view) {
        // 0 becomes 1, and any other value, whether 1 or the unknown -1, becomes 0.
        holder.book.favorite = holder.book.favorite == 0 ? 1 : 0;
        DatabaseHelper.getDefaultInstance().setFavorite(holder.book.bookNumber, holder.book.favorite == 1);
        adapter.notifyDataSetChanged();
    }
}
