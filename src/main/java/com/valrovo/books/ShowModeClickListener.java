/*
 * Maps a tapped show-mode tile to 0 for grid, 1 for list or 2 for any other id, commits it at once
 * so OptionsDialogCallback can read it back, then restyles the dialog.
 */
package com.valrovo.books;

import android.view.View;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;

final class ShowModeClickListener implements View.OnClickListener {
final BookListOptionsDialog owner;

ShowModeClickListener(BookListOptionsDialog owner) {
	this.owner = owner;
}

@Override
public final void onClick(View view) {
	int showModeNumber = view.getId() == R.id.book_list_show_mode_grid ? 0 :
			view.getId() == R.id.book_list_show_mode_list ? 1 : 2;
	owner.preferences.edit().putInt(owner.showModePrefKey, showModeNumber).commit();
	owner.applyShowMode(showModeNumber);
}
}
