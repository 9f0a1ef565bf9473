/*
 * Pairs an icon resource with a title for building one bottom-navigation tab.
 */
package com.valrovo.books;

public final class TabItem {
final BottomNavigationHelper owner;

String title;
int iconRes;

public TabItem(BottomNavigationHelper owner, int iconRes, String title) {
	this.owner = owner;
	this.title = title;
	this.iconRes = iconRes;
}
}
