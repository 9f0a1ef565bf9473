package com.flask.colorpicker.builder;

/**
 * The colour picker dialog's positive button: gets the colour selected on the wheel.
 */
public interface ColorPickerClickListener {

	/**
	 * This is called only from the OK button, with the selected colour including its alpha.
	 */
	void onClick(int selectedColor);
}
