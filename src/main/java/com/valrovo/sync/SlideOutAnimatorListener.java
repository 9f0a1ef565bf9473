/*
 * Reverse of the slide-in: translation runs from -width back to 0. Example: width 200 at fraction
 * 0.25 gives -150; the state is HIDING until fraction 1, then HIDDEN.
 */
package com.valrovo.sync;

import com.nineoldandroids.animation.ValueAnimator;

final class SlideOutAnimatorListener implements
		ValueAnimator.AnimatorUpdateListener {

	final SyncStatusPanel owner;

	SlideOutAnimatorListener(SyncStatusPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		owner.state = (animation.getAnimatedFraction() == 1f ? PanelState.HIDDEN
				: PanelState.HIDING);
		owner.holder.statusLayout.setTranslationX(owner.width * -1f
				* (1 - animation.getAnimatedFraction()));
	}
}
