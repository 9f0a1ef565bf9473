/*
 * Attached as touch listener to a block's TextView. Every event first stores its raw screen point
 * on the activity, then goes to a gesture detector whose single-tap callback reports the tap with
 * both view-local and raw coordinates.
 */
package com.valrovo.reader.engine.engine;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** Keeps the touch point for the options panel and reports taps on a block (highlights, pictures). */
final class BlockTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    final ReaderActivity activity;
    final TextView view;
    final GestureDetector detector;

    BlockTouchListener(ReaderActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
        this.detector = new GestureDetector(activity, this);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        activity.setTouchPoint(event.getRawX(), event.getRawY());
        detector.onTouchEvent(event);
        // Returning false lets the TextView still handle the event, so text selection and
        // scrolling keep working alongside tap detection.
        return false;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        activity.onBlockTapped(view, e.getX(), e.getY(), e.getRawX(), e.getRawY());
        return false;
    }
}
