/*
 * Shows a row's overflow popup menu when its more button is tapped. The adapter builds that menu
 * once per row view.
 */
package com.valrovo.dics;

import android.support.v7.widget.PopupMenu;
import android.view.View;

final class MenuOpenClickListener implements View.OnClickListener {

    final DictionaryAdapter adapter;
    final PopupMenu menu;

    MenuOpenClickListener(DictionaryAdapter adapter, PopupMenu menu) {
        this.adapter = adapter;
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {
        menu.show();
    }
}
