/*
 * Shows online search results for a prepared link. The view is built, the header is set to a zero
 * count, and a request is sent with paging and highlight parameters appended. The response JSON
 * becomes a list of book and page items, and the header shows the reported total. Package-level
 * static helpers let the request listeners reach the private parsing, message and progress
 * methods.
 */
package com.valrovo.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.net.NetworkManager;
import com.valrovo.util.NumberFormatter;

import java.io.PrintStream;
import java.util.ArrayList;

public final class SearchResultFragment extends Fragment {
    private String link;

    SearchResultAdapter adapter;

    /**
     * Results page number sent as the page parameter; it starts at 0 as an int field and is not
     * changed here.
     */
    int page;

    private View progressView;

    private TextView messageView;

    private TextView headerView;

    private ImageView refreshButton;

    private String query;

    /**
     * Page size sent as the rows parameter with each request.
     */
    int rows = 60;

    /**
     * Creates a new instance for the given search link and query.
     *
     * @return Instance
     */
    public static Fragment newInstance(final String link, final String searchString) {
        SearchResultFragment searchResultFragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putString("query", searchString);
        searchResultFragment.setArguments(bundle);
        return searchResultFragment;
    }

    /**
     * Static bridge that lets other classes in the package reach the private parser.
     */
    static ArrayList parseResponse(final SearchResultFragment fragment, final org.json.JSONObject json) {
        return fragment.parseResults(json);
    }

    /**
     * Expects a top-level response object holding docs and numFound, with an optional highlighting
     * object that is passed to page items. Each doc with a book_type key becomes a book item and
     * every other doc a page item, in doc order. Any missing key or wrong type ends parsing with a
     * stack trace and a null list. The header count is set before the docs are read, so it can
     * change even when parsing later fails.
     */
    private ArrayList<SearchResultItem> parseResults(final org.json.JSONObject json) {
        try {
            org.json.JSONObject response = json.getJSONObject("response");
            org.json.JSONArray docs = response.getJSONArray("docs");
            showResultCount(response.getInt("numFound"));
            org.json.JSONObject highlighting = json.has("highlighting") ? json.getJSONObject("highlighting") : null;
            ArrayList<SearchResultItem> arrayList = new ArrayList<>();
            for (int i = 0; i < docs.length(); i++) {
                org.json.JSONObject doc = docs.getJSONObject(i);
                // documents without a book type are page hits
                boolean isPage = !doc.has("book_type");
                if (!isPage) {
                    arrayList.add(new BookResultItem(doc));
                }
                if (isPage) {
                    arrayList.add(new PageResultItem(query, doc, highlighting));
                }
            }
            return arrayList;
        } catch (org.json.JSONException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Does nothing when the link is empty. Otherwise it shows the progress view, hides any message
     * and the refresh button, and queues a Volley JSON request on the shared queue, with results
     * going to the response and error listeners. Example: with page 0 the URL gains
     * &rows=60&page=0&hl=300.
     */
    final void loadResults() {
        if (!TextUtils.isEmpty(link)) {
            showProgress(true);
            showMessage(null, false);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(link);
            stringBuilder.append("&rows=");
            stringBuilder.append(rows);
            stringBuilder.append("&page=");
            stringBuilder.append(page);
            stringBuilder.append("&hl=300");
            String stringBuilder2 = stringBuilder.toString();
            PrintStream printStream = System.out;
            StringBuilder stringBuilder3 = new StringBuilder();
            stringBuilder3.append("##### newLink = ");
            stringBuilder3.append(stringBuilder2);
            printStream.println(stringBuilder3.toString());
            com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(stringBuilder2, new SearchResponseListener(this), new SearchErrorListener(this));
            NetworkManager.getInstance(getActivity()).getRequestQueue().add(request);
        }
    }

    /**
     * Header text is the result string, a space and the formatted count; this step is skipped
     * while the header view is absent.
     */
    private void showResultCount(final int count) {
        if (headerView != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getActivity().getString(R.string.result));
            stringBuilder.append(" ");
            stringBuilder.append(NumberFormatter.format(count));
            headerView.setText(stringBuilder.toString());
        }
    }

    static void displayMessage(final SearchResultFragment fragment, final String message, final boolean showRefresh) {
        fragment.showMessage(message, showRefresh);
    }

    /**
     * An empty or null message hides the message text. Unlike the header and progress methods,
     * this method does not check its views for null, so it must run only after onCreateView has
     * found them.
     */
    private void showMessage(final String message, final boolean showRefresh) {
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        int visibility = View.VISIBLE;
        if (!showRefresh) {
            visibility = View.GONE;
        }
        refreshButton.setVisibility(visibility);
    }

    private void showProgress(boolean show) {
        if (progressView != null) {
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Static bridge that hides the progress view.
     */
    static void hideProgress(final SearchResultFragment fragment) {
        fragment.showProgress(false);
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        Bundle arguments = getArguments();
        link = arguments.getString("link");
        query = arguments.getString("query");
        final View inflate = layoutInflater.inflate(R.layout.online_search_result_container, viewGroup, false);
        progressView = inflate.findViewById(R.id.progressBarLayout);
        headerView = (TextView) inflate.findViewById(R.id.header);
        messageView = (TextView) inflate.findViewById(R.id.message);
        refreshButton = (ImageView) inflate.findViewById(R.id.refresh);
        refreshButton.setOnClickListener(new RetryClickListener(this));
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
        adapter = new SearchResultAdapter(getActivity(), new RetryRunnable(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The header reads zero until a response reports numFound.
        showResultCount(0);
        loadResults();
        return inflate;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home button acts as back.
        if (menuItem.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
