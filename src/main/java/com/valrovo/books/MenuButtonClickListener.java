package com.valrovo.books;

import android.support.v7.widget.PopupMenu;
import android.view.View;

final class MenuButtonClickListener implements View.OnClickListener {
    final PopupMenu menu;
    final BookViewHolder holder;

    MenuButtonClickListener(BookViewHolder holder1, PopupMenu p) {
        holder = holder1;
        menu = p;
    }

    @Override
    public final void onClick(View v) {
        menu.show();
    }
}
