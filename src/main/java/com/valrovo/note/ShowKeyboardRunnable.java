/*
 * Runnable that focuses the given text field and then asks the input method manager to show the
 * soft keyboard for it. Focus is requested first because the keyboard is shown for the focused
 * field.
 */
package com.valrovo.note;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardRunnable implements Runnable {
    final EditText editText;
    final Activity activity;

    ShowKeyboardRunnable(EditText editText, Activity activity) {
        this.editText = editText;
        this.activity = activity;
    }

    @Override
    public void run() {
        this.editText.requestFocus();
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
