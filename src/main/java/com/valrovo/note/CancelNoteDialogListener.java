package com.valrovo.note;

final class CancelNoteDialogListener implements com.afollestad.materialdialogs.x {
    final boolean[] result;

    CancelNoteDialogListener(boolean[] result) {
        this.result = result;
    }

    @Override
    public final void a(com.afollestad.materialdialogs.j dialog,
                        com.afollestad.materialdialogs.e which) {
        result[0] = false;
    }
}
