package com.valrovo.reader.engine.engine;

/** The colours of one reader colour mode. */
public final class ThemeColors {
    public int backgroundColor;
    public int textColor;

    public ThemeColors(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }
}
