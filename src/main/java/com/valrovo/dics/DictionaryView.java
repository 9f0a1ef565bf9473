/*
 * Builds the dictionary search screen and runs its searches. createView inflates the layout and
 * wires the listeners: tag filter, text watcher, exact-word switch and settings. It then starts an
 * initial search and stores a reload Runnable on the view for DictionaryFragment. search cancels
 * any running search and starts SearchTask on the io scheduler. Each list it emits reaches
 * DictionaryLoadCallback on the main thread. Both fields are static, so all views created here
 * share one running search and one last query.
 */
package com.valrovo.dics;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.engine.ReaderSettings;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class DictionaryView {
    /**
     * Because this is static, a search from any view cancels the search started by any other view.
     */
    private static rx.Subscription searchSubscription;
    static String lastQuery;

    /**
     * Creates the dictionary search view with result list and tag filter.
     */
    public static View createView(Activity activity, String initialQuery) {
        final View rootView = LinearLayout.inflate(activity, R.layout.dictionary_result, null);
        final AutoCompleteTextView searchInput = (AutoCompleteTextView) rootView.findViewById(R.id.input);
        final TextView selectedTagsLabel = (TextView) rootView.findViewById(R.id.tags);
        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        final View menuSettings = rootView.findViewById(R.id.menu_settings);
        // Note that this listener receives the activity itself, not the adapter.
        menuSettings.setOnClickListener(new OpenDictionaryListener(activity));
        ReaderSettings.applyStyle(searchInput);
        searchInput.setText(initialQuery);
        lastQuery = initialQuery;
        final AppBarLayout.LayoutParams appBarParams = (AppBarLayout.LayoutParams) rootView.findViewById(R.id.search_header).getLayoutParams();
        // Scroll flags of 0 keep the search header fixed. The same params object is handed to
        // every listener that can start a search.
        appBarParams.setScrollFlags(0);
        ListView resultsList = (ListView) rootView.findViewById(R.id.list);
        // ListView nested scrolling is enabled only on API 22 and later, because the comparison is
        // strictly greater than LOLLIPOP.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            resultsList.setNestedScrollingEnabled(true);
        }
        final ResultAdapter resultAdapter = new ResultAdapter(activity, activity);
        View filterMenu = rootView.findViewById(R.id.menu_filter);
        filterMenu.setOnClickListener(new TagFilterListener(activity, selectedTagsLabel, resultAdapter, progressBar, appBarParams));
        showSelectedTags(selectedTagsLabel);
        searchInput.addTextChangedListener(new WordSearchTextWatcher(resultAdapter, progressBar, appBarParams));
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.context);
        SwitchCompat sameWordSwitch = (SwitchCompat) rootView.findViewById(R.id.same_word);
        // The switch defaults to checked, matching the default SearchTask uses for the same
        // "dic_same_word" key.
        sameWordSwitch.setChecked(prefs.getBoolean("dic_same_word", true));
        sameWordSwitch.setOnCheckedChangeListener(new SameWordCheckListener(prefs, resultAdapter, progressBar, appBarParams));
        resultsList.setAdapter(resultAdapter);
        // With the empty query that DictionaryFragment passes, each dictionary returns an empty
        // list. When no dictionary is installed, the install-hint row appears instead.
        search(initialQuery, resultAdapter, progressBar, appBarParams);
        rootView.setTag(R.id.refresh, new ReloadRunnable(resultAdapter, progressBar, appBarParams));
        return rootView;
    }

    /**
     * Parses the comma-separated "selected_dic_tag" preference, allowing spaces around the commas.
     * For example, "3, 7,x" gives [3, 7], because entries that fail to parse are dropped. An unset
     * preference gives no ids.
     */
    public static ArrayList<Integer> getSelectedTagIds() {
        String[] tagIdStrings = PreferenceManager.getDefaultSharedPreferences(MyApplication.context)
            .getString("selected_dic_tag", "")
            .split("\\s*,\\s*");
        ArrayList<Integer> tagIds = new ArrayList<>();
        for (String idStr : tagIdStrings) {
            try {
                tagIds.add(new Integer(Integer.parseInt(idStr)));
            } catch (Exception e) {
                // skip invalid ids
            }
        }
        return tagIds;
    }

    /**
     * Updates the selected tags label displaying the names of currently selected tags.
     * @param tagsLabel the TextView showing selected tag names
     */
    static void showSelectedTags(TextView tagsLabel) {
        // Names follow the order of the stored ids, and ids with no matching tag are skipped. The
        // result is written only when at least one name matched; otherwise the label keeps its
        // previous text.
        ArrayList<Integer> tagIds = getSelectedTagIds();
        ArrayList<Tag> allTags = Tag.getAllTags();
        String tagNames = "";
        for (Integer tagId : tagIds) {
            for (Tag tag : allTags) {
                if (tag.id == tagId) {
                    tagNames = tagNames + " #" + tag.name;
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(tagNames)) {
            tagsLabel.setText(Html.fromHtml(
                "<font color='gray'>" + tagsLabel.getContext().getString(R.string.search_in) + "</font> " + tagNames
            ));
        }
    }

    /**
     * Executes a search for the given query across all active dictionaries.
     * Results are delivered as a stream to the adapter.
     */
    static void search(String query, ArrayAdapter<SearchResult> resultAdapter, ProgressBar progressBar, AppBarLayout.LayoutParams appBarParams) {
        // Clearing the adapter first and then unsubscribing stops results from an older query
        // being appended. SearchTask checks isUnsubscribed between dictionaries, so a dictionary
        // already being queried still finishes.
        resultAdapter.clear();
        lastQuery = query;
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
            System.out.println("### lastSearchSubscription.unsubscribe ");
        }
        progressBar.setVisibility(View.VISIBLE);
        // subscribeOn(io) keeps the database work off the main thread. observeOn(mainThread) lets
        // the callback update the adapter and views directly.
        searchSubscription = Observable
            .create(new SearchTask(query))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DictionaryLoadCallback(resultAdapter, appBarParams, query, progressBar));
    }
}
