/*
 * Dispatches the floating panel's popup menu. Three items open web lookups of the selection
 * through openSearchUrl. Three more search the selected text online in the app, in the current
 * book or across all books. The last one swaps the options for the comment panel.
 */
package com.valrovo.reader.engine.engine.reader;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.engine.search.SearchActivityAllBook;
import com.valrovo.search.OnlineSearchActivity;

final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final FloatOptionsPanel owner;

    MenuItemClickListener(FloatOptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.float_option_search) {
            FloatOptionsPanel.openSearchUrl(owner, "http://www.google.com/#q=");
        }
        if (item.getItemId() == R.id.float_option_wiki) {
            FloatOptionsPanel.openSearchUrl(owner, "http://www.wikifeqh.ir/");
        }
        if (item.getItemId() == R.id.float_option_translate) {
            FloatOptionsPanel.openSearchUrl(owner, "https://translate.google.com/#fa/en/");
        }
        // Online search receives the selection under the "default-query" extra, while the
        // all-books search below expects it under "q".
        if (item.getItemId() == R.id.float_option_Search_in_valrovo) {
            String s = owner.getSelectedText();
            Intent intent = new Intent(owner.activity, OnlineSearchActivity.class);
            intent.putExtra("default-query", s);
            owner.activity.startActivity(intent);
        }
        if (item.getItemId() == R.id.float_option_Search_in_book) {
            String s = owner.getSelectedText();

            owner.activity.searchPanel.search(s, true);
        }
        if (item.getItemId() == R.id.float_option_Search_in_All_book)
        {
            String s = owner.getSelectedText();
            Intent intent = new Intent(owner.activity, SearchActivityAllBook.class);
            intent.putExtra("q", s);
            owner.activity.startActivity(intent);
        }
        // Hides the options before opening the comment panel for editing the selection.
        if (item.getItemId() == R.id.float_option_edit_and_share) {
            owner.showOptions(false, null);
            owner.showCommentPanel(true, true, false);
        }
        // Returns false for every item, reporting the click as not consumed.
        return false;
    }
}
