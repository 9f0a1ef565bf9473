/*
 * Volley error handler for a library update started from the refresh button: it re-enables the
 * button, hides the spinner and shows the connection error.
 */
package com.valrovo.market;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class LibraryErrorListener implements Response.ErrorListener {
    final RefreshClickListener clickListener;

    LibraryErrorListener(RefreshClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.clickListener.fragment.refreshButton.setEnabled(true);
        this.clickListener.fragment.setLoading(false);
        // needsUpdate ends up false, so the next button click reloads rather than starting another
        // update.
        this.clickListener.fragment.showError(true, false);
    }
}
