/*
 * Copies each animated value into the checkbox's scaleFraction and posts a redraw, so the tick's
 * scale follows the animator.
 */
package com.valrovo.gui;

import android.animation.ValueAnimator;

final class CheckMarkAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SmoothCheckBox checkBox;

    CheckMarkAnimatorUpdateListener(SmoothCheckBox box) {
        checkBox = box;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast requires an animator that yields Float values.
        checkBox.scaleFraction = (float) valueAnimator.getAnimatedValue();
        checkBox.postInvalidate();
    }
}
