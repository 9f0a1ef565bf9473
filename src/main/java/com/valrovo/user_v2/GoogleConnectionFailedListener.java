/*
 * Receives Google API connection failures for the client built in EmailLoginFragment.onCreate; the
 * callback body is empty, so a failure leaves the fragment unchanged.
 */
package com.valrovo.user_v2;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

final class GoogleConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
    final EmailLoginFragment fragment;

    GoogleConnectionFailedListener(EmailLoginFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
