/*
 * Shows the holder's popup menu when the row's more button is tapped.
 */
package com.valrovo.books;

import android.support.v7.widget.PopupMenu;
import android.view.View;

final class MenuButtonClickListener implements View.OnClickListener {
    final PopupMenu menu;
    final BookViewHolder holder;

    MenuButtonClickListener(BookViewHolder holder, PopupMenu menu) {
        this.holder = holder;
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        menu.show();
    }
}
