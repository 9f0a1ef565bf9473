package com.valrovo.net;

import rx.d_2;

final class SubscribeAction implements d_2 {
    final NetworkManager owner;


    SubscribeAction(NetworkManager networkManager) {
        owner = networkManager;
    }

    @Override
    public final void a(final Object subscriber) {
        this.owner.fetchConfig(new SubscriberCallback(this, (rx.j) subscriber));
    }
}
