/*
 * Supplies one NoteEditorFragment per note id to the note ViewPager. The id list is fixed at
 * construction, either from a database query on the fragment's label or from a JSON array string.
 * A same-sized array caches each position's fragment: getItem builds and caches lazily, and
 * instantiateItem stores whatever fragment the superclass hands back. indexOfNote maps an id back
 * to its position.
 */
package com.valrovo.note;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

public final class NotePagerAdapter extends FragmentStatePagerAdapter {
    private String query;
    final NotePagerFragment fragment;

    ArrayList<Long> noteIds;
    /**
     * Only the editor whose id equals this one gets its second newInstance flag set true; the -1
     * set by the id-list constructor matches no note.
     */
    private long currentNoteId;

    private Fragment[] fragments;

    public NotePagerAdapter(NotePagerFragment fragment, AppCompatActivity activity, long noteId, String query) {
        super(activity.getSupportFragmentManager());
        this.fragment = fragment;

        currentNoteId = noteId;
        this.query = query;

        Cursor cursor = Note.queryNotesByLabel(fragment.getActivity(), (int) fragment.labelId);

        noteIds = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                // Column 0 of each row is taken as the note id.
                noteIds.add(new Long(cursor.getLong(0)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // With no notes the host activity is finished, and the empty list and zero-length cache
        // keep getCount at 0.
        fragments = new Fragment[noteIds.size()];
        if (noteIds.size() == 0) {
            fragment.getActivity().finish();
            return;
        }
    }

    public NotePagerAdapter(NotePagerFragment fragment, AppCompatActivity activity, String ids) {
        super(activity.getSupportFragmentManager());
        this.fragment = fragment;

        currentNoteId = -1;
        query = "";
        noteIds = new ArrayList<>();
        try {
            // For "[5,9]" noteIds becomes [5, 9]; on a JSONException the ids read before the
            // failure are kept.
            JSONArray jids = new JSONArray(ids);
            for (int i = 0; i < jids.length(); i++) {
                long noteId = jids.getLong(i);
                noteIds.add(new Long(noteId));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        fragments = new Fragment[noteIds.size()];
    }

    public final int indexOfNote(long id) {
        if (noteIds != null) {
            for (int i = 0; i < noteIds.size(); ++i) {
                if (noteIds.get(i) == id) return i;
            }
        }
        return -1;
    }

    @Override
    public final int getCount() {
        return noteIds.size();
    }

    @Override
    public final Fragment getItem(int position) {
        // Positions past the cache return null, for example any position when the list is empty.
        if (fragments.length - 1 < position) return null;
        Fragment fragment = this.fragments[position];
        if (fragment == null) {
            long noteId = noteIds.get(position);
            fragment = NoteEditorFragment.newInstance(noteId, this.currentNoteId == noteId, this.fragment.labelId, query);
            this.fragments[position] = fragment;
        }
        return fragment;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // Records the fragment the superclass returns, which may be restored from saved state, so
        // later getItem calls reuse it instead of building a new one.
        this.fragments[position] = (NoteEditorFragment) fragment;
        return fragment;
    }

}
