package com.flask.colorpicker.b;

import android.graphics.Canvas;

public final class b_2 {

	public int a;
	public float b;
	public float c;
	public float d;
	public float e;
	public float f;
	public Canvas g;

}
