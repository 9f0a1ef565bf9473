/*
 * Forwards each sync status text to the setInfo progress dialog, which the owning
 * SetInfoResponseListener holds, while syncAll runs.
 */
package com.valrovo.user_v2;

import com.valrovo.sync.StatusListener;

final class SetInfoProgressListener implements StatusListener{

    final SetInfoResponseListener parent;

    SetInfoProgressListener(SetInfoResponseListener parent){
        this.parent = parent;
    }

    @Override
    public final void onStatus(String status) {
        parent.dialog.setMessage(status);
    }
}
