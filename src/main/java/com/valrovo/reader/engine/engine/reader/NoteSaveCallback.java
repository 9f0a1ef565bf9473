/*
 * Input callback of a material dialog that asks for a new label name. It saves a Label with the
 * entered name under parentId through LabelDao. It then hands the returned label id, along with
 * the text and the other context captured at construction, to
 * FloatOptionsPanel.addTextWithoutItem.
 */
package com.valrovo.reader.engine.engine.reader;

import android.app.Activity;
import android.content.SharedPreferences;

import com.valrovo.note.Label;
import com.valrovo.note.LabelDao;

final class NoteSaveCallback implements com.afollestad.materialdialogs.MaterialDialog.InputCallback {
    final int parentId;
    final String text;

    final String notesOpenDialog;
    final Activity activity;
    final boolean updateTextOnly;
    final Runnable onDone;

    final SharedPreferences preferences;
	final Runnable onCancel;

    NoteSaveCallback(
            int parentId, String text, String notesOpenDialog, Activity act, boolean updateTextOnly, Runnable done, SharedPreferences prefs, Runnable cancel) {
        this.parentId = parentId;
        this.text = text;
        this.notesOpenDialog = notesOpenDialog;
        this.activity = act;
        this.updateTextOnly = updateTextOnly;
        this.onDone = done;
        this.preferences = prefs;
        this.onCancel = cancel;
    }

    @Override
    public final void onInput(com.afollestad.materialdialogs.MaterialDialog dialog, CharSequence input) {
        // The input is used exactly as typed; no trimming or emptiness check is made here.
        String labelText = input.toString();
        Label label = new Label();
        label.name = labelText;
        label.parentId = this.parentId;
        // The id returned by saveLabel is the one passed on to addTextWithoutItem, which ties the
        // text to the new label.
        int labelId = LabelDao.saveLabel(label);
        FloatOptionsPanel.addTextWithoutItem(this.text, this.notesOpenDialog, labelId, this.activity, this.updateTextOnly, this.onDone, this.preferences, this.onCancel);
    }
}
