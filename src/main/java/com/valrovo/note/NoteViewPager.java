/*
 * A ViewPager whose swiping can be switched off.
 */
package com.valrovo.note;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the notes; swiping is turned off while a note is edited.
 */
public class NoteViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public NoteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When pagingEnabled is false, both handlers return false without calling super, so the
        // pager starts no drag, touches go on to the child views, and the page never changes by
        // swipe.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
