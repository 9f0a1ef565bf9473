/*
 * Settings that the view fills in before initWith: the wheel geometry, the dots' alpha and
 * brightness, and the canvas to draw into.
 */
package com.flask.colorpicker.renderer;

import android.graphics.Canvas;

public final class ColorWheelRenderOption {

	public int density;
	public float maxRadius;
	public float pointSize;
	public float strokeWidth;
	public float alpha;
	public float lightness;
	public Canvas targetCanvas;

}
