/*
 * Shared error handler for EmailLoginFragment's requests: it hides the progress dialog and passes
 * the error to NetworkManager.parseError, discarding what that returns.
 */
package com.valrovo.user_v2;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrovo.net.NetworkManager;

final class LoginErrorListener implements Response.ErrorListener {
    final EmailLoginFragment fragment;

    LoginErrorListener(EmailLoginFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        fragment.showProgress(false, null);
        NetworkManager.parseError(error);
    }
}
