/*
 * Copies each sync status text into EmailLoginFragment's shared progress dialog during the sync
 * started after sign-in.
 */
package com.valrovo.user_v2;

import com.valrovo.sync.StatusListener;

final class SyncProgressListener implements StatusListener{
    final SignInResponseListener parent;

    SyncProgressListener(SignInResponseListener parent){
        this.parent = parent;
    }

    @Override
    public final void onStatus(String status) {
        parent.fragment.progressDialog.setMessage(status);
    }
}
