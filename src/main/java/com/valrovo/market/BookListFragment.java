/*
 * Shows a list of network library books for a browse path, an installed book or a search query,
 * with a progress bar and an error panel. The three factory methods set fields directly and mirror
 * them into arguments, while onCreateView restores fields only from saved state, builds a
 * BookListRefresher and loads unless a list is already held. loadBooks asks the refresher for
 * books using the stored language filter; results reach onLoaded directly, or through
 * LibraryLoadCallback for app-search instances, which puts local matches first. A registered
 * broadcast receiver reloads on library or filter changes, and the refresh button either reloads
 * or starts a library update depending on needsUpdate.
 */
package com.valrovo.market;

import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.books.ActionCallback;
import com.valrovo.note.BackHandler;
import com.valrovo.reader.engine.DigitConverter;
import com.valrovo.reader.gui.logic.BookItem;
import com.valrovo.reader.gui.logic.BookListListener;
import com.valrovo.reader.gui.logic.BookListRefresher;
import com.valrovo.search.AppSearchActivity;

import java.util.ArrayList;
import java.util.Arrays;

public final class BookListFragment extends Fragment implements View.OnClickListener, ActionCallback, BackHandler, BookListListener {
    /**
     * Search text for app-search instances; LibraryLoadCallback reads it when building the local
     * query.
     */
    String query;
    /**
     * The last list passed to onLoaded; kept so a rebuilt view can show it without a new request,
     * and scanned by UpdateReceiver.
     */
    ArrayList<BookItem> books;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the fragment's whole
     * lifetime, not only while visible.
     */
    BroadcastReceiver updateReceiver = new UpdateReceiver(this);
    /**
     * Set by showError; picks the refresh button label and whether RefreshClickListener starts an
     * update or just reloads.
     */
    boolean needsUpdate;
    /**
     * Given the merged result count after an app-search load; may be null.
     */
    IndexCallback countListener;
    /**
     * Package-visible so the refresh helpers can disable and re-enable it.
     */
    Button refreshButton;
    private TextView errorText;
    private String title;
    private boolean isSearch;
    private ProgressBar progressBar;
    private RecyclerView listView;
    private String path;
    private BookAdapter adapter;
    private String filter;
    private BookListRefresher repository;
    private LinearLayout errorLayout;
    /**
     * Routes loadBooks through the search branch and hides the toolbar.
     */
    private boolean fromAppSearch;
    /**
     * Passed as the last argument of requestBooks for browse and installed-book instances.
     */
    private String innerBookPath;
    private boolean fromLocal;

