package com.flask.colorpicker.a;

/**
 * The colour picker dialog's positive button: gets the colour selected on the wheel.
 */
public interface a_2 {

	void a(int selectedColor);
}
