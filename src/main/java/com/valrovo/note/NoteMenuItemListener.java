/*
 * Dispatches the note editor's popup menu. String resource ids serve as menu item ids, and each
 * one maps to creating a note, adding a label, opening settings, or reopening this note in a
 * separate task.
 */
package com.valrovo.note;

import android.content.Intent;
import android.view.MenuItem;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.gui.view.PrefActivity;

final class NoteMenuItemListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
    final NoteEditFragment fragment;

    NoteMenuItemListener(final NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        if (item.getItemId() == R.string.new_note) {
            this.fragment.createNewNote();
        }
        if (item.getItemId() == R.string.new_label) {
            this.fragment.showNewLabelDialog();
        }
        if (item.getItemId() == R.string.action_settings) {
            this.fragment.getActivity().startActivity(new Intent(this.fragment.getActivity(), PrefActivity.class));
        }
        if (item.getItemId() == R.string.open_activity_in_new_tast_title) {
            final Intent intent = new Intent(this.fragment.getActivity(), NotesActivity.class);
            intent.putExtra("id", this.fragment.noteId);
            intent.putExtra("label_id", this.fragment.labelId);
            // NEW_TASK with MULTIPLE_TASK starts another NotesActivity task even when one exists,
            // so the same note can be open twice.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            this.fragment.getActivity().startActivity(intent);
        }
        // Returns false for every item, so the click is reported as not handled.
        return false;
    }
}
