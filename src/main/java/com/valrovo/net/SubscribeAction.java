/*
 * Makes each subscription start a configuration fetch on the NetworkManager, with the result
 * reaching the subscriber through a SubscriberCallback.
 */
package com.valrovo.net;

import rx.Observable;

final class SubscribeAction implements Observable.OnSubscribe {
    final NetworkManager owner;


    SubscribeAction(NetworkManager networkManager) {
        owner = networkManager;
    }

    @Override
    public final void call(final Object subscriber) {
        this.owner.fetchConfig(new SubscriberCallback(this, (rx.Subscriber) subscriber));
    }
}
