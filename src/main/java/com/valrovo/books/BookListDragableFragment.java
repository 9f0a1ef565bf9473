/*
 * Shows the user's books in a drag-to-reorder list, laid out as an auto-fitting grid, a list or a
 * thin list according to the "book_list_show_mode" preference. It also provides a toolbar, a
 * right-side navigation drawer and a selection mode for deleting or selecting every book.
 * onCreateView binds the views and builds the list through setupListView, then calls
 * reloadBookList, which starts a LoadBooksThread; onResume reloads again and refreshes the drawer
 * header's login text. The type from the arguments picks the title, the visible toolbar buttons,
 * the filter dialog mode and the extra broadcast action the change receiver listens for. Helper
 * classes such as the receiver, drag callbacks and dialog listeners are each constructed with this
 * fragment.
 */
package com.valrovo.books;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.account.UserSession;
import com.valrovo.market.MarketActivity;
import com.valrovo.net.download.DownloadManagerV2Activity;
import com.valrovo.note.BackHandler;
import com.valrovo.note.NotesActivity;
import com.valrovo.reader.engine.engine.search.SearchActivityAllBook;
import com.valrovo.reader.gui.logic.AppInstaller;
import com.valrovo.reader.gui.logic.ThemeHelper;
import com.valrovo.reader.gui.view.AboutActivity;
import com.valrovo.reader.gui.view.MessagesActivity;
import com.valrovo.reader.gui.view.PrefActivity;
import com.valrovo.reader.gui.view.SupportActivity;
import com.valrovo.reader.gui.view.TocSliderAllBookActivity;
import com.valrovo.search.AppSearchActivity;
import com.valrovo.sync.SyncManager;
import com.valrovo.util.AppHelper;
import com.valrovo.util.TypefaceUtils;
import com.woxthebox.draglistview.DragListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements the click listener for every toolbar button and the back-handling hook, so a back
 * press can first close the drawer, leave selection mode or dismiss the dialog.
 */
public final class BookListDragableFragment extends Fragment implements View.OnClickListener, BackHandler {
    private DragListView dragListView;
    DragBookListAdapter adapter;
    /**
     * Registered in onCreateView with a type-dependent filter and unregistered in onDestroy, so it
     * lives as long as the fragment.
     */
    BroadcastReceiver changeReceiver = new BookListChangeReceiver(this);
    private Menu menu;
    /**
     * Paired with dialogShown: clearSearchText dismisses it on back only while both are set, then
     * clears the flag.
     */
    private com.github.a.a.a_2 dialog;
    private boolean dialogShown;
    boolean selectionMode;
    ProgressBar progressBar;
    /**
     * Rebuilt on each list rebuild with the column count (1 for the list modes) and handed to the
     * new adapter.
     */
    PagingState sizeHolder;
    /**
     * 0 shows the app-name title and the "all" list broadcasts; any other value shows the favorite
     * title and uses the "fav" action. 1 also hides the home and inbox buttons.
     */
    int type;
    /**
     * Built when the fragment object is constructed, so it posts to the looper of the thread that
     * created the fragment.
     */
    Handler handler = new Handler();
    private ThemeHelper appSettings;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private View navHomeView;
    private View searchView;
    private View inboxView;
    private View filterView;
    private View removeView;
    private View selectAllView;
    private int bookGridColumns = 3;
    /**
     * When true, onCreateView returns a bare TextView and onResume skips all list and header work;
     * it is false unless changed elsewhere.
     */
    private boolean isPlaceholder = false;

    /**
     * Set to true to make the next setupListView discard the current adapter and layout and build
     * new ones.
     */
    boolean needsRefresh = false;
    boolean initialized = false;

    /**
     * Grid whose span count comes from the available size divided by a fixed cell width. The count
     * is computed lazily during layout, because the size is unknown at construction.
     */
    public static class GridAutoFitLayoutManager extends GridLayoutManager
    {
        private int columnWidth;
        private boolean needsSpanUpdate;

        /**
         * A non-positive width falls back to 48dp converted to pixels for the current screen
         * density.
         */
        private static int resolveColumnWidth(Context context, int columnWidth) {
            int resolvedWidth;
            if (columnWidth <= 0) {
                resolvedWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0f, context.getResources().getDisplayMetrics());
            }
            else {
                resolvedWidth = columnWidth;
            }
            return resolvedWidth;
        }

        /**
         * Ignores non-positive widths and widths that have not changed, so the span count is
         * recomputed only when the cell width really changes.
         */
        private void setColumnWidth(int newColumnWidth) {
            if (newColumnWidth > 0 && newColumnWidth != this.columnWidth) {
                this.columnWidth = newColumnWidth;
                this.needsSpanUpdate = true;
            }
        }

