/*
 * Item-click handler for a list of note choices shown in a dialog. It passes the tapped NoteItem,
 * together with the context captured at construction, to FloatOptionsPanel.handleNoteChoice with
 * the long-press flag set to false, then dismisses the dialog.
 */
package com.valrovo.reader.engine.engine.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class NoteClickListener implements AdapterView.OnItemClickListener {
    final SearchResultAdapter adapter;
    final int position;
    final SharedPreferences preferences;
    final Activity activity;
    final String title;
    final AlertDialog dialog;
    /**
     * The array reference is passed through without copying, so the caller and handleNoteChoice
     * work on the same elements.
     */
    final boolean[] selected;
    final Runnable onChecked;
    final Runnable onCancelled;

    NoteClickListener(SearchResultAdapter adapterParam, int positionParam, SharedPreferences preferencesParam,
                       Activity activityParam, String titleParam, AlertDialog dialogParam, boolean[] selectedParam,
                       Runnable onCheckedParam, Runnable onCancelledParam) {
        this.adapter = adapterParam;
        this.position = positionParam;
        this.preferences = preferencesParam;
		this.activity = activityParam;
        this.title = titleParam;
		this.dialog = dialogParam;
        this.selected = selectedParam;
        this.onChecked = onCheckedParam;
        this.onCancelled = onCancelledParam;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// The adapter item is cast to NoteItem, so the adapter must hold NoteItem instances or
		// this throws ClassCastException.
		FloatOptionsPanel.handleNoteChoice(
        		(NoteItem) this.adapter.getItem(index),
                this.position,
                this.preferences,
                this.activity,
                this.title,
                this.dialog,
                false,
                this.selected,
                this.onChecked,
                this.onCancelled
        );
        // Dismissal comes after handleNoteChoice, so that call still receives the dialog before it
        // closes.
        this.dialog.dismiss();
    }
}
