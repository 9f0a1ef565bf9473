/*
 * Handles a tap on a highlight colour swatch. It stores the colour and marks the swatch. It then
 * either creates highlights for the current selection or the pending annotations, or recolours the
 * annotations already selected. Finally it starts a sync of the highlight table.
 */
package com.valrovo.reader.engine.engine.reader;

import android.view.View;

import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.database.HighlightEntry;
import com.valrovo.reader.engine.engine.ReaderAdapter;
import com.valrovo.sync.HighlightTable;
import com.valrovo.sync.SyncManager;

final class ColorClickListener implements View.OnClickListener {
    final FloatOptionsPanel owner;
    final int color;
    final int swatchIndex;
    final int indicatorColor;

    ColorClickListener(FloatOptionsPanel owner, int color, int swatchIndex, int indicatorColor) {
        this.owner = owner;
        this.color = color;
        this.swatchIndex = swatchIndex;
        this.indicatorColor = indicatorColor;

    }

    @Override
    public void onClick(View v) {
        // Ignored when the panel's dragDistance is above 30, so a drag that ends on a swatch does
        // not apply a colour.
        if (owner.dragDistance > 30)
            return;

        owner.prefs.edit().putInt("reader_action_mode_last_color", this.color).commit();
        FloatOptionsPanel.highlightColorSwatch(owner, swatchIndex, owner.colorWrapper);

        if (owner.selectedAnnotations == null) {
            DatabaseHelper db = DatabaseHelper.getInstance(owner.activity);
            ReaderAdapter adapter = (ReaderAdapter) owner.activity.listView.getAdapter();

            // With no pending annotations, the activity highlights the text selection itself.
            if (owner.annotations.size() == 0)
                owner.activity.highlightSelection(this.color, false);
            else {
                long nextId = -1;
                for (HighlightEntry highlight : owner.mergeAnnotationsByPage()) {
                    highlight.setColor(color);

                    highlight.setId(db.addHighlight(highlight, false));
                    // nextId is fetched once, after the first insert, and the same value is
                    // stamped on every highlight created by this tap.
                    if (nextId == -1)
                        nextId = db.getNextRelatedId();
                    highlight.setTimestamp(nextId);

                    db.updateHighlight(highlight, false);
                    adapter.addAnnotation(highlight);
                }
            }
            adapter.notifyDataSetChanged();
            adapter.refresh();
            owner.activity.resetSelection(0);
        } else
            FloatOptionsPanel.applyColorToSelection(owner, this.color);
        // Runs in both branches.
        SyncManager.getInstance().startSyncFor(HighlightTable.class.getName());
    }
}
