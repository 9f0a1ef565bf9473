/*
 * Drives a bottom tab bar that swaps fragments inside one frame layout. The constructor puts five
 * tab kinds in the tabs list, and initTabs inflates one weighted view per tab, then selects the
 * start tab from preferences. selectTab creates a tab's fragment the first time it is chosen, then
 * only shows and hides fragments, so each keeps its state, and it recolors every tab view.
 * getCurrentFragment hands back the selected fragment for back handling.
 */
package com.valrovo.books;

import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.note.BackHandler;
import com.valrovo.note.NoteListFragment;
import com.valrovo.dics.DictionaryFragment;
import com.valrovo.market.BookListFragment;
import com.valrovo.search.OnlineSearchFragment;
import com.valrovo.util.TypefaceUtils;

import java.util.ArrayList;

public final class BottomNavigationHelper {

/**
 * Indexed like tabs; an entry stays null until its tab is first selected.
 */
private final Fragment[] fragments;
private final LinearLayout tabContainer;
private int tabCount;
int selectedIndex;
/**
 * -1 means no tab has been shown yet, so there is nothing to hide.
 */
private int previousIndex = -1;
private final ArrayList<TabType> tabs;
AppCompatActivity activity;
private FragmentManager fragmentManager;

public BottomNavigationHelper(AppCompatActivity activity, FragmentManager fragmentManager) {
	tabContainer = (LinearLayout) activity.findViewById(R.id.bottom_navigation_container);
	this.activity = activity;
	this.fragmentManager = fragmentManager;
	// Counts up to 5, one per entry added to tabs below.
	tabCount = 2;
	tabCount++;
	tabCount++;
	tabCount++;
	fragments = new Fragment[tabCount];
	tabs = new ArrayList<>();
	tabs.add(TabType.books);
	tabs.add(TabType.dic);
	tabs.add(TabType.lib);
	tabs.add(TabType.note);
	tabs.add(TabType.search);
	initTabs();
}

final void selectTab(int index) {
	// Reads the container's child count rather than the field, so it covers only the tab views
	// already added.
	int tabCount = tabContainer.getChildCount();
	selectedIndex = index;
	// Reselecting the open tab skips the transaction but still recolors the tabs.
	if (index != previousIndex) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The fragment type comes from the tab kind; note tabs take label_id from the launching
		// intent, with a default of 0.
		if (fragments[index] == null) {
			// fragments are created lazily the first time their tab is opened
			fragments[index] = tabs.get(index) == TabType.books ? BookListDragableFragment.newInstance(0)
					: tabs.get(index) == TabType.dic ? DictionaryFragment.newInstance()
					: tabs.get(index) == TabType.lib ? BookListFragment.newInstance(null, "", false)
					: tabs.get(index) == TabType.note
					? NoteListFragment.newInstance(activity.getIntent().getIntExtra("label_id", 0), false)
					: tabs.get(index) == TabType.search ? OnlineSearchFragment.newInstance(true, null) : null;
			transaction.add(R.id.frameLayout, fragments[index]);
		}
		else {
			transaction.show(fragments[index]);
			// Only a revisited fragment gets onAction; a new one is just added.
			if (fragments[index] instanceof ActionCallback) {
				((ActionCallback) fragments[index]).onAction();
			}
		}
		if (previousIndex != -1) {
			// Hiding the previous fragment instead of removing it keeps it for the next switch.
			transaction.hide(fragments[previousIndex]);
		}
		transaction.commit();
		previousIndex = index;
	}

	int inactiveColor = ContextCompat.getColor(activity, R.color.bottom_navigation_icon);
	int activeColor = ContextCompat.getColor(activity, R.color.primary_dark);
	for (int i = 0; i < tabCount; i++) {
		View view = tabContainer.getChildAt(i);
		ImageView active = (ImageView) view.findViewById(R.id.active);
		ImageView disActive = (ImageView) view.findViewById(R.id.disActive);
		TextView title = (TextView) view.findViewById(R.id.title);
		boolean isActive = i == index;
		title.setTextColor(isActive ? activeColor : inactiveColor);
		// INVISIBLE rather than GONE keeps both icons' space, so the tab doesn't jump when
		// toggled.
		active.setVisibility(isActive ? View.VISIBLE : View.INVISIBLE);
		disActive.setVisibility(isActive ? View.INVISIBLE : View.VISIBLE);
	}
}

private void initTabs() {
	for (int i = 0; i < tabCount; i++) {
		View view = LinearLayout.inflate(activity, R.layout.bottom_navigation_item, null);
		// titles and icons follow the TabType order; each tab picks the entry for its kind.
		String[] titles = { activity.getString(R.string.local_library), activity.getString(R.string.dictionaries),
				activity.getString(R.string.network_library), activity.getString(R.string.my_notes), activity.getString(R.string.search_in_all_book_online) };
		int[] icons = { R.drawable.ic_local_library_black_24dp, R.drawable.translate, R.drawable.ic_dehaze_black_24dp, R.drawable.ic_note_black_24dp, R.drawable.ic_cloud_black_24dp };
		TabItem tabItem = tabs.get(i) == TabType.books ? new TabItem(this, icons[0], titles[0])
				: tabs.get(i) == TabType.dic ? new TabItem(this, icons[1], titles[1])
				: tabs.get(i) == TabType.lib ? new TabItem(this, icons[2], titles[2])
				: tabs.get(i) == TabType.note ? new TabItem(this, icons[3], titles[3])
				: tabs.get(i) == TabType.search ? new TabItem(this, icons[4], titles[4]) : null;
		int iconRes = tabItem.iconRes;
		String title = tabItem.title;
		ImageView active = (ImageView) view.findViewById(R.id.active);
		ImageView disActive = (ImageView) view.findViewById(R.id.disActive);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		TypefaceUtils.applyTypeface(titleView, Typeface.NORMAL);
		active.setImageResource(iconRes);
		disActive.setImageResource(iconRes);
		titleView.setText(title);
		// Zero width with weight 1 splits the bar evenly, a fifth each for five tabs.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		view.setLayoutParams(params);
		view.setOnClickListener(new TabClickListener(this, i));
		view.setOnLongClickListener(new TabLongClickListener(this, title));
		tabContainer.addView(view);
	}
	// first_tab_index is stored as a string; a non-numeric value makes parseInt throw, and it must
	// be 0 to 4 to index the arrays.
	selectTab(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(activity).getString("first_tab_index", "0")));
}

public final BackHandler getCurrentFragment() {
	// Throws ClassCastException if the selected fragment doesn't implement BackHandler.
	return BackHandler.class.cast(fragments[selectedIndex]);
}
}
