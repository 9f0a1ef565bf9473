package com.valrovo.books;

import android.support.v7.widget.dt;
import android.view.View;

final class MenuButtonClickListener implements View.OnClickListener {
    final dt menu;
    final BookViewHolder holder;

    MenuButtonClickListener(BookViewHolder holder1, dt p) {
        holder = holder1;
        menu = p;
    }

    @Override
    public final void onClick(View v) {
        menu.c();
    }
}
