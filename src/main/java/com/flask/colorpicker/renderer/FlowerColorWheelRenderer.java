/*
 * Draws a color wheel as concentric rings of dots on option.targetCanvas. Each dot's hue comes
 * from its angle, its saturation from its distance to the center and its value from
 * option.lightness. Dot size grows from the inner rings to the outer ones. Each dot's position and
 * HSV are written into b in drawing order: existing entries are overwritten first, and new
 * ColorCircle objects are appended only past b's old size.
 */
package com.flask.colorpicker.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import com.flask.colorpicker.ColorCircle;
import com.flask.colorpicker.builder.PaintBuilder;

public final class FlowerColorWheelRenderer extends AbsColorWheelRenderer {

	private Paint paint = PaintBuilder.newPaint().build();
	private float sizeFactor = 1.2f;
	private float[] d = new float[3];

	@Override
	public final void draw() {
		final int pollen = b.size();
		final float centerPoint = option.targetCanvas.getWidth() / 2f;
		final int ringCount = option.density;
		final float strokeWidth = option.strokeWidth;
		final float maxRadius = option.maxRadius;
		final float pointSize = option.pointSize;
		int c = 0;
		for (int i = 0; i < ringCount; i++) {
			final float radius = ((float) i / (ringCount - 1)) * maxRadius;
			// Rings below the middle shrink and rings above it grow. With 10 rings and pointSize
			// 10, ring 3 gets (3 - 5) / 10 * 12 = -2.4 and ring 8 gets +3.6, while ring 0 keeps
			// pointSize unchanged.
			float spacing = (i == 0) ? 0
					: ((i - ringCount / 2f) / ringCount) * (sizeFactor * pointSize);
			final float rad = pointSize + spacing;
			final float bubbleRadius = Math.max(rad, strokeWidth + 1.5f);
			final int pointCount = Math.min(countDotsOnRing(radius, bubbleRadius), ringCount * 2);
			for (int j = 0; j < pointCount; j++) {
				// Even-numbered rings are turned by half a dot step (PI / pointCount), so dots on
				// neighbouring rings are staggered.
				final double theta = 2 * Math.PI * j / pointCount
						+ (Math.PI / pointCount) * ((i + 1) % 2);
				final float x = (float) (radius * Math.cos(theta)) + centerPoint;
				final float y = (float) (radius * Math.sin(theta)) + centerPoint;
				d[0] = (float) ((theta * 180) / Math.PI);
				d[1] = radius / maxRadius;
				d[2] = option.lightness;
				paint.setColor(Color.HSVToColor(d));
				paint.setAlpha(getAlphaValueAsInt());
				option.targetCanvas.drawCircle(x, y, bubbleRadius - strokeWidth, paint);
				if (c < pollen) {
					b.get(c).set(x, y, d);
				} else {
					b.add(new ColorCircle(x, y, d));
				}
				c++;
			}
		}
	}

}
