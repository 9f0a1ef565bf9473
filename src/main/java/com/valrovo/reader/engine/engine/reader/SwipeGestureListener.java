/*
 * Gesture callbacks behind SwipeTouchListener that decide whether a fling is a horizontal swipe
 * and report its direction to the owner.
 */
package com.valrovo.reader.engine.engine.reader;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    final SwipeTouchListener owner;

    SwipeGestureListener(SwipeTouchListener swipeTouchListener) {
        this.owner = swipeTouchListener;
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            float y = e2.getY() - e1.getY();
            float x = e2.getX() - e1.getX();
            if (Math.abs(x) > Math.abs(y)) {
                // A swipe needs more horizontal than vertical travel, more than 100 px of it, and
                // more than 100 px/s of speed. For example, dx -150 at 300 px/s calls onSwipeLeft.
                if (Math.abs(x) > 100.0f && Math.abs(velocityX) > 100.0f) {
                    if (x > 0.0f) {
                        this.owner.onSwipeRight();
                    } else {
                        this.owner.onSwipeLeft();
                    }
                }
            } else if (Math.abs(y) > 100.0f) {
                Math.abs(velocityY);
            }
            // Every fling that reaches this point is reported as consumed, even when it triggers
            // no swipe.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
