package com.flask.colorpicker.b;

import com.flask.colorpicker.ColorCircle;

import java.util.List;

public interface c {

	b_2 a();

	void a(b_2 state);

	List<ColorCircle> b();

	void d();

}
