/*
 * Long-press handler on a color choice in a dialog. It closes that dialog and opens the fragment's
 * color picker with a NoteColorSaver. The saver reads this object's preferences, position and
 * callback to store and report the chosen color.
 */
package com.valrovo.note;

import android.content.SharedPreferences;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.flask.colorpicker.builder.ColorPickerClickListener;

final class NoteColorLongClickListener implements View.OnLongClickListener {
    final NoteEditorFragment fragment;
    final MaterialDialog dialog;
    final SharedPreferences preferences;
    final int position;
    final ColorPickerClickListener colorCallback;

    NoteColorLongClickListener(NoteEditorFragment noteEditorFragment, MaterialDialog dialog, SharedPreferences sharedPreferences, int i, ColorPickerClickListener colorListener) {
        this.fragment = noteEditorFragment;
        this.dialog = dialog;
        this.preferences = sharedPreferences;
        this.position = i;
        this.colorCallback = colorListener;
    }

    @Override
    public boolean onLongClick(View view) {
        this.dialog.dismiss();
        this.fragment.showColorPickerDialog(new NoteColorSaver(this));
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
