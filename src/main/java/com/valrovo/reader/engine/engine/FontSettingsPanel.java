/*
 * Builds the panel by inflating R.layout.reader_font_panel into the container, in place of
 * whatever was there. It fills a font spinner, wires the size and line-height buttons and the
 * justify box, and adds one colour swatch per mode. Each control calls back into this object. Each
 * handler stores the new value in ReaderSettings and then calls changed, which tells the listener
 * if one is set. showColorModes depends on colorModes, which only init sets.
 */
package com.valrovo.reader.engine.engine;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

/**
 * The text settings (font, size, line height, colour mode, justify) inside a container view
 * (R.id.reader_font_layout). Each change is written to ReaderSettings and reported to the listener.
 */
public final class FontSettingsPanel implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Called after each stored change. Stays silent when no listener is set.
     */
    public interface Listener {
        void onSettingsChanged();
    }

    private final View container;
    private final AppCompatActivity activity;
    private final ReaderSettings settings;
    private Listener listener;
    private LinearLayout colorModes;

    public FontSettingsPanel(View container, AppCompatActivity activity) {
        this.container = container;
        this.activity = activity;
        this.settings = ReaderSettings.getInstance(activity);
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public final void init() {
        ViewGroup group = (ViewGroup) container;
        // Clearing first means a second init rebuilds the panel instead of stacking a second copy.
        group.removeAllViews();
        View panel = LayoutInflater.from(activity).inflate(R.layout.reader_font_panel, group, false);
        group.addView(panel);

        String[] names = new String[ReaderSettings.FONT_NAMES.length];
        for (int i = 0; i < names.length; i++)
            names[i] = ReaderSettings.FONT_NAMES[i] != null ? ReaderSettings.FONT_NAMES[i].replace('_', ' ') : activity.getString(R.string.reader_font_system);
        Spinner fonts = (Spinner) panel.findViewById(R.id.reader_font_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fonts.setAdapter(adapter);
        // The stored font type is clamped into the list's range: -1 selects 0, and 9 with five
        // names selects 4.
        fonts.setSelection(Math.min(Math.max(settings.getFontType(), 0), names.length - 1), false);
        fonts.setOnItemSelectedListener(this);

        panel.findViewById(R.id.reader_font_smaller).setOnClickListener(this);
        panel.findViewById(R.id.reader_font_bigger).setOnClickListener(this);
        panel.findViewById(R.id.reader_line_smaller).setOnClickListener(this);
        panel.findViewById(R.id.reader_line_bigger).setOnClickListener(this);

        CheckBox justify = (CheckBox) panel.findViewById(R.id.reader_justify);
        justify.setChecked(settings.isJustified());
        justify.setOnCheckedChangeListener(this);

        colorModes = (LinearLayout) panel.findViewById(R.id.reader_color_modes);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, activity.getResources().getDisplayMetrics());
        // Modes are numbered from 1 to COLOR_MODE_COUNT, and the tag stores the mode that onClick
        // and showColorModes read back.
        for (int mode = 1; mode <= ReaderSettings.COLOR_MODE_COUNT; mode++) {
            View swatch = new View(activity);
            // Zero width with weight 1 gives every swatch an equal share of the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(margin, 0, margin, 0);
            swatch.setLayoutParams(params);
            swatch.setTag(mode);
            swatch.setOnClickListener(this);
            colorModes.addView(swatch);
        }
        showColorModes();
    }

    private void showColorModes() {
        int stroke = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, activity.getResources().getDisplayMetrics());
        for (int i = 0; i < colorModes.getChildCount(); i++) {
            View swatch = colorModes.getChildAt(i);
            int mode = (Integer) swatch.getTag();
            ThemeColors colors = settings.getThemeColors(mode);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(colors.backgroundColor);
            // Fill is the mode's background colour and border its text colour. The chosen mode's
            // border is four times thicker: with 2dp as 4 px, the selected swatch gets 8 px and
            // the others 2 px.
            drawable.setStroke(mode == settings.getColorMode() ? stroke * 2 : stroke / 2, colors.textColor);
            swatch.setBackground(drawable);
        }
    }

    private void changed() {
        if (listener != null)
            listener.onSettingsChanged();
    }

    @Override
    public final void onClick(View v) {
        // The step is 2sp in pixels, and font size stays between 4 and 30 steps (8sp to 60sp).
        // Line height moves by 0.1 within 1.0 to 3.0.
        int step = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, activity.getResources().getDisplayMetrics());
        int id = v.getId();
        if (id == R.id.reader_font_smaller) {
            settings.setFontSize(Math.max(step * 4, settings.getFontSize() - step));
        } else if (id == R.id.reader_font_bigger) {
            settings.setFontSize(Math.min(step * 30, settings.getFontSize() + step));
        } else if (id == R.id.reader_line_smaller) {
            settings.setLineHeight(Math.max(1.0f, settings.getLineHeight() - 0.1f));
        } else if (id == R.id.reader_line_bigger) {
            settings.setLineHeight(Math.min(3.0f, settings.getLineHeight() + 0.1f));
        } else if (v.getTag() instanceof Integer) {
            settings.setColorMode((Integer) v.getTag());
            showColorModes();
        }
        // Reported on every click, even when the value was already at its limit.
        changed();
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Skipping the current position means neither the spinner's initial selection nor
        // re-picking the same font reports a change.
        if (position == settings.getFontType())
            return;
        settings.setFontType(position);
        changed();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.setJustified(isChecked);
        changed();
    }
}
