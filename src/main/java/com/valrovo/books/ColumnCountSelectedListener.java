/*
 * Commits the chosen spinner position under the current column-count key immediately; show
 * restores it as the selection, and OptionsDialogCallback compares it.
 */
package com.valrovo.books;

import android.view.View;
import android.widget.AdapterView;

final class ColumnCountSelectedListener implements AdapterView.OnItemSelectedListener {
final BookListOptionsDialog owner;

ColumnCountSelectedListener(BookListOptionsDialog owner) {
	this.owner = owner;
}

@Override
public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	owner.preferences.edit().putInt(owner.columnCountPrefKey, position).commit();
}

@Override
public final void onNothingSelected(AdapterView<?> parent) {
}
}
