package com.flask.colorpicker.builder;

import android.graphics.Paint;

/**
 * Makes the paints the colour wheel is drawn with.
 */
public final class PaintBuilder {

	/**
	 * Every call makes a new anti-aliased paint; build returns that same instance each time.
	 */
	public static PaintHolder newPaint() {
		return new PaintHolder();
	}

	public static final class PaintHolder {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public final Paint build() {
			return paint;
		}
	}
}
