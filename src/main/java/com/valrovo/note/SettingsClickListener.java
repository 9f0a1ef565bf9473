/*
 * Opens the search settings dialog from the search screen with a CursorRefresher, through which
 * the results can be rerun with the last query.
 */
package com.valrovo.note;

import android.view.View;

import com.valrovo.reader.engine.engine.search.SearchSettings;

final class SettingsClickListener implements View.OnClickListener {
    final NoteSearchFragment fragment;
    final SearchSettings searchHelper;

    SettingsClickListener(final NoteSearchFragment fragment, final SearchSettings searchSettings) {
        this.fragment = fragment;
        this.searchHelper = searchSettings;
    }

    @Override
    public final void onClick(final View v) {
        this.searchHelper.showDialog(this.fragment.getActivity(), new CursorRefresher(this));
    }
}