    /**
     * Builds an instance for an installed book's path; path, title and isSearch stay unset, so
     * requestBooks gets a null path and isSearch false.
     */
    public static Fragment newInstalledBookInstance(String path) {
        BookListFragment fragment = new BookListFragment();
        fragment.innerBookPath = path;

        Bundle arguments = new Bundle();
        arguments.putString("innerInstalledBook", path);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * With isSearch true, path serves as the search term (MarketActivity passes the query this
     * way) and an empty result shows a no-results message.
     */
    public static BookListFragment newInstance(String path, String title, boolean isSearch) {
        BookListFragment fragment = new BookListFragment();
        fragment.path = path;
        fragment.title = title;
        fragment.isSearch = isSearch;

        Bundle arguments = new Bundle();
        arguments.putString("path", path);
        arguments.putString("title", title);
        arguments.putBoolean("isSearch", isSearch);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Sets fromAppSearch, which routes loads through LibraryLoadCallback so local matches are
     * merged in.
     */
    public static BookListFragment newSearchInstance(String query, boolean isFromLocal) {
        BookListFragment fragment = new BookListFragment();
        fragment.query = query;
        fragment.fromAppSearch = true;
        fragment.fromLocal = isFromLocal;

        Bundle arguments = new Bundle();
        arguments.putString("query", query);
        arguments.putBoolean("isFromLocal", isFromLocal);
        arguments.putBoolean("fromAppSearch", true);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Static entry point that lets helper classes in this package reach the private loadBooks.
     */
    static void reloadBooks(BookListFragment fragment, boolean forceRefresh) {
        fragment.loadBooks(forceRefresh);
    }

    /**
     * needsUpdate must be set before this runs, as showError does, because it decides whether the
     * button reads as an update or a retry.
     */
    private void showStatus(boolean show, String message) {
        refreshButton.setText(needsUpdate ? R.string.update_library_network : R.string.try_again);
        errorText.setText(message);
        errorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * With forceRefresh false the spinner is shown and errors hidden first; with true the current
     * list stays on screen while the request runs. The filter is read from preferences on every
     * call, so a changed choice takes effect on the next load.
     */
    private void loadBooks(boolean forceRefresh) {
        if (!forceRefresh) {
            setLoading(true);
            this.showError(false, false);
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        filter = preferences.getString("network_library_filter", "all");
        // Browse instances listen here directly; app-search instances always search, with an empty
        // inner path and LibraryLoadCallback as listener.
        if (!fromAppSearch) {
            repository.setFilter(filter);
            repository.requestBooks(isSearch, path, this, innerBookPath);
        } else {
            repository.setFilter(filter);
            repository.requestBooks(true, query, new LibraryLoadCallback(this), "");
        }
    }

    /**
     * Stores the list, then chooses between the no-results message, the update error and showing
     * the list, checked in that order.
     */
    @Override
    public final void onLoaded(ArrayList<BookItem> books) {
        this.books = books;
        setLoading(false);

        if (isSearch && books.size() == 0) {
            // A search that returns an empty list shows a fixed no-results message instead of an
            // empty list.
            showStatus(true, "نتیجه\u200cای یافت نشد");
        } else if (!isSearch && books == null && !fromAppSearch) {
            showError(true, true);
        } else if (adapter == null) {
            adapter = new BookAdapter(books, getActivity(), filter);
            listView.setAdapter(adapter);
        } else {
            adapter = new BookAdapter(books, getActivity(), filter);
            listView.swapAdapter(adapter, false);
        }
    }

    public final void setCountListener(IndexCallback countListener) {
        this.countListener = countListener;
    }

    /**
     * Shows the spinner and the list opposite each other and always hides the error panel, which
     * through showError also clears needsUpdate.
     */
    public final void setLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        listView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        showError(false, false);
    }

    /**
     * updateNeeded picks the message and, through needsUpdate, the button label and click
     * behaviour; it touches views and resources, so it needs the view built and the fragment
     * attached.
     */
    public final void showError(boolean show, boolean updateNeeded) {
        needsUpdate = updateNeeded;
        showStatus(show, getString(updateNeeded ? R.string.network_library_need_update : R.string.server_connection_error));
    }

    @Override
    public final boolean clearSearchText() {
        return false;
    }

    /**
     * Starts a library update on a fresh refresher with no result callbacks, so this fragment is
     * not notified directly by it.
     */
    @Override
    public final void onAction() {
        new BookListRefresher(getActivity()).updateLibrary(true, null, null, true);
    }

    /**
     * Ignored until onCreateView has created the views, since loadBooks touches them; only
     * app-search instances send query to the refresher.
     */
    public final void setQuery(String query) {
        if (progressBar == null)
            return;
        this.query = query;
        loadBooks(false);
    }

    @Override
    public final void onClick(View v) {
        // The three ids are checked independently, and each one handles one toolbar button.
        if (v.getId() == R.id.menu_search) {
            // Opens app search for network results, marked with is_from_local false.
            Intent intent = new Intent(getActivity(), AppSearchActivity.class);
            intent.putExtra("is_from_local", false);
            startActivity(intent);
        }

        if (v.getId() == R.id.menu_filter) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // A null default is used here, and a missing or empty value is mapped to all, so the
            // last dialog item is preselected.
            String filterValue = preferences.getString("network_library_filter", null);
            if (TextUtils.isEmpty(filterValue))
                filterValue = "all";
            String[] titles = new String[]{getString(R.string.filter_persion_books), getString(R.string.filter_arabic_books),
                                           getString(R.string.filter_english_books), getString(R.string.filter_azari_books),
                                           getString(R.string.filter_chinese_books), getString(R.string.filter_malay_books),
                                           getString(R.string.filter_urdu_books), getString(R.string.show_all_books)};
            // Keys line up with titles by index; for example a stored EN gives index 2, which
            // preselects the English entry, and a value not in the list gives -1.
            final String[] keys = new String[]{"FA", "AR", "EN", "AZ", "ZH", "ID", "UR", "all"};
            // The callback saves the chosen key and broadcasts the update action, and
            // UpdateReceiver then reloads this list with the new filter.
            new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity())
                    .title(R.string.sort)
                    .items(titles)
                    .itemsCallbackSingleChoice(Arrays.asList(keys).indexOf(filterValue), new FilterSelectCallback(this, keys, preferences))
                    .positiveText(android.R.string.ok).show();
        }

        if (v.getId() == R.id.menu_home)
            getActivity().onBackPressed();
    }

    /**
     * Only titled instances get an options menu.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!TextUtils.isEmpty(title))
            setHasOptionsMenu(true);

        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, so only this app's sends,
        // such as FilterSelectCallback's, arrive here.
        getActivity().registerReceiver(updateReceiver, new IntentFilter("com.valrovo.action_network_library_updated"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The factories set fields directly, and those are lost when the fragment is recreated, so
        // they are restored here from the saved bundle.
        if (savedInstanceState != null) {
            query = savedInstanceState.getString("query");
            fromAppSearch = savedInstanceState.getBoolean("fromAppSearch");
            fromLocal = savedInstanceState.getBoolean("isFromLocal");
            isSearch = savedInstanceState.getBoolean("isSearch");
            path = savedInstanceState.getString("path");
            title = savedInstanceState.getString("title");
            filter = savedInstanceState.getString("filter");
            innerBookPath = savedInstanceState.getString("innerInstalledBook");
        }

        repository = new BookListRefresher(getActivity());
        View view = inflater.inflate(R.layout.fragment_market_book_list, container, false);
        listView = view.findViewById(R.id.listView);
        progressBar = view.findViewById(R.id.progressBar);
        refreshButton = view.findViewById(R.id.refresh);
        errorText = view.findViewById(R.id.error_text);
        errorLayout = view.findViewById(R.id.error_layout);
        // App-search instances hide the toolbar entirely.
        int visibility = fromAppSearch ? View.GONE : View.VISIBLE;
        view.findViewById(R.id.toolbar).setVisibility(visibility);
        view.findViewById(R.id.menu_search).setOnClickListener(this);
        view.findViewById(R.id.menu_filter).setOnClickListener(this);
        view.findViewById(R.id.menu_home).setOnClickListener(this);
        TextView titleTextView = view.findViewById(R.id.title);
        // An untitled instance shows the network library name and has no home button.
        if (TextUtils.isEmpty(title)) {
            titleTextView.setText(getString(R.string.network_library));
            view.findViewById(R.id.menu_home).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            // Strips a leading number-and-dash prefix, so "12 - History" becomes "History".
            title = title.replaceAll("^\\s*\\d+\\s*-\\s*", "");
            titleTextView.setText(title);
        }

        HorizontalScrollView scrollView = view.findViewById(R.id.horizontal_scroll);
        // Posted so fullScroll runs after layout, when the content width has been measured.
        scrollView.post(new ScrollToEndRunnable(this, scrollView));
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The UI language is passed with the title to DigitConverter for the action bar.
        String language = getActivity().getResources().getConfiguration().locale.getLanguage();

        ActionBar supportActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (supportActionBar != null && !TextUtils.isEmpty(title))
            supportActionBar.setTitle(DigitConverter.convert(title, language));

        // A list kept from an earlier view is shown again without a request; otherwise a fresh
        // load runs with the spinner.
        if (books == null)
            loadBooks(false);
        else
            onLoaded(books);

        refreshButton.setOnClickListener(new RefreshClickListener(this));

        return view;
    }

    /**
     * Pairs with the registration in onCreate.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(updateReceiver);
    }

    /**
     * Lets the adapter refresh per-item download state each time the fragment resumes.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.refreshDownloadStates();
    }

    /**
     * Keys match those read in onCreateView; books is not saved, so a recreated fragment loads
     * again.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
        outState.putString("title", title);
        outState.putString("filter", filter);
        outState.putBoolean("isSearch", isSearch);
        outState.putString("query", query);
        outState.putBoolean("isFromLocal", fromLocal);
        outState.putBoolean("fromAppSearch", fromAppSearch);
        outState.putString("innerInstalledBook", innerBookPath);
    }
}
