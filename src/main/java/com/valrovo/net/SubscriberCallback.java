/*
 * Adapts BookListCallback results to an Rx subscriber.
 */
package com.valrovo.net;

final class SubscriberCallback implements BookListCallback {
    final rx.Subscriber subscriber;
    final SubscribeAction owner;


    SubscriberCallback(SubscribeAction action, rx.Subscriber subscriber) {
        this.owner = action;
        this.subscriber = subscriber;
    }


    @Override
    public final void onSuccess(String baseUrl, String baseFileUrl, String zipUrl) {
        // A null subscriber makes both callbacks do nothing.
        if (this.subscriber == null) {
            return;
        }
        // Success emits exactly one ServerUrls value and then completes, so the Observable behaves
        // as a single-value stream.
        this.subscriber.onNext(new ServerUrls(baseUrl, baseFileUrl, zipUrl));
        this.subscriber.onCompleted();

    }

    @Override
    public final void onError(Throwable throwable) {
        if (this.subscriber == null) {
            return;
        }
        this.subscriber.onError(throwable);
    }

}
