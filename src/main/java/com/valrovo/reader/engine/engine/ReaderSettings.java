/*
 * Holds the reader's display preferences in one process-wide instance built on the application
 * context. It loads them from the default shared preferences once and writes each setter's value
 * straight back. Colour modes map to fixed background and text pairs, with mode 10 read from two
 * custom colour strings. Font choices are indices into FONT_NAMES; the static helpers turn the
 * current index into an asset path, load and cache the typeface, and apply it and the text size to
 * TextViews.
 */
package com.valrovo.reader.engine.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.valrovo.reader.MyApplication;

import java.util.HashMap;

/** The reader's display preferences: font, size, line height, padding, colours and alignment. */
public final class ReaderSettings {
    /**
     * The entry at FONT_SYSTEM (12) is null, meaning the platform font; the other entries name
     * .ttf files under fonts/ in the assets.
     */
    public static final String[] FONT_NAMES = {"Mitra", "Mitra-Bold", "Zar", "Zar-Bold", "Nazanin", "Nazanin-Bold",
            "Nasim", "Ferdosi", "Koodak", "Iran_Sans", "Mosawi", "Mosawi-Bold", null};
    public static final int FONT_SYSTEM = 12;
    public static final int COLOR_MODE_COUNT = 10;

    private static ReaderSettings instance;
    /**
     * Typefaces keyed by asset path, shared by all callers and guarded by synchronizing on the map
     * itself.
     */
    private static final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

    private final Context context;
    private final SharedPreferences prefs;
    private int fontSize;
    private int fontType;
    private float lineHeight;
    private int padding;
    private int colorMode;
    private boolean justified;

    private ReaderSettings(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        load();
    }

    public static synchronized ReaderSettings getInstance(Context context) {
        if (instance == null)
            instance = new ReaderSettings(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return instance;
    }

    public final void load() {
        // The default size is 18sp converted to pixels for this screen, since fontSize is kept in
        // px; padding defaults to 16, colour mode to 1 and justification to on.
        int defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics());
        fontSize = prefs.getInt("reader_font_size", defaultSize);
        fontType = prefs.getInt("reader_font_type", FONT_SYSTEM);
        lineHeight = prefs.getFloat("reader_line_height", 1.5f);
        padding = prefs.getInt("reader_padding", 16);
        colorMode = prefs.getInt("reader_color_mode", 1);
        justified = prefs.getBoolean("reader_justify", true);
    }

    /** the text size in px */
    public final int getFontSize() {
        return fontSize;
    }

    public final int getTextSize() {
        return fontSize;
    }

    public final void setFontSize(int px) {
        fontSize = px;
        // Each setter updates the field and queues an asynchronous write with apply, so the
        // getters return the new value at once.
        prefs.edit().putInt("reader_font_size", px).apply();
    }

    public final int getFontType() {
        return fontType;
    }

    public final void setFontType(int type) {
        fontType = type;
        prefs.edit().putInt("reader_font_type", type).apply();
    }

    /** the line height as a multiple of the text size */
    public final float getLineHeight() {
        return lineHeight;
    }

    public final void setLineHeight(float height) {
        lineHeight = height;
        prefs.edit().putFloat("reader_line_height", height).apply();
    }

    /** the page padding in dp */
    public final int getPadding() {
        return padding;
    }

    public final boolean isJustified() {
        return justified;
    }

    public final void setJustified(boolean justified) {
        this.justified = justified;
        prefs.edit().putBoolean("reader_justify", justified).apply();
    }

    public final int getColorMode() {
        return colorMode;
    }

    public final void setColorMode(int mode) {
        colorMode = mode;
        prefs.edit().putInt("reader_color_mode", mode).apply();
    }

