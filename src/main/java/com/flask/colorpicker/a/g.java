package com.flask.colorpicker.a;

import android.graphics.Paint;

/**
 * Makes the paints the colour wheel is drawn with.
 */
public final class g {

	public static PaintHolder a() {
		return new PaintHolder();
	}

	public static final class PaintHolder {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public final Paint a() {
			return paint;
		}
	}
}
