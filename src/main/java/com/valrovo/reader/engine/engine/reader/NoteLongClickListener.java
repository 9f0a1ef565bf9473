/*
 * Long-press counterpart of the note-choice click handler. It passes the pressed NoteItem to
 * FloatOptionsPanel.handleNoteChoice with the long-press flag set to true, no checked callback,
 * and onDone as the final callback. It shows a confirmation toast for type 0 items and leaves the
 * dialog open.
 */
package com.valrovo.reader.engine.engine.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

final class NoteLongClickListener implements AdapterView.OnItemLongClickListener {
    final SearchResultAdapter adapter;
    final int position;
    final SharedPreferences preferences;
    final Activity activity;
    final String title;
    final AlertDialog dialog;
    final boolean[] selected;
    final Runnable onDone;

    NoteLongClickListener(SearchResultAdapter adapterParam, int positionParam, SharedPreferences preferencesParam,
                           Activity activityParam, String titleParam, AlertDialog dialogParam, boolean[] selected,
                           Runnable doneParam) {

        this.adapter = adapterParam; 
		this.position = positionParam;
        this.preferences = preferencesParam;
        this.activity = activityParam;
        this.title = titleParam;

        this.dialog = dialogParam;
		this.selected = selected;
		this.onDone = doneParam;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
        FloatOptionsPanel.handleNoteChoice(
                (NoteItem) this.adapter.getItem(index),
                this.position,
                this.preferences,
                this.activity,
                this.title,
                this.dialog,
                true,
                this.selected,
                null,
                this.onDone
        );
        // The item is fetched again from the adapter after handleNoteChoice; the toast appears
        // only when its type is 0.
        if (((NoteItem) this.adapter.getItem(index)).type == 0) {
            Toast.makeText(this.activity, R.string.text_is_added_to_note, Toast.LENGTH_SHORT).show();
        }
        // Returning true consumes the long press, so Android does not also deliver a normal click
        // for it.
        return true;
    }
}
