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
    boolean openInActivity;
    private String defaultQuery;
    ArrayList<View> filterRows = new ArrayList<>();

    public static OnlineSearchFragment newInstance(boolean z, String str) {
        OnlineSearchFragment onlineSearchFragment = new OnlineSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("openActivity", z);
        bundle.putString("defaultQuery", str);
        onlineSearchFragment.setArguments(bundle);
        return onlineSearchFragment;
    }

    /**
     * Saves the current filter rows and opens the online search results for them.
     */
    static void startSearch(final OnlineSearchFragment fragment) {
        if (fragment.getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(), 0);
        }

        String[] stringArray = fragment.getActivity().getResources().getStringArray(R.array.online_search_filters_values);
        Iterator it = fragment.filterRows.iterator();
        List<SearchFilter> arrayList = new ArrayList<>();
        while (it.hasNext()) {
            View view = (View) it.next();
            EditText editText = (EditText) view.findViewById(R.id.editText);
            Spinner spinner = (Spinner) view.findViewById(R.id.online_search_operation);
            Spinner spinner2 = (Spinner) view.findViewById(R.id.online_search_filter);
            arrayList.add(new SearchFilter(editText.getText().toString(), spinner.getSelectedItemPosition(), spinner2.getSelectedItemPosition()));
        }
        Type arrayTypeToken = new SearchFilterTypeToken(fragment).getType();
        Gson gson = new Gson();
        StringWriter stringWriter = new StringWriter();
        gson.toJson(arrayList, arrayTypeToken, stringWriter);
        String stringWriter2 = stringWriter.toString();
        DatabaseHelper.getDefaultInstance().getDatabase().execSQL("insert or replace into settings (type, value) values (?, ?)", new String[]{"0", stringWriter2});
        List<String> arrayList2 = new ArrayList<>();
        int i2 = 1;
        String str = "";
        for (SearchFilter searchFilter : arrayList) {
            arrayList2.add(String.format("meghdar%s=%s&filter%s=%s&operator%s=%s", new Object[]{Integer.valueOf(i2), URLEncoder.encode(searchFilter.text), Integer.valueOf(i2), stringArray[searchFilter.filterIndex], Integer.valueOf(i2), Integer.valueOf(searchFilter.operator)}));
            if (searchFilter.filterIndex == 0) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(str);
                stringBuilder.append(searchFilter.text);
                stringBuilder.append(" ");
                str = stringBuilder.toString();
            }
            i2 += 1;
        }
        stringWriter2 = AppConfig.getBookId();
        PrintStream printStream = System.out;
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("#### [online search] id = ");
        stringBuilder2.append(stringWriter2);
        printStream.println(stringBuilder2.toString());
        StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.append("http://library.example/api/mobile/search.php?flname=full&");
        stringBuilder3.append(TextUtils.join("&", arrayList2));
        stringBuilder3.append("&libid=");
        stringBuilder3.append(stringWriter2);
        String link = stringBuilder3.toString();
        if (fragment.openInActivity) {
            Intent intent = new Intent(fragment.getActivity(), OnlineSearchActivity.class);
            intent.putExtra("resultFrag", true);
            intent.putExtra("link", link);
            intent.putExtra("query", str);
            fragment.getActivity().startActivity(intent);
            return;
        }
        fragment.getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.frameLayout, SearchResultFragment.newInstance(link, str)).commit();
    }

    final void updateDeleteButtons() {
        if (this.filterRows.size() == 1) {
            ((View) this.filterRows.get(0)).findViewById(R.id.delete).setVisibility(8);
            return;
        }
        Iterator it = this.filterRows.iterator();
        while (it.hasNext()) {
            ((View) it.next()).findViewById(R.id.delete).setVisibility(0);
        }
    }

    public final void addFilterRow(LayoutInflater layoutInflater, LinearLayout linearLayout, SearchFilter searchFilter) {
        LinearLayout linearLayout2 = linearLayout;
        View inflate = layoutInflater.inflate(R.layout.online_search_form, null, false);
        View findViewById = inflate.findViewById(R.id.delete);
        RemoveRowClickListener removeRowClickListener = new RemoveRowClickListener(this, linearLayout, inflate);
        findViewById.setOnClickListener(removeRowClickListener);
        inflate.findViewById(R.id.add).setOnClickListener(new AddRowClickListener(this, layoutInflater, linearLayout));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        int dpToPx = (int) DimensionUtils.dpToPx(8);
        layoutParams.setMargins(dpToPx * 2, dpToPx, dpToPx * 2, dpToPx);
        inflate.setLayoutParams(layoutParams);
        linearLayout2.addView(inflate);
        this.filterRows.add(inflate);
        Spinner spinner = (Spinner) inflate.findViewById(R.id.online_search_operation);
        Spinner spinner2 = (Spinner) inflate.findViewById(R.id.online_search_filter);
        EditText editText = (EditText) inflate.findViewById(R.id.editText);
        editText.setOnEditorActionListener(new OnlineSearchEditorActionListener(this));
        spinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_small_item, R.id.textview, getActivity().getResources().getStringArray(R.array.online_search_operations)));
        spinner2.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_small_item, R.id.textview, getActivity().getResources().getStringArray(R.array.online_search_filters)));
        if (searchFilter != null) {
            editText.setText(searchFilter.text);
            spinner.setSelection(searchFilter.operator);
            spinner2.setSelection(searchFilter.filterIndex);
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
        OnlineSearchFragment onlineSearchFragment = this;
        LayoutInflater layoutInflater2 = layoutInflater;
        ViewGroup viewGroup2 = viewGroup;
        onlineSearchFragment.openInActivity = getArguments().getBoolean("openActivity");
        onlineSearchFragment.defaultQuery = getArguments().getString("defaultQuery");
        View inflate = layoutInflater2.inflate(R.layout.online_search_form_container, viewGroup2, false);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.linearLayout);
        inflate.findViewById(R.id.search_layout).setOnClickListener(new SearchButtonClickListener(onlineSearchFragment));
        Cursor rawQuery = DatabaseHelper.getDefaultInstance().getDatabase().rawQuery("select value from settings where type = ?", new String[]{"0"});
        String string = rawQuery.moveToFirst() ? rawQuery.getString(0) : null;
        rawQuery.close();
        if (TextUtils.isEmpty(string)) {
            list = new ArrayList<>();
            list.add(new SearchFilter("", 0, 0));
        } else {
            list = (List) new Gson().fromJson(string, new SavedFilterTypeToken(onlineSearchFragment).getType());
        }
        if (!TextUtils.isEmpty(onlineSearchFragment.defaultQuery)) {
            list = new ArrayList<>();
            list.add(new SearchFilter(onlineSearchFragment.defaultQuery, 0, 0));
        }
        for (SearchFilter searchFilter : list) {
            addFilterRow(layoutInflater2, linearLayout, searchFilter);
        }
        return inflate;
    }
}
