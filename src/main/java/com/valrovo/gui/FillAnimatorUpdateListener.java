/*
 * Drives the check fill animation: each frame stores the animated fraction, blends midColor toward
 * endColor by it and posts a redraw.
 */
package com.valrovo.gui;

import android.animation.ValueAnimator;

final class FillAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SmoothCheckBox checkBox;

    FillAnimatorUpdateListener(SmoothCheckBox box) {
        checkBox = box;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // fillFraction is also written by CheckAnimatorUpdateListener, so whichever animator
        // updates last sets the value drawn.
        checkBox.fillFraction = (float) animation.getAnimatedValue();
        checkBox.currentColor = SmoothCheckBox.blendColors(checkBox.midColor, checkBox.endColor, checkBox.fillFraction);
        checkBox.postInvalidate();
    }
}
