/*
 * An EditText that runs a listener when the back key is released, before the input method handles
 * the key. This lets the screen notice a back press that only closes the keyboard.
 */
package com.valrovo.note;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * An EditText that reports the back key pressed while the keyboard is shown.
 */
public class CustomEditText extends AppCompatEditText {
    private Runnable onBackListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackListerner(Runnable listener) {
        this.onBackListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP counts, so one press runs the listener once rather than for both down and
        // up. The event is still passed on to super, so normal handling stays the same.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onBackListener != null) {
            onBackListener.run();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
