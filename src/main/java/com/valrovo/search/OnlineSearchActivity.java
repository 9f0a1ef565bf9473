/*
 * Online search activity that shows one fragment, chosen from intent extras, in a FrameLayout
 * built in code, and replaces the text-selection menu for its pages. OnlineSearchFragment is the
 * default. A true resultFrag extra selects SearchResultFragment, and a true pageContent extra
 * overrides both with SearchPagerFragment. When a selection action mode starts, its menu is
 * swapped for the online selection menu, whose item clicks come back here. Each click builds a
 * MenuItemCallback, asks SelectionManager for the selection and closes the action mode.
 */
package com.valrovo.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.gui.logic.ThemeHelper;

public class OnlineSearchActivity extends AppCompatActivity implements MenuItem.OnMenuItemClickListener {

    /**
     * Non-null only while a customised action mode is open; it stops the menu from being inflated
     * twice.
     */
    private ActionMode actionMode;

    @Override
    public void onActionModeFinished(ActionMode mode) {
        actionMode = null;
        super.onActionModeFinished(mode);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {

        if (actionMode == null) {

            actionMode = mode;
            final Menu menu = mode.getMenu();
            menu.clear();
            mode.getMenuInflater().inflate(R.menu.online_book_page_selection_menu, menu);

            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setOnMenuItemClickListener(this);
            }
        }

        super.onActionModeStarted(mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ThemeHelper.applyTheme(this);

        super.onCreate(savedInstanceState);

        final FrameLayout frameLayout = new FrameLayout(this);
        // Fragment transactions here and in SearchResultViewHolder target R.id.frameLayout, so the
        // layout built in code must carry that id.
        frameLayout.setId(R.id.frameLayout);
        setContentView(frameLayout);

        // Later checks overwrite this default. The pageContent check runs last, so it wins when
        // both flags are set. Missing endPage becomes 1000 and missing isRtl becomes true.
        Fragment fragment = OnlineSearchFragment.newInstance(false, getIntent().getStringExtra("default-query"));

        if (getIntent().getBooleanExtra("resultFrag", false))
            fragment = SearchResultFragment.newInstance(getIntent().getStringExtra("link"),
                    getIntent().getStringExtra("query"));

        if (getIntent().getBooleanExtra("pageContent", false)) {
            fragment = SearchPagerFragment.newInstance(getIntent().getStringExtra("bookNumber"),
                    getIntent().getStringExtra("page"),
                    getIntent().getStringExtra("query"),
                    getIntent().getIntExtra("startPage", 0),
                    getIntent().getIntExtra("endPage", 1000),
                    getIntent().getBooleanExtra("isRtl", true),
                    getIntent().getStringExtra("bookName"));
        }

        // After recreation the fragment manager restores the earlier fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, fragment).commit();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        final MenuItemCallback callback = new MenuItemCallback(this, item);
        // The item's real action runs in the callback once the selected text is supplied.
        SelectionManager.getInstance().fetchSelection(callback);

        // Ends selection mode after every click; onActionModeFinished then resets actionMode to
        // null.
        if (actionMode != null) {
            actionMode.finish();
        }

        // Returning false marks the click as not consumed.
        return false;
    }

    @Override
    protected void onResume() {
        // The theme is applied again on every resume, not only at creation.
        ThemeHelper.applyTheme(this);

        super.onResume();
    }
}
