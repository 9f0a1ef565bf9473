/*
 * Forwards the adapter's selection events to the fragment: while selecting it shows the two counts
 * in the title, and when selection ends it restores the title that was shown when this callback
 * was created.
 */
package com.valrovo.note;

import com.valrovo.books.BookListListener;
import com.valrovo.reader.engine.DigitConverter;
import com.valrovo.reader.gui.logic.ThemeHelper;

final class NoteListCallback implements BookListListener {
    public CharSequence title;
    final NoteListFragment fragment;
    String language;

    NoteListCallback(NoteListFragment fragment) {
        this.fragment = fragment;
        title = fragment.titleView.getText();
        language = ThemeHelper.getLocale(fragment.getActivity()).getLanguage();
    }

    @Override
    public final void onSelectionCountChanged(int paramInt1, int paramInt2) {
        // Counts 3 and 10 become 3 / 10 before the digits are converted for the locale's language.
        fragment.setTitle(DigitConverter.convertDigits(paramInt1 + " / " + paramInt2, language));
    }

    @Override
    public final void onStateChanged(boolean paramBoolean) {
        // onCreateOptionsMenu reapplies selectionMode when the menu is rebuilt.
        fragment.selectionMode = paramBoolean;
        if (!paramBoolean) {
            fragment.setTitle(title.toString());
        }
        fragment.setEditMode(paramBoolean);
    }
}
