/*
 * The call order is: fill getRenderOption, call initWith to reset, then draw to paint the canvas
 * and fill the dot list.
 */
package com.flask.colorpicker.renderer;

import com.flask.colorpicker.ColorCircle;

import java.util.List;

public interface ColorWheelRenderer {

	ColorWheelRenderOption getRenderOption();

	void initWith(ColorWheelRenderOption option);

	List<ColorCircle> getColorCircleList();

	void draw();

}
