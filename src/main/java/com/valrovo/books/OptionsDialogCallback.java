/*
 * Handles OK in the options dialog: saves the order and drag type, then broadcasts a change action
 * telling the list whether its show settings or order differ from when the dialog opened.
 */
package com.valrovo.books;

import android.content.Intent;

final class OptionsDialogCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
final BookListOptionsDialog owner;
/**
 * Order, show mode and column count as read when the dialog was built, kept as the baseline.
 */
final String orderValue;
final int showMode;
final int columnCount;

OptionsDialogCallback(BookListOptionsDialog owner, int lastShowMode, int columnCount, String currentListOrderType) {
	this.owner = owner;
	showMode = lastShowMode;
	this.columnCount = columnCount;
	this.orderValue = currentListOrderType;
}

@Override
public final void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
	int orderIndex = owner.getOrderIndex();
	owner.preferences.edit().putString(owner.orderPrefKey, owner.orderValues[orderIndex]).commit();
	int checkedRadioButtonId = owner.dragModeGroup.getCheckedRadioButtonId();
	int dragType = checkedRadioButtonId == owner.dragItemsRadio.getId() ? 0 :
			checkedRadioButtonId == owner.dragLabelsRadio.getId() ? 1 : 2;
	owner.preferences.edit().putInt(owner.dragTypePrefKey, dragType).commit();

	// Show mode and column count were already committed by their listeners, so they are read back
	// here; for example, opening in grid (0) and picking list stores 1, making change_show true.
	int newShowMode = owner.preferences.getInt(owner.showModePrefKey, 0);
	int newColumnCount = owner.preferences.getInt(owner.columnCountPrefKey, 0);

	Intent intent = new Intent(owner.contentType == 0
			? "com.valrovo.action_change_book_list" : "com.valrovo.action_change_notes");
	intent.putExtra("change_show", showMode != newShowMode || columnCount != newColumnCount);
	intent.putExtra("change_order", !owner.orderValues[orderIndex].equals(orderValue));
	owner.activity.sendBroadcast(intent);
}
}
