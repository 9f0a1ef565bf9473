package com.valrovo.reader.engine.engine.reader;

import android.app.Activity;
import android.content.SharedPreferences;

import com.valrovo.note.Label;
import com.valrovo.note.LabelDao;

final class NoteSaveCallback implements com.afollestad.materialdialogs.MaterialDialog.InputCallback {
    final int noteType;
    final String noteId;

    final String noteBody;
    final Activity activity;
    final boolean flag;
    final Runnable onDone;

    final SharedPreferences preferences;
	final Runnable onCancel;

    NoteSaveCallback(
            int type, String id, String body, Activity act, boolean flg, Runnable done, SharedPreferences prefs, Runnable cancel) {
        this.noteType = type;
        this.noteId = id;
        this.noteBody = body;
        this.activity = act;
        this.flag = flg;
        this.onDone = done;
        this.preferences = prefs;
        this.onCancel = cancel;
    }

    @Override
    public final void onInput(com.afollestad.materialdialogs.MaterialDialog dialog, CharSequence input) {
        String labelText = input.toString();
        Label label = new Label();
        label.name = labelText;
        label.parentId = this.noteType;
        int labelId = LabelDao.saveLabel(label);
        FloatOptionsPanel.addTextWithoutItem(this.noteId, this.noteBody, labelId, this.activity, this.flag, this.onDone, this.preferences, this.onCancel);
    }
}
