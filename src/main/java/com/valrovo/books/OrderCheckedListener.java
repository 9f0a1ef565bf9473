/*
 * When the order radio changes, re-runs applyShowMode with the saved show mode so the drag options
 * appear or hide for the new order.
 */
package com.valrovo.books;

import android.widget.RadioGroup;

final class OrderCheckedListener implements RadioGroup.OnCheckedChangeListener {
final BookListOptionsDialog owner;

OrderCheckedListener(BookListOptionsDialog owner) {
	this.owner = owner;
}

@Override
public final void onCheckedChanged(RadioGroup group, int checkedId) {
	int showMode = owner.preferences.getInt(owner.showModePrefKey, 0);
	owner.applyShowMode(showMode);
}
}
