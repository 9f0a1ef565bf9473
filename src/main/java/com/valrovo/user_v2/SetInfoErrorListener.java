/*
 * Handles a failed setInfo request from UserInfoFragment. It always closes the dialog, and only
 * when NetworkManager.parseError reports status 1 does it show the session-expired dialog, which
 * finishes the activity through FinishActivityRunnable.
 */
package com.valrovo.user_v2;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrovo.account.UserSession;
import com.valrovo.net.NetworkManager;

final class SetInfoErrorListener implements Response.ErrorListener {

    final UserInfoFragment fragment;
    final ProgressDialog dialog;

    SetInfoErrorListener(UserInfoFragment fragment, ProgressDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // Cancelled first so the dialog closes for every error, not only for an expired session.
        dialog.cancel();
        // Status 1 means the session has expired
        if (NetworkManager.parseError(volleyError).getStatus() == 1) {
            UserSession.showSessionExpiredDialog(fragment.getActivity(), new FinishActivityRunnable(this));
        }
    }
}
