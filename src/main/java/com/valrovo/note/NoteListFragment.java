/*
 * Shows the labels and notes under one label in a draggable list or grid and handles the toolbar
 * actions on them, with label 0 as the root. updateList builds or refreshes the adapter and starts
 * a LoadItemsThread, whose result reaches the adapter through the handler; onCreateView, onResume,
 * the change broadcast and the dialog callbacks all call it. The adapter drives selection:
 * NoteListCallback switches the toolbar between its normal and selection buttons, and the delete,
 * label and share actions work on the checked notes. labelId and whiteActionBar go into the saved
 * state so a recreated fragment shows the same label.
 */
package com.valrovo.note;

import android.content.Context;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.books.BookListDragableFragment;
import com.valrovo.books.BookListOptionsDialog;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.sync.LabelsTable;
import com.valrovo.sync.NotesLabelsTable;
import com.valrovo.sync.NotesTable;
import com.valrovo.sync.SyncManager;
import com.valrovo.util.ProgressRunner;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NoteListFragment extends Fragment implements View.OnClickListener, BackHandler {
    private com.github.a.a.a_2 dialog;
    private boolean dialogShowing;
    private Menu menu;
    /**
     * When true the fragment shows an empty TextView and skips its menu, list, receiver and sync
     * work.
     */
    public boolean isPlaceholder = false;
    ProgressBar progressBar;
    /**
     * A Handler made with no arguments binds to the looper of the thread that constructs the
     * fragment, and LoadItemsThread posts its results there.
     */
    Handler handler = new Handler();
    /**
     * Selects the standalone layout: a home button, a title built from the label path, and extra
     * menu items.
     */
    private boolean whiteActionBar;
    private DragListView listView;
    /**
     * Label whose children are listed; 0 is the root, which also gets the recent notes and labels.
     */
    int labelId;
    NoteListAdapter adapter;
    TextView titleView;
    HorizontalScrollView titleScrollbar;
    /**
     * Set from each change broadcast; when true, updateList rebuilds the layout manager and
     * adapter.
     */
    boolean changeShow;
    /**
     * selectionMode mirrors the adapter's selection state so onCreateOptionsMenu can restore the
     * buttons.
     */
    boolean changeOrder, selectionMode;
    private View rootView;
    private FloatingActionButton fab;
    /**
     * 0 lets notes be dragged, 1 lets labels be dragged and 2 turns dragging off;
     * DragPermissionCallback and ReorderThread both read it.
     */
    int dragType;
    private View searchButton, shareButton, selectAllButton, removeButton, addToCategoryButton,
            newCategoryButton, filterButton, homeButton;
    /**
     * The values go into fields, which this instance uses directly, and into the arguments bundle.
     */
    public static NoteListFragment newInstance(int labelId, boolean whiteActionBar) {
        NoteListFragment fragment = new NoteListFragment();
        fragment.labelId = labelId;
        fragment.whiteActionBar = whiteActionBar;
        Bundle bundle = new Bundle();
        bundle.putBoolean("whiteActionBar", whiteActionBar);
        bundle.putInt("labelId", labelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    BroadcastReceiver changeReceiver = new NoteChangeReceiver(this);

    void setTitle(String title) {
        titleView.setText(title);
        // The scroll is posted so it runs after setText has asked for a new layout, which keeps
        // the end of a long title in view.
        titleScrollbar.post(new ScrollToEndRunnable(this));
    }

    final void updateList() {
        System.out.println("### setLayoutManager changeShow = " + changeShow + " listAdapter = " + this.adapter);
        // The view is set up on first use, or again when a broadcast set changeShow; otherwise
        // only the drag mode and the contents are refreshed.
        if (this.adapter == null || changeShow) {
            listView = (DragListView) rootView.findViewById(R.id.listView);
            listView.getRecyclerView().setVerticalScrollBarEnabled(true);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Show mode 0 is a grid, 1 a list and 2 a thin list.
            int showMode = sharedPreferences.getInt("note_list_show_mode", 0);

            if (showMode == 0) {
                int columnCount = sharedPreferences.getInt("note_list_mode_column_count", 0);
                GridLayoutManager mLayoutManager;
                // Column setting 4 gives the auto-fit manager a 108dp width converted to pixels
                // for this screen; settings 0 to 3 give 2 to 5 fixed columns.
                if (columnCount == 4) {
                    Resources r = getActivity().getResources();
                    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 108,
                            r.getDisplayMetrics());
                    mLayoutManager = new BookListDragableFragment.GridAutoFitLayoutManager(getContext(), px);
                } else {
                    mLayoutManager = new GridLayoutManager(getContext(), columnCount + 2);
                }

                listView.setLayoutManager(mLayoutManager);
                adapter = new NoteListAdapter(R.layout.item_note_list_grid_mode, getActivity(),
                        labelId);
                adapter.setViewMode(dragType);
                listView.setAdapter(adapter, true);
                listView.setCanDragHorizontally(true);
                // Installed after the adapter, because the lookup reads the adapter's label count.
                mLayoutManager.setSpanSizeLookup(new NoteSpanSizeLookup(this, mLayoutManager));
            }

            if (showMode == 1) {
                listView.setLayoutManager(new LinearLayoutManager(getContext()));
                adapter = new NoteListAdapter(R.layout.item_note_list_mode, getActivity(), labelId);
                adapter.setViewMode(dragType);
                listView.setAdapter(adapter, false);
                listView.setCanDragHorizontally(false);
            }

            if (showMode == 2) {
                listView.setLayoutManager(new LinearLayoutManager(getContext()));
                adapter = new NoteListAdapter(R.layout.item_note_list_mode_thin, getActivity(),
                        labelId);
                adapter.setViewMode(dragType);
                listView.setAdapter(adapter, false);
                listView.setCanDragHorizontally(false);
            }

            // Each new adapter gets a fresh NoteListCallback, which captures the title shown at
            // this moment.
            adapter.setListener(new NoteListCallback(this));

            listView.setDragListCallback(new DragPermissionCallback(this));
            listView.setDragListListener(new DragEndListener(this));
        } else {
            adapter.setViewMode(dragType);
            adapter.notifyDataSetChanged();
        }

        // The contents are reloaded in the background on every call, whether or not the view was
        // rebuilt.
        new LoadItemsThread(this).start();
    }

    final void loadDragType() {
        SharedPreferences defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The stored drag type defaults to 2, no dragging.
        dragType = defaultSharedPref.getInt("drag_type_note", 2);
        // Any order type other than by_user, compared ignoring case, forces type 2, so manual
        // reordering is offered only for that order type, which is also the default.
        if (!"by_user".equalsIgnoreCase(defaultSharedPref.getString("note_filter_order_type", "by_user"))) {
            dragType = 2;
        }
    }

    /**
     * Count of recent notes shown at the root; refreshed in onResume and read by
     * DragPermissionCallback to keep those notes fixed.
     */
    int lastViewedCount;

    /**
     * The preference is stored as a string; a missing or non-numeric value gives 0, which leaves
     * the recent-notes section empty.
     */
    final int getLastViewedCount() {
        try {
            return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString("last_viewed_notes", "0"));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same parsing for the number of recently selected labels placed at the top of the root.
     */
    final int getLastSelectedCount() {
        try {
            return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString("last_selected_folder_count", "0"));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Loads each checked note in full, skipping checked labels, and exports them through
     * ExportNotesTask while a progress dialog shows.
     */
    private void shareSelected() {
        ArrayList<Note> notes = new ArrayList();
        List localList = this.adapter.getItemList();
        for (Iterator localIterator = localList.iterator(); localIterator.hasNext(); ) {
            ListItem localListItem = (ListItem) localIterator.next();
            if ((localListItem.checked) && (!localListItem.isLabel)) {
                notes.add(Note.loadNote(localListItem.note.id, getActivity()));
            }
        }
        FragmentActivity localContext = getActivity();
        ProgressRunner.runWithDialog(getString(R.string.preparing), localContext,
                new ExportNotesTask(this, localContext, notes));
    }

    /**
     * Edit mode hides search, new-label and filter and shows share, delete, add-to-label and
     * select-all; the home button depends only on whiteActionBar, and the new-note button is
     * hidden while editing.
     */
    public final void setEditMode(boolean isEdit) {
        searchButton.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        newCategoryButton.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        filterButton.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        shareButton.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        removeButton.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        addToCategoryButton.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        selectAllButton.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        homeButton.setVisibility(whiteActionBar ? View.VISIBLE : View.GONE);

        if (!isEdit) {
            fab.show();
        } else {
            fab.hide();
        }
    }

    @Override
    public final boolean clearSearchText() {
        if (adapter != null && adapter.isEditMode()) {
            adapter.setEditMode(false);
            return true;
        } else if (dialogShowing && (dialog != null)) {
            dialog.dismiss();
            dialogShowing = false;
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(View view) {
        // Clicks are matched by view id against the toolbar buttons found in onCreateView.
        if (view.getId() == homeButton.getId()) {
            getActivity().onBackPressed();
        } else if (view.getId() == searchButton.getId()) {
            Intent filterOptionsIntent = new Intent(getActivity(), NotesActivity.class);
            filterOptionsIntent.putExtra("is_search", true);
            getActivity().startActivity(filterOptionsIntent);
        } else if (view.getId() == shareButton.getId()) {
            shareSelected();
        } else if (view.getId() == selectAllButton.getId()) {
            // Select all checks labels too, though the share, delete and label actions act only on
            // notes.
            Iterator<ListItem> localIterator = adapter.getItemList().iterator();
            while (localIterator.hasNext()) {
                localIterator.next().checked = true;
            }
            adapter.notifyDataSetChanged();
        } else if (view.getId() == removeButton.getId()) {
            // Nothing is deleted here; DeleteConfirmListener deletes only if the user confirms.
            new AlertDialog.Builder(getActivity()).setTitle(R.string.delete)
                    .setMessage(R.string.notes_delete_message_selected)
                    .setPositiveButton(android.R.string.ok, new DeleteConfirmListener(this)).setCancelable(true)
                    .setNegativeButton(R.string.cancel, null).show();
        } else if (view.getId() == addToCategoryButton.getId()) {
            if (adapter == null) {
                return;
            }
            List localList = adapter.getItemList();
            ArrayList localArrayList = new ArrayList();
            Iterator localIterator = localList.iterator();
            while (localIterator.hasNext()) {
                ListItem localListItem = (ListItem) localIterator.next();
                // Only note ids are collected, boxed as Long, for LabelSelectCallback to apply the
                // picked labels to.
                if ((localListItem.checked) && (!localListItem.isLabel)) {
                    localArrayList.add(new Long(localListItem.note.id));
                }
            }
            NoteEditFragment.showLabelPicker(getActivity(),
                    new LabelSelectCallback(this, localArrayList), false);
        } else if (view.getId() == newCategoryButton.getId()) {
            // NewLabelInputCallback replaces an empty name with a default.
            new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity()).title(R.string.new_label).inputType(android.text.InputType.TYPE_CLASS_TEXT)
                    .input(getString(R.string.label_name), null, new NewLabelInputCallback(this)).negativeText(android.R.string.cancel)
                    .build().show();
        } else if (view.getId() == filterButton.getId()) {
            new BookListOptionsDialog(getActivity()).show(1);
        } else if (view.getId() == filterButton.getId()) {
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        if (isPlaceholder) {
            return;
        }
        // Runs on every menu rebuild, so the button set matches selectionMode after the menu is
        // recreated.
        setEditMode(selectionMode);

        if (whiteActionBar) {
            menu.add(0, R.id.new_category, 0, R.string.new_label)
                    .setIcon(R.drawable.ic_create_new_folder_white_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(0, R.id.menu_search, 0, R.string.action_bar_search)
                    .setIcon(R.drawable.ic_search_white_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(1, R.id.menu_sort, 0, R.string.sort)
                    .setIcon(R.drawable.ic_sort_white_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.add(2, R.id.menu_delete_similar_notes, 0, R.string.menu_delete_similar_notes)
                    .setIcon(R.drawable.ic_sort_white_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A placeholder gets a bare view; the menu, resume and destroy callbacks also check
        // isPlaceholder, so they don't touch the views that were never built.
        if (isPlaceholder) {
            return new TextView(getContext());
        }

        // Saved state overrides the fields, which a recreated fragment would otherwise hold at
        // their defaults; whiteActionBar falls back to true and labelId to 0.
        if (null != savedInstanceState) {
            whiteActionBar = savedInstanceState.getBoolean("whiteActionBar", true);
            labelId = savedInstanceState.getInt("labelId", 0);
        }

        rootView = inflater.inflate(R.layout.activity_main2, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleScrollbar = (HorizontalScrollView) rootView.findViewById(R.id.title_scrollbar);

        if (whiteActionBar) {
            // the label's name prefixed with up to two parent label names
            SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getDatabase();
            Label label = null;
            // In SQLite, concatenating with NULL gives NULL, so ifnull drops missing ancestors:
            // the title of a top-level label is just its name.
            Cursor cursor = db.rawQuery("select l1._id, l1.parent_id, ifnull( l3.name || ' / ', '') || ifnull( l2.name || ' / ', '') || l1.name, l1.date, 0, l1._order  from labels l1 left join labels l2 on l1.parent_id = l2._id left join labels l3 on l2.parent_id = l3._id where l1._id = "
                    + labelId, null);
            if (cursor.moveToFirst()) {
                label = new Label(cursor);
            }
            cursor.close();
            System.out.println("### [LabelEntry] get . label = " + label);
            // With no matching row, the generic note title is used.
            setTitle(label == null ? getActivity().getString(R.string.note) : label.name);
        }

        searchButton = rootView.findViewById(R.id.menu_search);
        shareButton = rootView.findViewById(R.id.menu_share);
        selectAllButton = rootView.findViewById(R.id.menu_select_all);
        removeButton = rootView.findViewById(R.id.menu_remove);
        addToCategoryButton = rootView.findViewById(R.id.menu_add_in_category);
        newCategoryButton = rootView.findViewById(R.id.menu_new_category);
        filterButton = rootView.findViewById(R.id.menu_filter);
        homeButton = rootView.findViewById(R.id.nav_home);
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

        // The buttons must be looked up before this call, because it sets their visibility.
        setEditMode(false);

        searchButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        addToCategoryButton.setOnClickListener(this);
        newCategoryButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        fab.setOnClickListener(new NewNoteClickListener(this));

        // The drag type is read before updateList hands it to the adapter.
        loadDragType();
        updateList();

        IntentFilter filter = new IntentFilter("com.valrovo.action_change_notes");
        // Registered as not exported, so the receiver gets only broadcasts sent from inside the
        // app.
        getActivity().registerReceiver(changeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (!isPlaceholder) {
            // Matches the registration in onCreateView, which a placeholder never makes.
            getActivity().unregisterReceiver(changeReceiver);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        return super.onOptionsItemSelected(paramMenuItem);
    }

    @Override
    public final void onResume() {
        if (isPlaceholder) {
            super.onResume();
            return;
        }

        // Reloads on each return to the screen, rereads the recent-notes count and the drag type,
        // then asks for a sync of notes, labels and the links between them.
        updateList();
        lastViewedCount = getLastViewedCount();
        loadDragType();

        SyncManager.getInstance().startSyncFor(NotesTable.class.getName());
        SyncManager.getInstance().startSyncFor(LabelsTable.class.getName());
        SyncManager.getInstance().startSyncFor(NotesLabelsTable.class.getName());

        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle paramBundle) {
        super.onSaveInstanceState(paramBundle);
        // These are the two keys that onCreateView reads back.
        paramBundle.putBoolean("whiteActionBar", this.whiteActionBar);
        paramBundle.putInt("labelId", this.labelId);
    }
}
