package com.flask.colorpicker.b;

import com.flask.colorpicker.ColorCircle;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2 implements c {

	protected b_2 a;
	protected List<ColorCircle> b = new ArrayList<>();

	@Override
	public final b_2 a() {
		if (a == null) {
			a = new b_2();
		}
		return a;
	}

	@Override
	public final void a(b_2 state) {
		this.a = state;
		b.clear();
	}

	@Override
	public final List<ColorCircle> b() {
		return b;
	}

	protected final int c() {
		return Math.round(a.e * 255);
	}

	protected static int a(float radius, float pointSize) {
		double theta = Math.asin(pointSize / radius);
		return Math.max(1, (int) (3.063052912151454 / theta + 0.5));
	}
}
