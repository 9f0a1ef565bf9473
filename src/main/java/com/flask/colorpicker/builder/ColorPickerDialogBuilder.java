/*
 * Gathers the dialog's settings through chained setters, then build creates a fresh
 * ColorPickerView inside a padded FrameLayout in an AlertDialog. The builder itself is the OK
 * button's click listener and reads the colour from the view it built last. The defaults are
 * opaque white, wheel type a and density 10.
 */
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.WheelType;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the colour picker dialog: a colour wheel and an OK button that hands the selected colour on.
 */
public final class ColorPickerDialogBuilder implements DialogInterface.OnClickListener {

	private final Context context;
	private int titleRes;
	private int initialColor = 0xffffffff;
	private WheelType wheelType = WheelType.a;
	private int density = 10;
	private final List<OnColorSelectedListener> selectedListeners = new ArrayList<>();
	private ColorPickerClickListener positiveListener;
	private ColorPickerView pickerView;

	private ColorPickerDialogBuilder(Context context) {
		this.context = context;
	}

	public static ColorPickerDialogBuilder with(Context context) {
		return new ColorPickerDialogBuilder(context);
	}

	/**
	 * The title is set only if this is called. A titleRes of 0 means the dialog has no title.
	 */
	public final ColorPickerDialogBuilder setTitle() {
		titleRes = R.string.colorpicker_title;
		return this;
	}

	public final ColorPickerDialogBuilder initialColor(int initialColor) {
		this.initialColor = initialColor;
		return this;
	}

	public final ColorPickerDialogBuilder wheelType(WheelType wheelType) {
		this.wheelType = wheelType;
		return this;
	}

	public final ColorPickerDialogBuilder density(int density) {
		this.density = density;
		return this;
	}

	public final ColorPickerDialogBuilder addOnColorSelectedListener(OnColorSelectedListener listener) {
		selectedListeners.add(listener);
		return this;
	}

	public final ColorPickerDialogBuilder setPositiveButton(ColorPickerClickListener listener) {
		positiveListener = listener;
		return this;
	}

	public final AlertDialog build() {
		// onClick reads pickerView, which is first set here. Each call to build replaces it, so OK
		// reports from the most recently built dialog.
		pickerView = new ColorPickerView(context, wheelType, density, initialColor);
		for (OnColorSelectedListener listener : selectedListeners) {
			pickerView.addOnColorSelectedListener(listener);
		}
		FrameLayout layout = new FrameLayout(context);
		// 24dp of padding on three sides, with none at the bottom.
		int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, 0);
		layout.addView(pickerView);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(layout);
		if (titleRes != 0) {
			builder.setTitle(titleRes);
		}
		// The OK button exists only when a listener was given, so onClick never runs with a null
		// positiveListener.
		if (positiveListener != null) {
			builder.setPositiveButton(android.R.string.ok, this);
		}
		return builder.create();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is not checked, because this listener is registered only for the positive button.
		positiveListener.onClick(pickerView.getSelectedColor());
	}
}
