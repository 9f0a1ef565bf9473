/*
 * Handles OK in SearchSettings.showDialog: it saves the checkbox and the seek bar into the
 * settings, then runs the optional refresh.
 */
package com.valrovo.reader.engine.engine.search;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.SeekBar;

/** Saves the search settings dialog and runs the caller's refresh. */
final class SettingsSaveListener implements DialogInterface.OnClickListener {
    final SearchSettings settings;
    final CheckBox wholeWordBox;
    final SeekBar nearBar;
    final Runnable onChanged;

    SettingsSaveListener(SearchSettings settings, CheckBox wholeWordBox, SeekBar nearBar, Runnable onChanged) {
        this.settings = settings;
        this.wholeWordBox = wholeWordBox;
        this.nearBar = nearBar;
        this.onChanged = onChanged;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Adding 1 undoes the -1 in showDialog, so progress 0 to 10 is saved as distance 1 to 11.
        settings.save(wholeWordBox.isChecked(), nearBar.getProgress() + 1);
        // onChanged may be null when the caller needs no refresh.
        if (onChanged != null)
            onChanged.run();
    }
}
