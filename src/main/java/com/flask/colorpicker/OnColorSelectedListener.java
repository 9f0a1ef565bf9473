package com.flask.colorpicker;

/**
 * Told the colour the user has picked on the wheel, when the finger leaves it.
 */
public interface OnColorSelectedListener {

	void onColorSelected(int selectedColor);
}
