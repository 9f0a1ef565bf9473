/*
 * A Runnable posted by MainThreadResponseListener that, when it runs, passes the stored reply to
 * that listener's ResponseListener.onSuccess.
 */
package com.valrovo.user;

final class ResponseDeliveryTask implements Runnable {

    final MainThreadResponseListener responseListener;
    final org.json.JSONObject response;

    ResponseDeliveryTask(MainThreadResponseListener owner, org.json.JSONObject response) {
        this.responseListener = owner;
        this.response = response;
    }

    @Override
    public final void run() {
        responseListener.listener.onSuccess(response);
    }
}
