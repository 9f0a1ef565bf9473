/*
 * Builds and runs the list options dialog for either books or notes: show picks the preference
 * keys for the content type, inflates the layout, restores the saved choices and wires listener
 * classes that share this object's fields. Show-mode taps and column-count picks are committed to
 * preferences at once, and show-mode taps also restyle the dialog through applyShowMode. Order and
 * drag type are saved only by OptionsDialogCallback when OK is pressed. That callback gets the
 * show mode, column count and order read when the dialog opened, so it can tell the list what
 * changed. View fields and pref keys stay null until show runs.
 */
package com.valrovo.books;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

import java.util.Arrays;

public final class BookListOptionsDialog {
/**
 * Index matches getOrderIndex and the three order radios; the chosen string is what gets stored
 * under orderPrefKey.
 */
public final String[] orderValues = { "by_read_time", "by_user", "by_download" };
Activity activity;
final SharedPreferences preferences;
private RadioGroup orderRadioGroup;
private RadioButton orderByReadTimeRadio;
private RadioButton orderByUserRadio;
private RadioButton orderByDownloadRadio;
RadioGroup dragModeGroup;
RadioButton dragItemsRadio;
private RadioButton dragNothingsRadio;
RadioButton dragLabelsRadio;
private View dragTitleView;

// 0 for books, 1 for notes
int contentType;
/**
 * These four keys are set by show from contentType and read by the listeners, so those listeners
 * work only after show.
 */
String dragTypePrefKey;
String columnCountPrefKey;
String showModePrefKey;
String orderPrefKey;
private Spinner columnCountSpinner;
private LinearLayout columnCountLayout;
private FrameLayout gridModeView;
private FrameLayout listModeView;
private FrameLayout thinListModeView;

public BookListOptionsDialog(Activity activity) {
	preferences = PreferenceManager.getDefaultSharedPreferences(activity);
	this.activity = activity;
}

final void applyShowMode(int showMode) {
	// 0 selects grid, 1 list, and any other value the thin list.
	FrameLayout view = showMode == 0 ? gridModeView : showMode == 1 ? listModeView : thinListModeView;
	TypedValue outValue = new TypedValue();
	// All three tiles are reset to the theme's selectableItemBackground before the chosen one is
	// painted green, so only one stays highlighted.
	activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
	gridModeView.setBackgroundResource(outValue.resourceId);
	listModeView.setBackgroundResource(outValue.resourceId);
	thinListModeView.setBackgroundResource(outValue.resourceId);
	view.setBackgroundColor(activity.getResources().getColor(R.color.green_indicator));
	columnCountLayout.setVisibility(showMode == 0 ? View.VISIBLE : View.GONE);
	int orderType = getOrderIndex();
	// Drag options show only for notes ordered by user (order index 1).
	dragModeGroup.setVisibility(contentType == 1 && orderType == 1 ? View.VISIBLE : View.GONE);
	dragTitleView.setVisibility(contentType == 1 && orderType == 1 ? View.VISIBLE : View.GONE);
	// Runs last, so the column-count row stays visible only for notes in grid mode.
	columnCountLayout.setVisibility(contentType == 1 && showMode == 0 ? View.VISIBLE : View.GONE);
}

public final void show(int contentType) {
	this.contentType = contentType;
	orderPrefKey = this.contentType == 0 ? "book_filter_order_type" : "note_filter_order_type";
	showModePrefKey = this.contentType == 0 ? "book_list_show_mode" : "note_list_show_mode";
	columnCountPrefKey = this.contentType == 0 ? "book_list_mode_column_count" :
		"note_list_mode_column_count";
	dragTypePrefKey = this.contentType == 1 ? "drag_type_note" :
		"drag_type_book";
	// Values are read now, before any listener writes, and handed to the callback as the state to
	// compare against.
	String currentListOrderType = preferences.getString(orderPrefKey, null);
	final int lastShowMode = preferences.getInt(showModePrefKey, 0);
	int columnCount = preferences.getInt(columnCountPrefKey, 0);
	// A missing or empty order falls back to by_user.
	if (TextUtils.isEmpty(currentListOrderType))
		currentListOrderType = "by_user";
	com.afollestad.materialdialogs.MaterialDialog dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(activity)
			.customView(R.layout.dialog_book_list_options, true)
			.positiveText(android.R.string.ok)
			.onPositive(new OptionsDialogCallback(this, lastShowMode, columnCount, currentListOrderType)).build();

	ShowModeClickListener showModeListener = new ShowModeClickListener(this);
	gridModeView = (FrameLayout) dialog.getCustomView().findViewById(R.id.book_list_show_mode_grid);
	listModeView = (FrameLayout) dialog.getCustomView().findViewById(R.id.book_list_show_mode_list);
	thinListModeView = (FrameLayout) dialog.getCustomView().findViewById(R.id.book_list_show_mode_list_thin);
	columnCountLayout = (LinearLayout) dialog.getCustomView().findViewById(R.id.column_count_layout);
	dragModeGroup = (RadioGroup) dialog.getCustomView().findViewById(R.id.drag_mode_radio_group);
	columnCountSpinner = (Spinner) dialog.getCustomView().findViewById(R.id.column_count_spinner);
	thinListModeView = (FrameLayout) dialog.getCustomView().findViewById(R.id.book_list_show_mode_list_thin);
	orderRadioGroup = (RadioGroup) dialog.getCustomView().findViewById(R.id.radio);
	orderByReadTimeRadio = (RadioButton) dialog.getCustomView().findViewById(R.id.book_list_order_by_read_time);
	orderByUserRadio = (RadioButton) dialog.getCustomView().findViewById(R.id.book_list_order_by_user);
	orderByDownloadRadio = (RadioButton) dialog.getCustomView().findViewById(R.id.book_list_order_by_download);
	dragTitleView = dialog.getCustomView().findViewById(R.id.drag_title);
	dragItemsRadio = (RadioButton) dialog.getCustomView().findViewById(R.id.drag_items);
	dragLabelsRadio = (RadioButton) dialog.getCustomView().findViewById(R.id.drag_labels);
	dragNothingsRadio = (RadioButton) dialog.getCustomView().findViewById(R.id.drag_nothings);

	orderByDownloadRadio.setText(this.contentType == 0 ?
			R.string.book_list_order_by_download : R.string.note_list_order_by_download);

	gridModeView.setOnClickListener(showModeListener);
	listModeView.setOnClickListener(showModeListener);
	thinListModeView.setOnClickListener(showModeListener);
	columnCountSpinner.setOnItemSelectedListener(new ColumnCountSelectedListener(this));
	final int savedShowMode = preferences.getInt(showModePrefKey, 0);
	int savedColumnCount = preferences.getInt(columnCountPrefKey, 0);
	columnCountSpinner.setSelection(savedColumnCount);
	// A stored string outside orderValues gives -1, leaving no order radio checked; getOrderIndex
	// then reports 2.
	int index = Arrays.asList(orderValues).indexOf(currentListOrderType);
	if (index == 0)
		orderByReadTimeRadio.setChecked(true);
	if (index == 1)
		orderByUserRadio.setChecked(true);
	if (index == 2)
		orderByDownloadRadio.setChecked(true);

	// The default 0 checks the drag-items radio.
	int dragType = preferences.getInt(dragTypePrefKey, 0);
	if (dragType == 0)
		dragItemsRadio.setChecked(true);
	if (dragType == 1)
		dragLabelsRadio.setChecked(true);
	if (dragType == 2)
		dragNothingsRadio.setChecked(true);
	// Needs the views bound above and the restored order radio, since it calls getOrderIndex.
	applyShowMode(savedShowMode);
	dialog.show();
	// Attached after the radios are restored, so those setChecked calls don't trigger
	// applyShowMode.
	orderRadioGroup.setOnCheckedChangeListener(new OrderCheckedListener(this));
}

final int getOrderIndex() {
	// Maps the checked radio id to an orderValues index; no checked radio, or any other id, yields
	// 2.
	int checkedRadioButtonId = orderRadioGroup.getCheckedRadioButtonId();
	return checkedRadioButtonId == R.id.book_list_order_by_read_time ? 0
			: checkedRadioButtonId == R.id.book_list_order_by_user ? 1 : 2;
}
}
