/*
 * Search screen for notes and labels. Typing goes through SearchTextWatcher, SearchRunnable and
 * the debouncer to SearchQueryRunnable, which stores lastQuery and swaps a new cursor into
 * SearchResultAdapter. The settings button reruns lastQuery after the search options dialog.
 * Tapping a row opens NotesActivity on a label or on a note; a long press hands the clipboard text
 * to the reader's note-choice handler for that row. Clearing non-empty search text consumes a back
 * press.
 */
package com.valrovo.note;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.valrovo.reader.engine.engine.search.SearchSettings;
import com.valrovo.util.Debouncer;

public final class NoteSearchFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BackHandler {
    private ObservableListView listView;

    SearchResultAdapter adapter;
    EditText searchBox;
    /**
     * Query last run by SearchQueryRunnable; it is null until the first search and is passed on
     * when a note is opened.
     */
    String lastQuery;
    /**
     * Shared 450 ms debouncer through which SearchRunnable schedules each query.
     */
    Debouncer debouncer;

    public NoteSearchFragment() {
        this.debouncer = new Debouncer(450L);
    }

    @Override
    public final boolean clearSearchText() {
        // With text present, a back press only empties the box and keeps focus; returning false
        // lets the caller handle back as usual.
        if (this.searchBox != null && !TextUtils.isEmpty(this.searchBox.getText())) {
            this.searchBox.setText("");
            this.searchBox.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View inflate = inflater.inflate(R.layout.frament_note_search, container, false);
        this.listView = (ObservableListView) inflate.findViewById(R.id.listView);
        this.searchBox = (EditText) inflate.findViewById(R.id.editText1);
        ((ImageView) inflate.findViewById(R.id.back)).setOnClickListener(new BackClickListener(this));
        this.searchBox.addTextChangedListener(new SearchTextWatcher(this));
        // The list starts with the results for an empty query.
        this.adapter = new SearchResultAdapter(this.getActivity(), Note.searchNotes(this.getActivity(), ""));
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
        // Scrolling the results hides the soft keyboard.
        this.listView.setScrollViewCallbacks(new ScrollKeyboardHider(this));
        final SearchSettings searchSettings = SearchSettings.getInstance(this.getActivity());
        inflate.findViewById(R.id.action_settings).setOnClickListener(new SettingsClickListener(this, searchSettings));
        return inflate;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        final Cursor cursor = (Cursor) adapterView.getAdapter().getItem(position);
        // Column 5 is the row type and column 0 its id; rows of type 2 are labels.
        final int int1 = cursor.getInt(5);
        final long long1 = cursor.getLong(0);
        if (int1 == 2) {
            final Intent intent = new Intent(this.getActivity(), NotesActivity.class);
            // A label row opens that label's screen, with the id narrowed to int.
            intent.putExtra("label_id", (int) long1);
            this.getActivity().startActivity(intent);
            return;
        }
        // A note row opens under its first label and carries the current query along.
        final int firstLabelId = Note.getFirstLabelId(long1);
        final Intent intent2 = new Intent(this.getActivity(), NotesActivity.class);
        intent2.putExtra("id", long1);
        intent2.putExtra("label_id", firstLabelId);
        intent2.putExtra("last_query", this.lastQuery);
        this.getActivity().startActivity(intent2);
    }

    @Override
    public final boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // Reads the legacy text clipboard; with no clipboard text the long press is consumed and
        // nothing else happens.
        final CharSequence text = ((ClipboardManager) this.getActivity().getSystemService("clipboard")).getText();
        if (text == null) {
            return true;
        }
        final Cursor cursor = (Cursor) adapterView.getAdapter().getItem(position);
        final int int1 = cursor.getInt(5);
        final long long1 = cursor.getLong(0);
        // Label rows are passed with type 1 and notes with 0, together with the trimmed clipboard
        // text.
        com.valrovo.reader.engine.engine.reader.FloatOptionsPanel.handleNoteChoice(new com.valrovo.reader.engine.engine.reader.NoteItem((int) long1, (int1 == 2) ? 1 : 0, ""), -1, PreferenceManager.getDefaultSharedPreferences(this.getActivity()), this.getActivity(), text.toString().trim(), null, true, new boolean[]{false}, null, null);
        return true;
    }
}
