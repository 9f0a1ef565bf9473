/*
 * Click handler bound to one tab position at creation, forwarding that position to selectTab.
 */
package com.valrovo.books;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
final BottomNavigationHelper owner;

final int index;

TabClickListener(BottomNavigationHelper owner, int index) {
	this.owner = owner;
	this.index = index;
}

@Override
public final void onClick(View v) {
	owner.selectTab(index);
}
}
