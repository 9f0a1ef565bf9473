package com.flask.colorpicker;

import android.graphics.Color;

/**
 * One dot of the colour wheel: where a renderer drew it and the HSV colour it has.
 */
public final class ColorCircle {

	private float x, y;
	private final float[] hsv = new float[3];
	private int color;

	public ColorCircle(float x, float y, float[] hsv) {
		set(x, y, hsv);
	}

	public final void set(float x, float y, float[] hsv) {
		this.x = x;
		this.y = y;
		this.hsv[0] = hsv[0];
		this.hsv[1] = hsv[1];
		this.hsv[2] = hsv[2];
		this.color = Color.HSVToColor(this.hsv);
	}

	public final float getX() {
		return x;
	}

	public final float getY() {
		return y;
	}

	public final float[] getHsv() {
		return hsv;
	}

	public final int getColor() {
		return color;
	}

	public final double sqDist(float x, float y) {
		double dx = this.x - x;
		double dy = this.y - y;
		return dx * dx + dy * dy;
	}
}
