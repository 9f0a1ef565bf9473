/*
 * Feeds each animated float into the checkbox's scaleFraction and posts a redraw; the body matches
 * CheckMarkAnimatorUpdateListener.
 */
package com.valrovo.gui;

import android.animation.ValueAnimator;

final class ScaleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SmoothCheckBox checkBox;

    ScaleAnimatorUpdateListener(SmoothCheckBox box) {
        checkBox = box;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        checkBox.scaleFraction = (float) animation.getAnimatedValue();
        checkBox.postInvalidate();
    }
}
