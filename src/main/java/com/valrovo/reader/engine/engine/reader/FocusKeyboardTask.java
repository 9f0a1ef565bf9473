package com.valrovo.reader.engine.engine.reader;

import android.app.Activity;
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
        this.editText.requestFocus();
        ((InputMethodManager) activity.getSystemService("input_method")).showSoftInput(editText, 1);
    }
}
