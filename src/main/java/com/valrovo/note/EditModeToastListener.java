package com.valrovo.note;

import android.view.View;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

final class EditModeToastListener implements View.OnLongClickListener {
    final NoteEditorFragment fragment;

    EditModeToastListener(NoteEditorFragment noteEditorFragment) {
        this.fragment = noteEditorFragment;
    }

    @Override
    public boolean onLongClick(View view) {
        int i = this.fragment.editMode ? R.string.cancel : R.string.edit_mode;
        Toast.makeText(this.fragment.getActivity(), i, Toast.LENGTH_LONG).show();
        // Returning false leaves the long press unconsumed, so the view's ordinary click handling
        // still runs.
        return false;
    }
}
