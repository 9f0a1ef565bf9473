/*
 * Clears the menu when the selection starts and on every prepare, so no system items appear. It
 * forwards the start, each change and the end of a selection in one TextView to ReaderActivity.
 */
package com.valrovo.reader.engine.engine;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/** The text selection of a block: the reader shows its own options panel instead of the system menu. */
final class BlockSelectionCallback implements ActionMode.Callback {
    final ReaderActivity activity;
    final TextView view;

    BlockSelectionCallback(ReaderActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.clear();
        activity.onTextSelectionStarted(view, mode);
        // Returning true keeps the selection mode alive even with an empty menu.
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        menu.clear();
        activity.onTextSelectionChanged(view);
        return true;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // The menu is always empty, so no item is handled here.
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        // The activity gets the ending mode so it can close its own options panel state.
        activity.onTextSelectionEnded(mode);
    }
}
