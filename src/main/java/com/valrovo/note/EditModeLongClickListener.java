/*
 * Long-press hint for the edit-mode control: a toast names what a tap would do, the edit-mode
 * label when not editing and cancel while editing. It returns false, so the long press is not
 * consumed.
 */
package com.valrovo.note;

import android.view.View;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

final class EditModeLongClickListener implements View.OnLongClickListener {
    final NoteEditFragment fragment;

    EditModeLongClickListener(final NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(final View v) {
        Toast.makeText(this.fragment.getActivity(), !this.fragment.editMode ? R.string.edit_mode : R.string.cancel, Toast.LENGTH_LONG).show();
        return false;
    }
}
