/*
 * Reacts to page selection in the note pager. The newly selected note gets its last-modified time
 * stamped. When the notes_auto_save preference is on, the page being left is saved and
 * currentFragment then moves to the new page.
 */
package com.valrovo.note;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

final class NotePageChangeListener implements ViewPager.OnPageChangeListener {
    final NotePagerFragment fragment;

    NotePageChangeListener(NotePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final void onPageSelected(int position) {
        // The position indexes straight into the adapter's noteIds list.
        NotePagerFragment.updateLastModified(fragment.pagerAdapter.noteIds.get(position));

        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
            boolean autoSave = sharedPreferences.getBoolean("notes_auto_save", false);

            if (autoSave) {
                int currentItem = fragment.viewPager.getCurrentItem();
                // currentFragment still holds the page being left, so it is saved before being
                // replaced; with auto-save off it is not updated here.
                if (fragment.currentFragment != null) fragment.currentFragment.saveNote();
                fragment.currentFragment = (NoteEditorFragment) fragment.pagerAdapter.getItem(currentItem);
            }
        } catch (Exception e) {

        }


    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }


}
