/*
 * Shows the list of dictionaries with a title bar that can switch into a search field, plus
 * buttons for tags and refresh. onCreateView wires the views and listeners, creates the adapter
 * and calls loadItems, which empties both lists and subscribes a LoadDictionariesAction to an
 * Observable built from LocalDictionariesAction. The adapter shows what is on screen, while items
 * holds the list that the adapter is refilled from when search mode ends. Static helpers give the
 * listener and callback classes in this package access to the fragment's private dialog and
 * search-mode methods.
 */
package com.valrovo.dics;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.net.download.DownloadManager;
import com.valrovo.note.BackHandler;
import com.valrovo.reader.MyApplication;

import java.util.ArrayList;

import rx.Observable;

public final class DictionaryListFragment extends Fragment implements BackHandler {
    ListView listView;
    View messageView;
    View progressView;
    private TextView titleView;
    /**
     * Stays null until onCreateView runs, and loadItems does nothing while it is null.
     */
    DictionaryAdapter adapter;
    private EditText searchView;
    private ImageView searchIcon;
    /**
     * Mirrors the last value passed to setSearchMode; clearSearchText reads it to decide whether
     * it has work to do.
     */
    boolean searchMode;
    ArrayList<Dictionary> items = new ArrayList<>();

    private void showAddTagDialog(int dictId) {
        // The TagInputCallback gets the dictionary id so the entered tag can be tied to that
        // dictionary.
        new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity()).title(R.string.add_tag).content(R.string.add_tag).inputType(android.text.InputType.TYPE_CLASS_TEXT).input(MyApplication.context.getString(R.string.add_tag), "", new TagInputCallback(this, dictId)).show();
    }

    // Flags the adapter item whose id matches.
    static void markDictionary(int dictId, DictionaryAdapter dictionaryAdapter) {
        for (int index = 0; index < dictionaryAdapter.getCount(); index++) {
            Dictionary item = dictionaryAdapter.getItem(index);
            // Only the first match is flagged; if no item has this id, nothing changes.
            if (item.dictId == dictId) {
                item.checked = true;
                return;
            }
        }
    }

    static void showDeleteTagsDialog(DictionaryListFragment fragment) {
        ArrayList<Tag> tags = Tag.getAllTags();
        // With no tags defined, a toast is shown and no dialog opens.
        if (tags.size() == 0) {
            Toast.makeText(MyApplication.context, R.string.no_tag_defined, Toast.LENGTH_SHORT).show();
            return;
        }
        // The TagDeleteCallback is given the same tags list the dialog shows, so the selected
        // indices map to positions in it.
        new com.afollestad.materialdialogs.MaterialDialog.Builder(fragment.getActivity()).items(tags).title(R.string.tags_list).itemsCallbackMultiChoice(null, new TagDeleteCallback(fragment, tags))
                .positiveText(R.string.delete).positiveColor(ContextCompat.getColor(MyApplication.context, R.color.red_dark)).show();
    }

    static void openAddTagDialog(DictionaryListFragment fragment, int dictId) {
        fragment.showAddTagDialog(dictId);
    }

    // Shows all tags with the dictionary's current tags preselected.
    static void showAssignTagsDialog(DictionaryListFragment fragment, Dictionary dictionary) {
        ArrayList<Tag> tags = Tag.getAllTags();
        ArrayList selected = new ArrayList<>();
        if (dictionary.tags != null) {
            for (int i = 0; i < dictionary.tags.size(); i++) {
                // The inner loop stops at the first matching id, so each tag of the dictionary
                // adds at most one index; for example, with all tags having ids 5, 7, 9 and the
                // dictionary having 9 and 5, the selected indices are 2 and 0.
                for (int tagIndex = 0; tagIndex < tags.size(); tagIndex++) {
                    if (tags.get(tagIndex).id == dictionary.tags.get(i).id) {
                        selected.add(new Integer(tagIndex));
                        break;
                    }
                }
            }
        }
        // When no tag exists yet, the add-tag dialog opens instead, since a multi-choice list
        // would be empty.
        if (tags.size() == 0) {
            fragment.showAddTagDialog(dictionary.dictId);
            return;
        }
        new com.afollestad.materialdialogs.MaterialDialog.Builder(fragment.getActivity()).items(tags).title(R.string.tags_list)
                .itemsCallbackMultiChoice((Integer[]) selected.toArray(new Integer[0]), new TagRemoveCallback(fragment, dictionary, tags)).neutralText(R.string.new_)
                .positiveText(R.string.confirm).onNeutral(new ShowTagsCallback(fragment, dictionary)).show();
    }

    private void setSearchMode(boolean searchMode) {
        this.titleView.setVisibility(searchMode ? View.GONE : View.VISIBLE);
        this.searchView.setVisibility(!searchMode ? View.GONE : View.VISIBLE);
        Drawable backDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_white_24dp);
        Drawable searchDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_search_white_24dp);
        // Out of search mode the icon shows search, and in search mode it shows a back arrow, so
        // the same icon enters and leaves search.
        this.searchIcon.setImageDrawable(!searchMode ? searchDrawable : backDrawable);
        // Leaving search mode clears the typed text and refills the adapter from items; entering
        // it leaves the adapter's contents as they are.
        if (!searchMode) {
            this.searchView.setText("");
            if (this.adapter != null) {
                this.adapter.clear();
                this.adapter.addAll(this.items);
                this.adapter.notifyDataSetChanged();
                this.searchMode = searchMode;
                return;
            }
        }
        this.searchMode = searchMode;
    }

    final void loadItems() {
        if (this.adapter == null) {
            return;
        }
        // Both lists are emptied before the load is subscribed, so a reload does not append to the
        // old entries.
        this.adapter.clear();
        this.items.clear();
        Observable.create(new LocalDictionariesAction(this)).subscribe(new LoadDictionariesAction(this));
    }

    static void changeSearchMode(DictionaryListFragment fragment, boolean searchMode) {
        fragment.setSearchMode(searchMode);
    }

    // Shows the list when it has items, otherwise the message view.
    static void updateVisibility(DictionaryListFragment fragment) {
        // The progress view is hidden in both branches, so this is meant to run once loading has
        // finished; it needs a non-null adapter.
        if (fragment.adapter.getCount() > 0) {
            fragment.listView.setVisibility(View.VISIBLE);
            fragment.progressView.setVisibility(View.GONE);
            fragment.messageView.setVisibility(View.GONE);
            return;
        }
        fragment.listView.setVisibility(View.GONE);
        fragment.progressView.setVisibility(View.GONE);
        fragment.messageView.setVisibility(View.VISIBLE);
    }

    static Observable dictionariesObservable(DictionaryListFragment fragment) {
        return Observable.create(new DictionariesRequestAction(fragment));
    }

    @Override
    public final boolean clearSearchText() {
        // Returns true only when search mode was active and has now been left; otherwise it
        // changes nothing and returns false.
        if (this.searchMode) {
            setSearchMode(false);
            return true;
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dictionary_list, container, false);
        View tagsView = inflate.findViewById(R.id.tags);
        tagsView.setOnClickListener(new ShowDialogClickListener(this));
        tagsView.setOnLongClickListener(new DeleteTagsHintListener(this));
        this.listView = (ListView) inflate.findViewById(R.id.listView);

        this.messageView = inflate.findViewById(R.id.message);
        this.progressView = inflate.findViewById(R.id.progress);

        this.titleView = (TextView) inflate.findViewById(R.id.title);
        this.searchView = (EditText) inflate.findViewById(R.id.search);
        this.searchIcon = (ImageView) inflate.findViewById(R.id.search_icon);
        // Must follow the lookups above, because setSearchMode uses the title, search and icon
        // views; the adapter is still null here, so the list refill is skipped.
        setSearchMode(false);

        this.searchIcon.setOnClickListener(new ToggleClickListener(this));
        this.searchView.addTextChangedListener(new SearchTextWatcher(this));
        inflate.findViewById(R.id.refresh).setOnClickListener(new RefreshClickListener(this));

        // The adapter is created before loadItems, which returns at once while the adapter is
        // null.
        this.adapter = new DictionaryAdapter(this, getActivity());
        this.listView.setAdapter(this.adapter);
        this.listView.setVisibility(View.GONE);
        // Starts with only the progress view visible until loading finishes.
        this.progressView.setVisibility(View.VISIBLE);
        this.messageView.setVisibility(View.GONE);
        loadItems();

        // Registers the adapter's download listener with the shared DownloadManager instance.
        DownloadManager.getInstance().addListener(adapter.downloadListener);


        return inflate;
    }


}
