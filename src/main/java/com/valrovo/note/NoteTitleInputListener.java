package com.valrovo.note;

final class NoteTitleInputListener implements com.afollestad.materialdialogs.r {
    final boolean[] result;

    NoteTitleInputListener(boolean[] result) {
        this.result = result;
    }

    @Override
    public final void a(CharSequence input) {
        result[0] = true;
    }
}
