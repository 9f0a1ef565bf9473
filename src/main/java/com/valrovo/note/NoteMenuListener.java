/*
 * Sends popup menu choices in the note editor to fragment actions by matching each item's id
 * against string resource ids. Each check is a separate if, so an id runs every branch it equals.
 * The method returns false for every item, which tells the menu the click was not handled.
 */
package com.valrovo.note;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.gui.view.PrefActivity;

final class NoteMenuListener implements PopupMenu.OnMenuItemClickListener {
    final NoteEditorFragment fragment;

    NoteMenuListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.string.new_note) {
            this.fragment.createNewNote();
        }
        if (menuItem.getItemId() == R.string.save_as_pdf) {
            this.fragment.showSavePdfDialog();
        }
        if (menuItem.getItemId() == R.string.new_label) {
            this.fragment.showNewLabelDialog();
        }
        if (menuItem.getItemId() == R.string.text_settings) {
            // Text settings are requested by broadcast rather than by a direct call, so the
            // receiver registered for that action handles them.
            this.fragment.getActivity().sendBroadcast(new Intent("ir.valrovo.reader.NOTE_SHOW_SETTINGS"));
        }
        if (menuItem.getItemId() == R.string.action_settings) {
            this.fragment.getActivity().startActivity(new Intent(this.fragment.getActivity(), PrefActivity.class));
        }
        if (menuItem.getItemId() == R.string.delete) {
            this.fragment.showDeleteDialog();
        }
        if (menuItem.getItemId() == R.string.about_us) {
            // The about item toggles the note-debug-prev preference, commits it, and then asks the
            // fragment to update preview visibility.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.fragment.getContext());
            boolean z = preferences.getBoolean("note-debug-prev", false);
            preferences.edit().putBoolean("note-debug-prev", z ^ true).commit();
            this.fragment.updatePreviewVisibility();
        }
        if (menuItem.getItemId() == R.string.open_activity_in_new_tast_title) {
            Intent intent = new Intent(this.fragment.getActivity(), NotesActivity.class);
            intent.putExtra("id", this.fragment.noteId);
            intent.putExtra("label_id", this.fragment.labelId);
            // NEW_TASK together with MULTIPLE_TASK opens this note and label in a new task even
            // when a task for NotesActivity already exists.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            this.fragment.getActivity().startActivity(intent);
        }
        return false;
    }
}
