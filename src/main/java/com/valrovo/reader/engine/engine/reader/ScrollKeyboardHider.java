/*
 * Scroll callback for an observable scroll view that hides a note edit field's soft keyboard once
 * a scroll step is large enough, remembering the last scroll offset between events.
 */
package com.valrovo.reader.engine.engine.reader;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.valrovo.note.CustomEditText;

final class ScrollKeyboardHider implements com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks {
    final Activity activity;
    final CustomEditText editText;
    int lastScrollY;

    ScrollKeyboardHider(Activity activityParam, CustomEditText editTextParam) {
        this.activity = activityParam;
        this.editText = editTextParam;
       this.lastScrollY = 0;
    }

    @Override
    public final void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Hide the keyboard once the scroll moves more than a small threshold
        if (Math.abs(scrollY - this.lastScrollY) > 20) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        }
        // lastScrollY updates on every event, so the threshold applies to each step rather than to
        // the distance from where the scroll began. For example, steps from 0 to 15 and then to 30
        // never hide the keyboard, while one step from 0 to 25 does.
        this.lastScrollY = scrollY;
    }

    /**
     * Up, cancel and down motion events are not used.
     */
    @Override
    public final void onUpOrCancelMotionEvent(com.github.ksoichiro.android.observablescrollview.ScrollState value) {
    }

    @Override
    public final void onDownMotionEvent() {
    }
}