    /** the colours of a colour mode (1..10; 10 takes the colours set in CustomColorPref) */
    public final ThemeColors getThemeColors(int mode) {
        // Modes 2..9 are fixed pairs, background first and text second, and 10 is the custom pair;
        // mode 1 and any other value fall to black text on white.
        switch (mode) {
            case 2:
                return new ThemeColors(0xFFFFF8E1, 0xFF3E2723);
            case 3:
                return new ThemeColors(0xFFF4ECD8, 0xFF5B4636);
            case 4:
                return new ThemeColors(0xFFE0E0E0, 0xFF212121);
            case 5:
                return new ThemeColors(0xFFE8F5E9, 0xFF1B5E20);
            case 6:
                return new ThemeColors(0xFFE3F2FD, 0xFF0D47A1);
            case 7:
                return new ThemeColors(0xFF424242, 0xFFEEEEEE);
            case 8:
                return new ThemeColors(0xFF000000, 0xFFBDBDBD);
            case 9:
                return new ThemeColors(0xFF0D1B2A, 0xFFE0E0E0);
            case 10:
                return new ThemeColors(getCustomColor("custom_background_color", Color.WHITE),
                        getCustomColor("custom_text_color", Color.BLACK));
            default:
                return new ThemeColors(Color.WHITE, Color.BLACK);
        }
    }

    // a colour of CustomColorPref (#RRGGBB text), or the given one where the text is no colour
    private int getCustomColor(String key, int color) {
        try {
            // A missing key, or text that parseColor cannot read, makes parseColor throw a
            // RuntimeException, and the given default colour is returned instead.
            return Color.parseColor(prefs.getString(key, ""));
        } catch (RuntimeException e) {
            return color;
        }
    }

    public final ThemeColors getThemeColors() {
        return getThemeColors(colorMode);
    }

    /** right to left for every language but en, az, id and zh (as BookEntry.isRtlLang) */
    public final boolean isRtl(String lang) {
        // A null or empty language counts as right to left. Matching goes through toLowerCase, so
        // "EN" is left to right.
        if (TextUtils.isEmpty(lang))
            return true;
        String l = lang.toLowerCase();
        return !("en".equals(l) || "az".equals(l) || "id".equals(l) || "zh".equals(l));
    }

    /** the asset path of the reader font, null for the system font */
    public static String getFontPath() {
        return getFontPath(getInstance(MyApplication.appContext).fontType);
    }

    static String getFontPath(int type) {
        // Out-of-range types fall back to Iran_Sans: type 2 gives fonts/Zar.ttf, type 99 gives
        // fonts/Iran_Sans.ttf, and type 12 gives null.
        String name = (type >= 0 && type < FONT_NAMES.length) ? FONT_NAMES[type] : "Iran_Sans";
        return name == null ? null : "fonts/" + name + ".ttf";
    }

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static float getTextSizeScale() {
        return 1.0f;
    }

    /** the reader font loaded from the assets, null for the system font or when the font is not there */
    public static Typeface getTypeface(AppCompatActivity activity) {
        return loadTypeface(activity);
    }

    private static Typeface loadTypeface(Context context) {
        String path = getFontPath(getInstance(context).fontType);
        if (path == null)
            return null;
        synchronized (typefaces) {
            // This uses containsKey rather than a null check, so a font that failed to load stays
            // cached as null and is not retried on every call.
            if (typefaces.containsKey(path))
                return typefaces.get(path);
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
            } catch (Exception e) {
                System.out.println("### reader font not found: " + path);
            }
            // A failed load is stored as null, and the apply helpers then leave the view's
            // typeface unchanged.
            typefaces.put(path, typeface);
            return typeface;
        }
    }

    /** reader font and size */
    public static void applyStyle(TextView view) {
        applyTypeface(view);
        // The size is set in px because fontSize is stored in pixels; setting it in sp would scale
        // it a second time.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getInstance(view.getContext()).fontSize);
    }

    /** reader font */
    public static void applyTypeface(TextView view) {
        Typeface typeface = loadTypeface(view.getContext());
        if (typeface != null)
            view.setTypeface(typeface);
    }

    /** reader font, keeping the view's style */
    public static void applyFont(TextView view) {
        Typeface typeface = loadTypeface(view.getContext());
        if (typeface != null)
            view.setTypeface(typeface, view.getTypeface() != null ? view.getTypeface().getStyle() : Typeface.NORMAL);
    }
}
