package com.flask.colorpicker;

/**
 * The kind of colour wheel: {@link #a} a flower of dots of changing size, {@link #b} a circle of even dots.
 */
public enum WheelType {
	/**
	 * ColorPickerView picks the flower renderer only for a.
	 */
	a,
	b
}
