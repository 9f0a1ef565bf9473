/*
 * Shows a square colour wheel that a renderer draws once per size change into an offscreen bitmap.
 * Touching or dragging picks the dot nearest the finger and redraws a marker over it. Lifting the
 * finger reports the current colour to every listener. The alpha and brightness of the initial
 * colour are fixed for the view's life. That initial colour's dot is found by hue and saturation
 * after each redraw.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.builder.PaintBuilder;
import com.flask.colorpicker.renderer.ColorWheelRenderOption;
import com.flask.colorpicker.renderer.ColorWheelRenderer;
import com.flask.colorpicker.renderer.FlowerColorWheelRenderer;
import com.flask.colorpicker.renderer.SimpleColorWheelRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * A colour wheel drawn by one of the renderers; touching a dot selects its colour.
 */
public final class ColorPickerView extends View {

	private final ColorWheelRenderer renderer;
	private final int density;
	private final float alpha;
	private final float lightness;
	private int selectedColor;
	private ColorCircle currentCircle;
	private Bitmap wheel;
	private final Paint selectedFill = PaintBuilder.newPaint().build();
	private final Paint selectedStroke = PaintBuilder.newPaint().build();
	private final List<OnColorSelectedListener> listeners = new ArrayList<>();

	public ColorPickerView(Context context, WheelType wheelType, int density, int initialColor) {
		super(context);
		this.renderer = wheelType == WheelType.a ? new FlowerColorWheelRenderer() : new SimpleColorWheelRenderer();
		// At least 2 because pointSize divides by density - 1, which would be zero for a density
		// of 1.
		this.density = Math.max(2, density);
		this.selectedColor = initialColor;
		// Alpha is kept as a fraction. For example, alpha 128 gives 128/255 ≈ 0.502, and
		// onTouchEvent turns that back into round(0.502 * 255) = 128.
		this.alpha = Color.alpha(initialColor) / 255f;
		float[] hsv = new float[3];
		Color.colorToHSV(initialColor, hsv);
		// The brightness (HSV value) of the initial colour is handed to the renderer. The wheel
		// never changes it.
		this.lightness = hsv[2];
		selectedStroke.setStyle(Paint.Style.STROKE);
		selectedStroke.setColor(Color.WHITE);
	}

	public final void addOnColorSelectedListener(OnColorSelectedListener listener) {
		listeners.add(listener);
	}

	public final int getSelectedColor() {
		return selectedColor;
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view is always square. The width comes from the spec, or 300dp when the spec is
		// unspecified, and is cut to the height when that is limited and smaller. For example, a
		// width of 600 and a height of 400 give 400x400.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = (int) (300 * getResources().getDisplayMetrics().density);
		}
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height < width) {
			width = height;
		}
		setMeasuredDimension(width, width);
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int size = Math.min(w, h);
		if (size <= 0) {
			return;
		}
		wheel = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		float half = size / 2f;
		float strokeWidth = 2f * 1.025f;
		// For size 400 and density 10: half = 200 and the stroke is 2.05, so maxRadius = 200 -
		// 2.05 - 20 = 177.95, and pointSize = 177.95 / 9 / 2 ≈ 9.89.
		float maxRadius = half - strokeWidth - half / density;
		ColorWheelRenderOption option = renderer.getRenderOption();
		option.density = density;
		option.maxRadius = maxRadius;
		option.pointSize = maxRadius / (density - 1) / 2;
		option.strokeWidth = strokeWidth;
		option.alpha = alpha;
		option.lightness = lightness;
		option.targetCanvas = new Canvas(wheel);
		// initWith clears the renderer's dot list, so it must come before draw, which fills the
		// list again.
		renderer.initWith(option);
		renderer.draw();
		// The dots from any earlier size are gone, so the selected dot is found again in the new
		// list.
		currentCircle = findNearestByColor(selectedColor);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		if (wheel == null) {
			return;
		}
		canvas.drawBitmap(wheel, 0, 0, null);
		if (currentCircle != null) {
			// The marker covers the dot exactly. Its white ring is a quarter of the dot radius
			// wide.
			float radius = renderer.getRenderOption().pointSize;
			selectedFill.setColor(selectedColor);
			selectedStroke.setStrokeWidth(radius / 4);
			canvas.drawCircle(currentCircle.getX(), currentCircle.getY(), radius, selectedFill);
			canvas.drawCircle(currentCircle.getX(), currentCircle.getY(), radius, selectedStroke);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				ColorCircle circle = findNearestByPosition(event.getX(), event.getY());
				if (circle != null) {
					currentCircle = circle;
					// The dot's hue, saturation and value, with the view's fixed alpha.
					selectedColor = Color.HSVToColor(Math.round(alpha * 255), circle.getHsv());
					invalidate();
				}
				// Returning true on DOWN is what brings the later MOVE and UP events to this view.
				return true;
			case MotionEvent.ACTION_UP:
				// Listeners are told only on UP. With no dot touched, they get the initial colour.
				for (OnColorSelectedListener listener : listeners) {
					listener.onColorSelected(selectedColor);
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * A linear scan by squared distance. It returns null while the list is empty, before the first
	 * size change.
	 */
	private ColorCircle findNearestByPosition(float x, float y) {
		ColorCircle nearest = null;
		double minDist = Double.MAX_VALUE;
		for (ColorCircle circle : renderer.getColorCircleList()) {
			double dist = circle.sqDist(x, y);
			if (dist < minDist) {
				minDist = dist;
				nearest = circle;
			}
		}
		return nearest;
	}

	// the dot whose place on the wheel (hue as angle, saturation as distance) is closest to the colour
	private ColorCircle findNearestByColor(int color) {
		// Hue becomes an angle and saturation a radius on a unit disk, and brightness is ignored.
		// For example, pure red (0°, 1, 1) maps to (1, 0).
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		double x = hsv[1] * Math.cos(hsv[0] * Math.PI / 180);
		double y = hsv[1] * Math.sin(hsv[0] * Math.PI / 180);
		ColorCircle nearest = null;
		double minDist = Double.MAX_VALUE;
		for (ColorCircle circle : renderer.getColorCircleList()) {
			float[] other = circle.getHsv();
			double dx = x - other[1] * Math.cos(other[0] * Math.PI / 180);
			double dy = y - other[1] * Math.sin(other[0] * Math.PI / 180);
			double dist = dx * dx + dy * dy;
			if (dist < minDist) {
				minDist = dist;
				nearest = circle;
			}
		}
		return nearest;
	}
}
