package com.valrovo.reader.gui.storage;

// sizes of the book grid for this screen (AppConfig.getScreenMetrics); sizes in pixels
public final class ScreenMetrics {
	public final int containerSize;
	public final int imageSize;
	public final int width;
	public final float density;
	public final int height;

	public ScreenMetrics(int containerSize, int imageSize, int width, float density, int height) {
		this.containerSize = containerSize;
		this.imageSize = imageSize;
		this.width = width;
		this.density = density;
		this.height = height;
	}
}
