/*
 * Recomputes the fragment's autoSave on any preference change. It is always on in default edit
 * mode; otherwise it follows notes_auto_save, which is false when unset.
 */
package com.valrovo.note;

import android.content.SharedPreferences;

final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final NoteEditorFragment fragment;

    PrefsChangeListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        this.fragment.autoSave = this.fragment.defaultEditMode || prefs.getBoolean("notes_auto_save", false);
    }
}
