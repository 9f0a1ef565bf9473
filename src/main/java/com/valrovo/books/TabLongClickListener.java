/*
 * Shows the tab's title as a short toast on long press and returns true, consuming the press so no
 * click follows.
 */
package com.valrovo.books;

import android.view.View;
import android.widget.Toast;

final class TabLongClickListener implements View.OnLongClickListener {
final BottomNavigationHelper owner;

final String label;

TabLongClickListener(BottomNavigationHelper owner, String label) {
	this.owner = owner;
	this.label = label;
}

@Override
public final boolean onLongClick(View v) {
	Toast.makeText(owner.activity, label, Toast.LENGTH_SHORT).show();
	return true;
}
}
