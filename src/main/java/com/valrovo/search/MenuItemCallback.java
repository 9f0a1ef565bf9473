/*
 * Acts on text selected in an online page once SelectionManager delivers it, based on which
 * selection menu item was tapped. The note item builds a note from the current
 * PageContentFragment's book name, page and book number plus the selected text, then opens the
 * note dialog. The copy item puts the text on the clipboard. Items with other ids do nothing.
 */
package com.valrovo.search;

import android.view.MenuItem;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.engine.ReaderActivity;
import com.valrovo.reader.engine.engine.reader.FloatOptionsPanel;

final class MenuItemCallback implements SelectionCallback {

    final MenuItem item;
    final OnlineSearchActivity activity;

    MenuItemCallback(OnlineSearchActivity activity, MenuItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onSelected(String result) {

        final OnlineSearchActivity activity = this.activity;

        if (item.getItemId() == R.id.note) {
            // The book details come from the fragment that SelectionManager reports as current,
            // not from this callback.
            final PageContentFragment fragment = SelectionManager.getInstance().getCurrentFragment();
            final String bookName = fragment.bookName;
            final String page = fragment.page;
            final String bookNumber = fragment.bookNumber;
            int type = 3;
            FloatOptionsPanel.showNoteSelectionDialog(activity,
                    ReaderActivity.createNote(bookName, null, page, result, null, type, bookNumber), 0,
                    new AfterNoteAddedTask(this),
                    new ContinuousDismissTask(this),
                    new NoteDialogDismissTask(this));
        }

        if (item.getItemId() == R.id.copy) {
            FloatOptionsPanel.copyToClipboard(result, this.activity);
        }
    }
}
