/*
 * Touch listener that feeds every event to a GestureDetector whose SwipeGestureListener calls
 * onSwipeLeft or onSwipeRight; subclasses override those empty hooks.
 */
package com.valrovo.reader.engine.engine.reader;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector;

    public SwipeTouchListener(Context context) {
        this.gestureDetector = new GestureDetector(context, new SwipeGestureListener(this));
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns the detector's result, which tells the view whether the event was consumed.
        return this.gestureDetector.onTouchEvent(motionEvent);
    }
}
