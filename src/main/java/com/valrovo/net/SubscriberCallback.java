package com.valrovo.net;

final class SubscriberCallback implements BookListCallback {
    final rx.j subscriber;
    final SubscribeAction owner;


    SubscriberCallback(SubscribeAction action, rx.j subscriber) {
        this.owner = action;
        this.subscriber = subscriber;
    }


    @Override
    public final void onSuccess(String baseUrl, String baseFileUrl, String zipUrl) {
        if (this.subscriber == null) {
            return;
        }
        this.subscriber.a(new ServerUrls(baseUrl, baseFileUrl, zipUrl));
        this.subscriber.j_();

    }

    @Override
    public final void onError(Throwable throwable) {
        if (this.subscriber == null) {
            return;
        }
        this.subscriber.a(throwable);
    }

}
