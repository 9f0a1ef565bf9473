/*
 * Gives an ImageView a drawable and a background that changes with its state. The placeholder
 * drawable appears behind the image while it is pressed or focused, and 10-pixel padding on every
 * side keeps that highlight visible around the image.
 */
package ir.talrolor.util;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import ir.talrolor.res.DrawableIds;

public final class DrawableStates {

    public static void setStateBackground(int drawableId, Context context, ImageView image) {
        StateListDrawable highlight = new StateListDrawable();
        highlight.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(DrawableIds.placeholderDrawable));
        highlight.addState(new int[]{android.R.attr.state_focused}, context.getResources().getDrawable(DrawableIds.placeholderDrawable));
        image.setPadding(10, 10, 10, 10);
        image.setImageDrawable(context.getResources().getDrawable(drawableId));
        image.setBackgroundDrawable(highlight);
    }

}
