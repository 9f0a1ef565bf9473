package com.flask.colorpicker.b;

import android.graphics.Color;
import android.graphics.Paint;

import com.flask.colorpicker.ColorCircle;
import com.flask.colorpicker.a.g;

public final class d extends a_2 {

	private Paint c = g.a().a();
	private float e = 1.2f;
	private float[] d = new float[3];

	@Override
	public final void d() {
		final int pollen = b.size();
		final float centerPoint = a.g.getWidth() / 2f;
		final int ringCount = a.a;
		final float strokeWidth = a.d;
		final float maxRadius = a.b;
		final float pointSize = a.c;
		int c = 0;
		for (int i = 0; i < ringCount; i++) {
			final float radius = ((float) i / (ringCount - 1)) * maxRadius;
			float spacing = (i == 0) ? 0
					: ((float) (i - ringCount / 2f) / ringCount) * (e * pointSize);
			final float rad = pointSize + spacing;
			final float bubbleRadius = Math.max(rad, strokeWidth + 1.5f);
			final int pointCount = Math.min(a(radius, bubbleRadius), ringCount * 2);
			for (int j = 0; j < pointCount; j++) {
				final double theta = 2 * Math.PI * j / pointCount
						+ (Math.PI / pointCount) * ((i + 1) % 2);
				final float x = (float) (radius * Math.cos(theta)) + centerPoint;
				final float y = (float) (radius * Math.sin(theta)) + centerPoint;
				d[0] = (float) ((theta * 180) / Math.PI);
				d[1] = radius / maxRadius;
				d[2] = a.f;
				this.c.setColor(Color.HSVToColor(d));
				this.c.setAlpha(c());
				a.g.drawCircle(x, y, bubbleRadius - strokeWidth, this.c);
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
