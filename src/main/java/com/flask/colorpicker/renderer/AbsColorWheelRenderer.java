/*
 * The shared base of the wheel renderers. It keeps the option object and the dot list b; initWith
 * swaps in new options and empties b so that draw can refill it. It also computes how many dots
 * fit on a ring.
 */
package com.flask.colorpicker.renderer;

import com.flask.colorpicker.ColorCircle;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsColorWheelRenderer implements ColorWheelRenderer {

	protected ColorWheelRenderOption option;
	protected List<ColorCircle> b = new ArrayList<>();

	@Override
	public final ColorWheelRenderOption getRenderOption() {
		// The option is created lazily, so callers can fill it in before the first initWith.
		if (option == null) {
			option = new ColorWheelRenderOption();
		}
		return option;
	}

	@Override
	public final void initWith(ColorWheelRenderOption option) {
		this.option = option;
		b.clear();
	}

	@Override
	public final List<ColorCircle> getColorCircleList() {
		return b;
	}

	protected final int getAlphaValueAsInt() {
		return Math.round(option.alpha * 255);
	}

	/**
	 * theta = asin(pointSize / radius), and the result is rounded and never below 1. For example,
	 * pointSize 10 and radius 100 give theta ≈ 0.1002, so 3.063 / 0.1002 + 0.5 ≈ 31.07, which
	 * yields 31.
	 */
	protected static int countDotsOnRing(float radius, float pointSize) {
		double theta = Math.asin(pointSize / radius);
		return Math.max(1, (int) (3.063052912151454 / theta + 0.5));
	}
}
