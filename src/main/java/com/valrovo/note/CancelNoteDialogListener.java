/*
 * Negative-button callback for the new-note dialog that clears the shared submit flag, so the
 * dismissal that follows inserts no note.
 */
package com.valrovo.note;

final class CancelNoteDialogListener implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    final boolean[] result;

    CancelNoteDialogListener(boolean[] result) {
        this.result = result;
    }

    @Override
    public final void onClick(com.afollestad.materialdialogs.MaterialDialog dialog,
                        com.afollestad.materialdialogs.DialogAction which) {
        result[0] = false;
    }
}
