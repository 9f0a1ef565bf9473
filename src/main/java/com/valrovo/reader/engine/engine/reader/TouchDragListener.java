/*
 * Lets the user drag the floating options card with a finger by moving its RelativeLayout margins.
 * It also records on the panel how far the card has moved from where the drag began.
 */
package com.valrovo.reader.engine.engine.reader;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class TouchDragListener implements View.OnTouchListener {
    public int xDelta;
    public int yDelta;
    public int startLeft;
    public int startTop;
    final FloatOptionsPanel panel;

    TouchDragListener(FloatOptionsPanel floatPanel) {
        this.panel = floatPanel;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        System.out.println("### touch.setOnTouchListener event = " + event);
        int rawX = (int)event.getRawX();
        int rawY = (int)event.getRawY();
        // On down, the offset between the finger's raw screen position and the card's margins is
        // saved so that later moves keep the same grab point; the start margins are saved and
        // dragDistance is reset to 0.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.panel.dragDistance = 0.0D;
            RelativeLayout.LayoutParams downParams = (RelativeLayout.LayoutParams)this.panel.optionsCard.getLayoutParams();
            this.xDelta = rawX - downParams.leftMargin;
            this.yDelta = rawY - downParams.topMargin;
            this.startLeft = downParams.leftMargin;
            this.startTop = downParams.topMargin;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            RelativeLayout.LayoutParams moveParams = (RelativeLayout.LayoutParams)this.panel.optionsCard.getLayoutParams();
            // Example: a grab at raw (300,500) with margins (100,200) gives deltas (200,300); a
            // move to (350,540) then sets the margins to (150,240).
            moveParams.leftMargin = rawX - this.xDelta;
            moveParams.topMargin = rawY - this.yDelta;
            System.out.println("### _xDelta = " + this.xDelta + " _yDelta = " + this.yDelta + " event " + event.getX() + " " + event.getY() + " Diff " + (moveParams.leftMargin - this.startLeft) + " " + (moveParams.topMargin - this.startTop));
            // Straight-line distance from the start margins. In the example above the card moved
            // by (50,40), so the distance is sqrt(2500+1600), about 64.03.
            this.panel.dragDistance = Math.sqrt((moveParams.leftMargin - this.startLeft) * (moveParams.leftMargin - this.startLeft) + (moveParams.topMargin - this.startTop) * (moveParams.topMargin - this.startTop));
            System.out.println("### distance = " + this.panel.dragDistance + " dif: " + (moveParams.leftMargin - this.startLeft) + " difY " + (moveParams.topMargin - this.startTop));
            this.panel.optionsCard.setLayoutParams(moveParams);
            // Only move events are consumed; down and any other action return false.
            return true;
        }

        return false;
    }
}
