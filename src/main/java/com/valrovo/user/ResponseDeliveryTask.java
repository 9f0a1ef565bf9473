package com.valrovo.user;

final class ResponseDeliveryTask implements Runnable {

    final MainThreadResponseListener responseListener;
    final org.a.c response;

    ResponseDeliveryTask(MainThreadResponseListener owner, org.a.c response) {
        this.responseListener = owner;
        this.response = response;
    }

    @Override
    public final void run() {
        responseListener.listener.onSuccess(response);
    }
}
