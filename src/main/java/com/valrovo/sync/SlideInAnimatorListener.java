/*
 * Slides the sync status panel in by moving its layout left in step with the animation. Example:
 * width 200 at fraction 0.5 gives -100; the state is SHOWING until fraction 1, then SHOWN.
 */
package com.valrovo.sync;

import com.nineoldandroids.animation.ValueAnimator;

final class SlideInAnimatorListener implements
		ValueAnimator.AnimatorUpdateListener {

	final SyncStatusPanel owner;

	SlideInAnimatorListener(SyncStatusPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		owner.state = (animation.getAnimatedFraction() == 1f ? PanelState.SHOWN
				: PanelState.SHOWING);
		owner.holder.statusLayout.setTranslationX(owner.width * -1f
				* animation.getAnimatedFraction());
	}
}