        // Recomputes the span count from the available width (or height) before laying out children
        @Override
        public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            int width = this.getWidth();
            int height = this.getHeight();
            // Before the first measure, getWidth and getHeight return 0, so the flag stays set
            // until a layout pass has real dimensions. Once computed, the count is kept until the
            // width changes.
            if (this.needsSpanUpdate && this.columnWidth > 0 && width > 0 && height > 0) {
                int totalLength;
                if (this.getOrientation() == VERTICAL) {
                    totalLength = width - this.getPaddingRight() - this.getPaddingLeft();
                }
                else {
                    totalLength = height - this.getPaddingTop() - this.getPaddingBottom();
                }
                // Example: 1080px wide with no padding and a 324px column gives 1080 / 324 = 3
                // spans. A 300px list gives 0, which is raised to 1 so the grid never has zero
                // spans.
                int spanCount = Math.max(1, totalLength / this.columnWidth);
                this.setSpanCount(spanCount);
                this.needsSpanUpdate = false;
            }
            super.onLayoutChildren(recycler, state);
        }

        public GridAutoFitLayoutManager(Context context, int columnWidth) {
            // Starts with a single span; the real count is set in the first onLayoutChildren.
            super(context, 1);
            this.needsSpanUpdate = true;
            this.setColumnWidth(resolveColumnWidth(context, columnWidth));
        }

        public GridAutoFitLayoutManager(Context context, int columnWidth, int orientation, boolean reverseLayout) {
            super(context, 1, orientation, reverseLayout);
            this.needsSpanUpdate = true;
            this.setColumnWidth(resolveColumnWidth(context, columnWidth));
        }
    }

    /**
     * Stores type both in the field and in the arguments Bundle. The Bundle survives fragment
     * recreation, and onCreateView reads type back from it.
     */
    public static BookListDragableFragment newInstance(int type) {
        BookListDragableFragment bookListFragment = new BookListDragableFragment();
        bookListFragment.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        bookListFragment.setArguments(args);
        return bookListFragment;
    }

    private void setupListView() {
        // Only build the list once for its list widget unless a rebuild was requested
        if (adapter != null && !needsRefresh && dragListView.getRecyclerView().getAdapter() == adapter) {
            return;
        }
        // 0 selects the auto-fit grid, 1 the normal list and 2 the thin list. Each branch makes a
        // fresh layout manager, drag item, PagingState and adapter that starts with an empty list.
        int mode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("book_list_show_mode", 0);
        if (mode == 0) {
            // 108dp cell width converted to pixels, for example 324px at a density factor of 3.
            int cellSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 108.0f, getActivity().getResources().getDisplayMetrics());
            GridAutoFitLayoutManager gridAutoFitLayoutManager = new GridAutoFitLayoutManager(getContext(), cellSize);
            // Here the span count is still the initial 1, because onLayoutChildren has not run
            // yet.
            sizeHolder = new PagingState(gridAutoFitLayoutManager.getSpanCount());
            gridAutoFitLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this, gridAutoFitLayoutManager));
            this.dragListView.setLayoutManager(gridAutoFitLayoutManager);
            this.dragListView.setCustomDragItem(new BookDragItem(getContext(), R.layout.item_book_list_grid_mode));
            this.adapter = new DragBookListAdapter(new ArrayList<>(), R.layout.item_book_list_grid_mode, getActivity(), this.type, sizeHolder);
            this.dragListView.setAdapter(this.adapter, true);
            // Grid items can sit in other columns, so dragging is allowed on both axes; the list
            // modes restrict it to vertical moves.
            this.dragListView.setCanDragHorizontally(true);
        }
        if (mode == 1) {
            this.dragListView.setLayoutManager(new LinearLayoutManager(this.getContext()));
            this.dragListView.setCustomDragItem(new BookDragItem(this.getContext(), R.layout.item_book_list_list_mode));
            sizeHolder = new PagingState(1);
            this.adapter = new DragBookListAdapter(new ArrayList<>(), R.layout.item_book_list_list_mode, this.getActivity(), this.type, sizeHolder);
            this.dragListView.setAdapter(this.adapter, true);
            this.dragListView.setCanDragHorizontally(false);
        }
        if (mode == 2) {
            this.dragListView.setLayoutManager(new LinearLayoutManager(this.getContext()));
            this.dragListView.setCustomDragItem(new BookDragItem(this.getContext(), R.layout.item_book_list_list_thin_mode));
            sizeHolder = new PagingState(1);
            this.adapter = new DragBookListAdapter(new ArrayList<>(), R.layout.item_book_list_list_thin_mode, this.getActivity(), this.type, sizeHolder);
            this.dragListView.setAdapter(this.adapter, true);
            this.dragListView.setCanDragHorizontally(false);
        }

        // These callbacks are attached again after every rebuild, because each rebuild creates a
        // new adapter that has none.
        this.dragListView.setDragListCallback(new DragCallback(this));
        this.adapter.setListener(new BookListCallback(this));
        this.adapter.setRefreshAction(new RefreshRunnable(this));
        RecyclerView recyclerView = this.dragListView.getRecyclerView();
        // Keeps up to 30 off-screen item views and their drawing caches, so scrolling back and
        // forth can reuse views without rebinding them.
        recyclerView.setItemViewCacheSize(30);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }

    /**
     * Example: with type 0 and selection off, home, search, inbox and filter are shown while
     * remove and select-all are hidden. Selection on shows only remove and select-all.
     */
    public final void updateViewVisibility(boolean selectionMode) {
        this.navHomeView.setVisibility(!selectionMode && this.type != 1 ? View.VISIBLE : View.GONE);
        this.searchView.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        this.inboxView.setVisibility(!selectionMode && this.type != 1 ? View.VISIBLE : View.GONE);
        this.filterView.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        this.removeView.setVisibility(!selectionMode ? View.GONE : View.VISIBLE);
        this.selectAllView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles back presses in priority order: the open right drawer, then selection mode, then the
     * dialog. It returns true when it consumed the press and false to let default back handling
     * run.
     */
    @Override
    public final boolean clearSearchText() {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            return true;
        }
        if (this.adapter != null && adapter.isSelectionMode()) {
            adapter.setSelectionMode(false);
            return true;
        }
        if (dialogShown && dialog != null) {
            dialog.dismiss();
            dialogShown = false;
            return true;
        }
        return false;
    }

    public final boolean handleMenuItem(MenuItem menuItem) {
        // Every branch runs after the activity's back press, then starts its screen or action and
        // returns the result of the default onOptionsItemSelected.
        this.getActivity().onBackPressed();
        Intent intent;
        switch (menuItem.getItemId()) {
            case R.id.install: {
                (new AppInstaller((AppCompatActivity)getActivity())).install();
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.last_changes: {
                WebView view = new WebView(this.getActivity());
                view.loadDataWithBaseURL("file:///android_asset/", AppHelper.readChangelog(this.getActivity()), "text/html", "UTF-8", null);
                (new AlertDialog.Builder(this.getActivity())).setView(view).setPositiveButton(android.R.string.ok, null).show();
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.menu_about: {
                intent = new Intent(this.getActivity(), AboutActivity.class);
                this.startActivity(intent);
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.menu_books_hihlights: {
                intent = new Intent(this.getActivity(), TocSliderAllBookActivity.class);
                this.startActivity(intent);
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.menu_download: {
                intent = new Intent(this.getActivity(), MarketActivity.class);
                this.startActivity(intent);
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.menu_download_manager: {
                intent = new Intent(this.getActivity(), DownloadManagerV2Activity.class);
                this.startActivity(intent);
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.menu_favorites: {
                intent = new Intent(this.getActivity(), BookListFragmentContainer.class);
                this.startActivity(intent);
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.menu_help: {
                // The locale language picks which help book to open; English and any unmatched
                // language both open 12438.
                boolean fa = ThemeHelper.getLocale(getActivity()).getLanguage().equalsIgnoreCase("fa");
                boolean en = ThemeHelper.getLocale(getActivity()).getLanguage().equalsIgnoreCase("en");
                boolean ar = ThemeHelper.getLocale(getActivity()).getLanguage().equalsIgnoreCase("ar");
                boolean az = ThemeHelper.getLocale(getActivity()).getLanguage().equalsIgnoreCase("az");
                if (fa) {
                    BookUtils.openBook(this.getActivity(), 12371);
                } else if (en) {
                    BookUtils.openBook(this.getActivity(), 12438);
                } else if (ar) {
                    BookUtils.openBook(this.getActivity(), 12879);
                } else if (az) {
                    BookUtils.openBook(this.getActivity(), 12901);
                } else {
                    BookUtils.openBook(this.getActivity(), 12438);
                }
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.menu_inbox: {
                intent = new Intent(this.getActivity(), MessagesActivity.class);
                this.startActivity(intent);
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.menu_notes: {
                intent = new Intent(this.getActivity(), NotesActivity.class);
                this.startActivity(intent);
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.menu_search: {
                intent = new Intent(this.getActivity(), AppSearchActivity.class);
                intent.putExtra("is_from_local", true);
                this.startActivity(intent);
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.menu_search_all_book: {
                intent = new Intent(this.getActivity(), SearchActivityAllBook.class);
                this.startActivity(intent);
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.menu_send_itself: {
                String appFile = this.getActivity().getApplicationInfo().sourceDir;
                Intent intent1 = new Intent("android.intent.action.SEND");
                intent1.setType("*/*");
                // Shares the installed APK through a FileProvider whose authority is the package
                // name plus ".provider". The read-permission flag lets the chosen app open the
                // content URI.
                intent1.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.getActivity(), this.getActivity().getPackageName() + ".provider", new File(appFile)));
                intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent = Intent.createChooser(intent1, this.getString(R.string.share_app));
                this.startActivity(intent);
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.menu_settings: {
                this.appSettings = new ThemeHelper();
                intent = new Intent(this.getActivity(), PrefActivity.class);
                this.startActivity(intent);
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.menu_sort:
                (new BookListOptionsDialog(getActivity())).show(0);
                return super.onOptionsItemSelected(menuItem);
            case R.id.menu_support: {
                intent = new Intent(this.getActivity(), SupportActivity.class);
                this.startActivity(intent);
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.menu_sync:
                SyncManager syncManager = SyncManager.getInstance();
                syncManager.startFullSync();
                // The listener is attached just after startFullSync is called on the shared
                // SyncManager instance.
                syncManager.setStatusListener(new SyncStatusListener(this, syncManager));
                return super.onOptionsItemSelected(menuItem);
            case R.id.menu_update:
                String[] items = new String[]{this.getString(R.string.update_library_network), this.getString(R.string.menu_update)};
                (new AlertDialog.Builder(this.getActivity())).setAdapter(new ArrayAdapter<>(this.getActivity(), android.R.layout.select_dialog_item, items), new UpdateLibraryListener(this)).create().show();
            default:
                return super.onOptionsItemSelected(menuItem);
        }

    }

    /**
     * setupListView does nothing while the current adapter is still attached and no refresh is
     * requested. Each call starts a new loading thread that fills the list in the background.
     */
    public final void reloadBookList() {
        this.setupListView();
        LoadBooksThread loadBooksThread = new LoadBooksThread(this);
        loadBooksThread.start();
    }

    @Override
    public final void onClick(View v) {
        // The first matching button in this chain does its action; select-all is checked in a
        // separate if after the chain.
        if (v.getId() == R.id.nav_home) {
            this.drawerLayout.openDrawer(Gravity.RIGHT);
        } else if (v.getId() == R.id.menu_search) {
            Intent intent = new Intent(this.getActivity(), AppSearchActivity.class);
            intent.putExtra("is_from_local", true);
            this.startActivity(intent);
        } else if (v.getId() == R.id.menu_inbox) {
            Intent intent = new Intent(this.getActivity(), MessagesActivity.class);
            this.startActivity(intent);
        } else if (v.getId() == R.id.menu_filter) {
            (new BookListOptionsDialog(getActivity())).show(this.type == 0 ? 0 : 1);
        } else if (v.getId() == R.id.menu_remove && this.adapter != null) {
            (new AlertDialog.Builder(this.getActivity())).setTitle(R.string.delete).setMessage(R.string.delete_book_selected).setPositiveButton(android.R.string.ok, new DeleteSelectedBooksListener(this)).setCancelable(true).setNegativeButton(R.string.cancel, null).show();
        }

        // Marks each loaded item as selected, then notifies the adapter so every visible row
        // redraws with its new state.
        if (v.getId() == R.id.menu_select_all && this.adapter != null) {
            Iterator<BookItem> iterator = this.adapter.getItemList().iterator();
            while (iterator.hasNext()) {
                BookItem bookItem = iterator.next();
                bookItem.selected = true;
            }

            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so the system calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only keeps a reference to the menu; nothing is inflated into it.
        this.menu = menu;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.isPlaceholder) {
            return new TextView(this.getContext());
        }

        // Read from the arguments, so the fragment must have been created through newInstance, or
        // getArguments returns null.
        type = getArguments().getInt("type");
        View v = inflater.inflate(R.layout.fragment_book_list_dragable, container, false);
        TextView title = (TextView) v.findViewById(R.id.title);
        TypefaceUtils.applyTypeface(title, Typeface.NORMAL);
        // type 0 shows the app name; any other type shows the favorite title.
        title.setText(type == 0 ? R.string.app_name : R.string.favorite);
        this.drawerLayout = (DrawerLayout) v.findViewById(R.id.drawer_layout);
        this.navHomeView = v.findViewById(R.id.nav_home);
        this.searchView = v.findViewById(R.id.menu_search);
        this.inboxView = v.findViewById(R.id.menu_inbox);
        this.filterView = v.findViewById(R.id.menu_filter);
        this.removeView = v.findViewById(R.id.menu_remove);
        this.selectAllView = v.findViewById(R.id.menu_select_all);
        this.navHomeView.setOnClickListener(this);
        this.searchView.setOnClickListener(this);
        this.inboxView.setOnClickListener(this);
        this.filterView.setOnClickListener(this);
        this.removeView.setOnClickListener(this);
        this.selectAllView.setOnClickListener(this);
        this.updateViewVisibility(false);
        this.navigationView = (NavigationView) v.findViewById(R.id.nav_view);
        this.navigationView.setNavigationItemSelectedListener(new FragmentMenuListener(this));
        View headerView = this.navigationView.getHeaderView(0);
        HeaderClickListener headerClickListener = new HeaderClickListener(this);
        headerView.findViewById(R.id.relativeLayout1).setOnClickListener(headerClickListener);
        // Taken from an integer resource, so it can differ by screen configuration.
        bookGridColumns = getActivity().getResources().getInteger(R.integer.book_grid_column);
        dragListView = (DragListView) v.findViewById(R.id.listView);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        setupListView();
        // reloadBookList calls setupListView again; that second call returns early because the
        // adapter just built is attached and needsRefresh is false.
        reloadBookList();
        this.dragListView.setDragListListener(new DragEndListener(this));
        IntentFilter intentFilter = new IntentFilter("com.valrovo.action_change_book_list");
        // Every instance hears the shared change action, plus either the "all" or the "fav" action
        // for its own type.
        intentFilter.addAction(type == 0 ? "com.valrovo.action_change_book_list_all" : "com.valrovo.action_change_book_list_fav");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent by this app.
        this.getActivity().registerReceiver(changeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        return v;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Any exception from unregistering is ignored, so destroying a fragment whose receiver was
        // never registered, such as the placeholder path, does not crash.
        try {
            this.getActivity().unregisterReceiver(changeReceiver);
        } catch (Exception e) {}

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The menu delete item confirms through ConfirmDeleteBooksListener, while the toolbar
        // remove button uses DeleteSelectedBooksListener.
        if (item.getItemId() == R.id.remove && this.adapter != null) {
            (new AlertDialog.Builder(this.getActivity())).setTitle(R.string.delete).setMessage(R.string.delete_book_selected).setPositiveButton(android.R.string.ok, new ConfirmDeleteBooksListener(this)).setCancelable(true).setNegativeButton(R.string.cancel, null).show();
        }

        // The menu item with id 120 runs the same select-every-item loop as the select-all button.
        if (item.getItemId() == 120 && this.adapter != null) {
            Iterator<BookItem> iterator = this.adapter.getItemList().iterator();
            while (iterator.hasNext()) {
                BookItem bookItem = iterator.next();
                bookItem.selected = true;
            }

            this.adapter.notifyDataSetChanged();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        // super.onResume is called on both paths, after the header update in the normal path.
        if (this.isPlaceholder) {
            super.onResume();
        } else {
            // Reloads on every resume, so changes made in other screens, such as downloads or
            // settings, show up when the user returns.
            reloadBookList();
            View headerView = this.navigationView.getHeaderView(0);
            UserSession userSession = new UserSession(this.getActivity());
            TextView textView = (TextView) headerView.findViewById(R.id.textView7);
            String email;
            if (userSession.isLoggedIn()) {
                // An empty or missing email gives an empty suffix; otherwise the email goes on its
                // own line in small text below the name.
                email = !TextUtils.isEmpty(userSession.email) ? "<br / > <small>" + userSession.email + "</small>" : "";
                // When the user name is empty, a fixed built-in text is shown in its place; the
                // result is parsed as HTML so the line break and small tag take effect.
                textView.setText(Html.fromHtml((TextUtils.isEmpty(userSession.userName) ? "\u062f\u0648\u0633\u062a \u0639\u0632\u06cc\u0632" : userSession.userName) + " (\u062e\u0631\u0648\u062c) " + email));
            } else {
                // Logged-out users see the create-user prompt instead of a name.
                textView.setText(R.string.nav_header_create_user);
            }

            super.onResume();
        }
    }
}
