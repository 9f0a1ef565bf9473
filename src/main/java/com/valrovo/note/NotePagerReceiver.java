/*
 * Handles the pager broadcasts. REFRESH_NOTE_PAGER drops a note id from the JSON id list and
 * rebuilds the pager on a neighbouring note, or finishes the activity when none is left.
 * NOTE_SETTINGS_CHANGED reapplies the editor style to the visible page and its two neighbours, and
 * NOTE_SHOW_SETTINGS toggles the font panel. The enable and disable actions switch paging, with
 * disable leaving paging on when notes_auto_save is set.
 */
package com.valrovo.note;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

final class NotePagerReceiver extends BroadcastReceiver {

    final NotePagerFragment fragment;

    NotePagerReceiver(NotePagerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * @param page page index
     */
    private void applySettingsToPage(int page) {
        // The bounds check lets callers pass currentItem plus or minus one at either end, such as
        // -1 on page 0.
        if (page < 0 || page >= fragment.pagerAdapter.getCount()) return;
        NoteEditorFragment reader = (NoteEditorFragment) fragment.pagerAdapter.getItem(page);
        try {
            reader.applyEditorStyle();
        } catch (Exception e) {
            // A failure on one page is printed and does not stop the remaining pages.
            e.printStackTrace();
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("ir.valrovo.reader.REFRESH_NOTE_PAGER")) {

            long id = intent.getLongExtra("id", -1);

            if (!TextUtils.isEmpty(fragment.ids)) {
                try {
                    JSONArray aids = new JSONArray(fragment.ids);
                    JSONArray naids = new JSONArray();

                    // For ids [5,9,12] and id 9 the list becomes [5,12].
                    for (int i = 0; i < aids.length(); i++) {
                        long noteId = aids.getLong(i);
                        if (noteId != id)
                            naids.put(new Long(noteId));
                    }

                    fragment.ids = naids.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Picks the next note, or the previous one when the removed note was last. With
            // [5,9,12], removing 9 gives index 2 (note 12), and removing 12 gives index 1 (note
            // 9). With [5], removing 5 gives -1 and the activity finishes; an id not in the list
            // gives index 0.
            int index = fragment.pagerAdapter.indexOfNote(id);
            if (index == fragment.pagerAdapter.noteIds.size() - 1)
                index -= 1;
            else
                index += 1;
            if (index == -1) {
                fragment.getActivity().finish();
            } else {
                // The id is read from the old adapter's list before setupPager replaces the
                // adapter, which then reloads the ids and locates this note.
                fragment.noteId = fragment.pagerAdapter.noteIds.get(index);
                fragment.setupPager();
            }
        }

        if (intent.getAction().equals("ir.valrovo.reader.NOTE_SETTINGS_CHANGED")) {
            // The adapter is null until setupPager has run.
            if (fragment.pagerAdapter == null) return;
            final int currentItem = fragment.viewPager.getCurrentItem();
            applySettingsToPage(currentItem);
            applySettingsToPage(currentItem + 1);
            applySettingsToPage(currentItem - 1);
        }

        if (intent.getAction().equals("ir.valrovo.reader.NOTE_SHOW_SETTINGS")) {
            fragment.togglePanel();
        }
        if (intent.getAction().equals("ir.valrovo.reader.NOTE_PAGER_ENABLE")) {
            if (fragment.viewPager != null) fragment.viewPager.setPagingEnabled(true);
        }

        if (intent.getAction().equals("ir.valrovo.reader.NOTE_PAGER_DISABLE")) {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
            boolean autoSave = sharedPreferences.getBoolean("notes_auto_save", false);

            // Disable only takes effect when auto-save is off; otherwise paging is switched on.
            if (fragment.viewPager != null) fragment.viewPager.setPagingEnabled(autoSave);
        }
    }
}
