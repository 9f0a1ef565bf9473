/*
 * Searches installed dictionaries as an RxJava OnSubscribe and emits one result list per searched
 * dictionary. With no dictionaries installed, it emits a single type-2 hint row instead. It reads
 * the exact-word preference and the selected tags once per run. Each branch ends with onCompleted,
 * and DictionaryView.search cancels a run by unsubscribing.
 */
package com.valrovo.dics;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valrovo.reader.MyApplication;

import java.util.ArrayList;

import rx.Observable;

/**
 * Searches installed dictionaries for a query and emits one result list per dictionary.
 */
final class SearchTask implements Observable.OnSubscribe {
    final String query;

    SearchTask(String query) {
        this.query = query;
    }

    /**
     * Iterates over active dictionaries, optionally filtering by selected tags,
     * and emits search results back to the subscriber.
     */
    @Override
    public final void call(final Object subscriberObject) {
        rx.Subscriber searchSub = (rx.Subscriber) subscriberObject;
        ArrayList<InstalledDictionary> dicts = DictionaryDao.getAllDictionaries();
        ArrayList<SearchResult> results = new ArrayList<>();
        // The type 2 row is what ResultAdapter turns into a link to DictionaryActivity.
        if (dicts.size() == 0) {
            // No dictionaries installed - show install hint
            results.add(new SearchResult("",
                "<font color='blue'>دریافت لغت‌نامه</font>",
                "", 2, ""));
            searchSub.onNext(results);
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.context);
            // The default of true matches the switch in DictionaryView.
            boolean sameWord = prefs.getBoolean("dic_same_word", true);
            Integer[] selectedTagIds = DictionaryView.getSelectedTagIds().toArray(new Integer[0]);
            for (InstalledDictionary dict : dicts) {
                // Checking here lets a new search stop this run between dictionaries. Stopping
                // breaks the loop, but onCompleted is still called below.
                if (searchSub.isUnsubscribed()) {
                    System.out.println("### Unsubscribe getTranslates -> Return ");
                    break;
                }
                if (dict.active) {
                    // Apply tag filter
                    if (selectedTagIds != null && selectedTagIds.length > 0) {
                        boolean matched = false;
                        for (Tag tag : dict.tags) {
                            matched = org.apache.commons.lang3.ArrayUtils.contains(selectedTagIds, tag.id);
                            if (matched) break;
                        }
                        if (!matched) continue;
                    }
                    // Empty lists are emitted too, one per dictionary searched.
                    searchSub.onNext(DictionarySearch.search(dict, query, sameWord));
                }
            }
        }
        // Signal end of results
        searchSub.onCompleted();
    }
}
