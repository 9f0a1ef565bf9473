package com.flask.colorpicker.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.f;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the colour picker dialog: a colour wheel and an OK button that hands the selected colour on.
 */
public final class b_2 implements DialogInterface.OnClickListener {

	private final Context context;
	private int titleRes;
	private int initialColor = 0xffffffff;
	private f wheelType = f.a;
	private int density = 10;
	private final List<OnColorSelectedListener> selectedListeners = new ArrayList<>();
	private a_2 positiveListener;
	private ColorPickerView pickerView;

	private b_2(Context context) {
		this.context = context;
	}

	public static b_2 a(Context context) {
		return new b_2(context);
	}

	// title
	public final b_2 a() {
		titleRes = R.string.colorpicker_title;
		return this;
	}

	public final b_2 a(int initialColor) {
		this.initialColor = initialColor;
		return this;
	}

	public final b_2 b(f wheelType) {
		this.wheelType = wheelType;
		return this;
	}

	public final b_2 c(int density) {
		this.density = density;
		return this;
	}

	public final b_2 a(OnColorSelectedListener listener) {
		selectedListeners.add(listener);
		return this;
	}

	// the positive button
	public final b_2 a(a_2 listener) {
		positiveListener = listener;
		return this;
	}

	public final AlertDialog e() {
		pickerView = new ColorPickerView(context, wheelType, density, initialColor);
		for (OnColorSelectedListener listener : selectedListeners) {
			pickerView.addOnColorSelectedListener(listener);
		}
		FrameLayout layout = new FrameLayout(context);
		int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, 0);
		layout.addView(pickerView);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(layout);
		if (titleRes != 0) {
			builder.setTitle(titleRes);
		}
		if (positiveListener != null) {
			builder.setPositiveButton(android.R.string.ok, this);
		}
		return builder.create();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		positiveListener.a(pickerView.getSelectedColor());
	}
}
