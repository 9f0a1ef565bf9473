/*
 * Runnable that gives a note edit field focus and then asks the input method manager to show the
 * soft keyboard for it.
 */
package com.valrovo.reader.engine.engine.reader;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.valrovo.note.CustomEditText;

final class FocusKeyboardTask implements Runnable {
    final CustomEditText editText;
    final Activity activity;

    FocusKeyboardTask(CustomEditText editTextParam, Activity activityParam) {
        this.editText = editTextParam;
        this.activity = activityParam;
    }

    @Override
    public final void run() {
        // Focus is requested first because showSoftInput acts on the focused view.
        this.editText.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
