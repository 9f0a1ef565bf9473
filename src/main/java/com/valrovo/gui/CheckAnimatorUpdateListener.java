/*
 * Drives the uncheck fill animation of a SmoothCheckBox: each frame stores the animated fraction,
 * recomputes the box colour and posts a redraw.
 */
package com.valrovo.gui;

import android.animation.ValueAnimator;

final class CheckAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SmoothCheckBox checkBox;

    CheckAnimatorUpdateListener(SmoothCheckBox box) {
        checkBox = box;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        checkBox.fillFraction = (float) valueAnimator.getAnimatedValue();
        // The weight is 1 - fillFraction here, while FillAnimatorUpdateListener passes the
        // fraction unchanged.
        checkBox.currentColor = SmoothCheckBox.blendColors(checkBox.startColor, checkBox.midColor, 1 - checkBox.fillFraction);
        checkBox.postInvalidate();
    }
}
