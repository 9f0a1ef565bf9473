/*
 * Builds and runs an advanced online search from a stack of filter rows, each holding a text, an
 * operation choice and a filter choice. On creation it restores the rows last searched from the
 * settings table, or shows one blank row, or one row holding a supplied default query. Starting a
 * search saves the rows back and turns them into numbered URL parameters plus the library id. The
 * results then open in a new activity or in a fragment on the back stack. Row views live both in
 * the container layout and in filterRows, and the add, remove and delete-button logic keeps the
 * two in step.
 */
package com.valrovo.search;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.note.BackHandler;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.gui.storage.AppConfig;
import com.valrovo.util.DimensionUtils;
import com.google.gson.Gson;

import java.io.PrintStream;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class OnlineSearchFragment extends Fragment implements BackHandler {
    /**
     * Read from the arguments; it chooses where results are shown.
     */
    boolean openInActivity;
    private String defaultQuery;
    /**
     * Row views in display order; each search reads them in this order to number the filters.
     */
    ArrayList<View> filterRows = new ArrayList<>();

    /**
     * onCreateView reads both arguments back under these keys.
     */
    public static OnlineSearchFragment newInstance(boolean openActivity, String defaultQuery) {
        OnlineSearchFragment onlineSearchFragment = new OnlineSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("openActivity", openActivity);
        bundle.putString("defaultQuery", defaultQuery);
        onlineSearchFragment.setArguments(bundle);
        return onlineSearchFragment;
    }

    /**
     * Saves the current filter rows and opens the online search results for them.
     */
    static void startSearch(final OnlineSearchFragment fragment) {
        // Hides the soft keyboard when a view has focus. Every step here calls getActivity(), so
        // the fragment must be attached.
        if (fragment.getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(), 0);
        }

        // Display values for the filter spinner, indexed by its selected position, so this array
        // must stay aligned with online_search_filters.
        String[] filterValues = fragment.getActivity().getResources().getStringArray(R.array.online_search_filters_values);
        Iterator it = fragment.filterRows.iterator();
        List<SearchFilter> filters = new ArrayList<>();
        while (it.hasNext()) {
            View view = (View) it.next();
            EditText editText = (EditText) view.findViewById(R.id.editText);
            Spinner operationSpinner = (Spinner) view.findViewById(R.id.online_search_operation);
            Spinner filterSpinner = (Spinner) view.findViewById(R.id.online_search_filter);
            // Spinner positions are stored rather than labels, so restoring a row only has to
            // reselect them.
            filters.add(new SearchFilter(editText.getText().toString(), operationSpinner.getSelectedItemPosition(), filterSpinner.getSelectedItemPosition()));
        }
        Type arrayTypeToken = new SearchFilterTypeToken(fragment).getType();
        Gson gson = new Gson();
        StringWriter stringWriter = new StringWriter();
        gson.toJson(filters, arrayTypeToken, stringWriter);
        String json = stringWriter.toString();
        // Stores the list as JSON under settings type 0, the row that onCreateView reads to
        // restore the form.
        DatabaseHelper.getDefaultInstance().getDatabase().execSQL("insert or replace into settings (type, value) values (?, ?)", new String[]{"0", json});
        List<String> params = new ArrayList<>();
        int filterNumber = 1;
        String query = "";
        // Filters are numbered from 1. For example, two rows give meghdar1, filter1 and operator1,
        // then meghdar2, filter2 and operator2; the text is URL-encoded and the filter value comes
        // from filterValues.
        for (SearchFilter searchFilter : filters) {
            params.add(String.format("meghdar%s=%s&filter%s=%s&operator%s=%s", new Object[]{Integer.valueOf(filterNumber), URLEncoder.encode(searchFilter.text), Integer.valueOf(filterNumber), filterValues[searchFilter.filterIndex], Integer.valueOf(filterNumber), Integer.valueOf(searchFilter.operator)}));
            // Only rows using the first filter feed the query, each text followed by a space. Rows
            // a (filter 0), b (filter 2) and c (filter 0) give the query "a c ".
            if (searchFilter.filterIndex == 0) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(query);
                stringBuilder.append(searchFilter.text);
                stringBuilder.append(" ");
                query = stringBuilder.toString();
            }
            filterNumber += 1;
        }
        String libraryId = AppConfig.getBookId();
        PrintStream printStream = System.out;
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("#### [online search] id = ");
        stringBuilder2.append(libraryId);
        printStream.println(stringBuilder2.toString());
        StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.append("http://library.example/api/mobile/search.php?flname=full&");
        stringBuilder3.append(TextUtils.join("&", params));
        stringBuilder3.append("&libid=");
        stringBuilder3.append(libraryId);
        String link = stringBuilder3.toString();
        // In activity mode the link and query travel as intent extras and this fragment stays
        // where it is. Otherwise the result fragment is added over frameLayout on the back stack,
        // so a back press returns to the form.
        if (fragment.openInActivity) {
            Intent intent = new Intent(fragment.getActivity(), OnlineSearchActivity.class);
            intent.putExtra("resultFrag", true);
            intent.putExtra("link", link);
            intent.putExtra("query", query);
            fragment.getActivity().startActivity(intent);
            return;
        }
        fragment.getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.frameLayout, SearchResultFragment.newInstance(link, query)).commit();
    }

    /**
     * A lone row hides its delete button so the form cannot be emptied; with two or more rows,
     * every row shows it.
     */
    final void updateDeleteButtons() {
        if (this.filterRows.size() == 1) {
            this.filterRows.get(0).findViewById(R.id.delete).setVisibility(View.GONE);
            return;
        }
        Iterator it = this.filterRows.iterator();
        while (it.hasNext()) {
            ((View) it.next()).findViewById(R.id.delete).setVisibility(View.VISIBLE);
        }
    }

    public final void addFilterRow(LayoutInflater layoutInflater, LinearLayout linearLayout, SearchFilter searchFilter) {
        // The row is inflated without a parent, so its layout params are set by hand below.
        View inflate = layoutInflater.inflate(R.layout.online_search_form, null, false);
        // The delete listener is bound to this row's view, and the add listener appends to the
        // same container.
        inflate.findViewById(R.id.delete).setOnClickListener(new RemoveRowClickListener(this, linearLayout, inflate));
        inflate.findViewById(R.id.add).setOnClickListener(new AddRowClickListener(this, layoutInflater, linearLayout));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 8 dp is converted to pixels: the margins are 16 dp left and right and 8 dp top and
        // bottom.
        int dpToPx = (int) DimensionUtils.dpToPx(8);
        layoutParams.setMargins(dpToPx * 2, dpToPx, dpToPx * 2, dpToPx);
        inflate.setLayoutParams(layoutParams);
        linearLayout.addView(inflate);
        // Adding the row to filterRows before updateDeleteButtons lets it count toward the
        // single-row check.
        this.filterRows.add(inflate);
        Spinner operationSpinner = (Spinner) inflate.findViewById(R.id.online_search_operation);
        Spinner filterSpinner = (Spinner) inflate.findViewById(R.id.online_search_filter);
        EditText editText = (EditText) inflate.findViewById(R.id.editText);
        editText.setOnEditorActionListener(new OnlineSearchEditorActionListener(this));
        // Adapters are set before the saved positions are selected, so those positions exist in
        // the spinners.
        operationSpinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_small_item, R.id.textview, getActivity().getResources().getStringArray(R.array.online_search_operations)));
        filterSpinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_small_item, R.id.textview, getActivity().getResources().getStringArray(R.array.online_search_filters)));
        // A null filter, as passed by the add button, leaves the row blank with both spinners on
        // their first item.
        if (searchFilter != null) {
            editText.setText(searchFilter.text);
            operationSpinner.setSelection(searchFilter.operator);
            filterSpinner.setSelection(searchFilter.filterIndex);
        }
        updateDeleteButtons();
    }

    @Override
    public final boolean clearSearchText() {
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        List<SearchFilter> list;
        openInActivity = getArguments().getBoolean("openActivity");
        defaultQuery = getArguments().getString("defaultQuery");
        View inflate = layoutInflater.inflate(R.layout.online_search_form_container, viewGroup, false);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.linearLayout);
        inflate.findViewById(R.id.search_layout).setOnClickListener(new SearchButtonClickListener(this));
        // Settings type 0 holds the JSON list last written by startSearch; the cursor is closed
        // before that value is parsed.
        Cursor rawQuery = DatabaseHelper.getDefaultInstance().getDatabase().rawQuery("select value from settings where type = ?", new String[]{"0"});
        String savedFilters = rawQuery.moveToFirst() ? rawQuery.getString(0) : null;
        rawQuery.close();
        // With no saved value, the form gets one blank row with both choices at position 0.
        if (TextUtils.isEmpty(savedFilters)) {
            list = new ArrayList<>();
            list.add(new SearchFilter("", 0, 0));
        } else {
            list = new Gson().fromJson(savedFilters, new SavedFilterTypeToken(this).getType());
        }
        // A non-empty default query replaces whatever was restored with a single row using the
        // first filter and operation.
        if (!TextUtils.isEmpty(defaultQuery)) {
            list = new ArrayList<>();
            list.add(new SearchFilter(defaultQuery, 0, 0));
        }
        for (SearchFilter searchFilter : list) {
            addFilterRow(layoutInflater, linearLayout, searchFilter);
        }
        return inflate;
    }
}
