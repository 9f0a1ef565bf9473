package com.valrovo.net;

/*
 * Subscriber whose callbacks do nothing; subclasses override only the ones they need.
 */
public class SimpleSubscriber<T> extends rx.j<T> {
    @Override
    public void j_() {
    }

    @Override
    public void a(Throwable e) {
    }

    @Override
    public void a(T response) {
    }
}
