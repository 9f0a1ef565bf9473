package com.valrovo.net;

/*
 * Subscriber whose callbacks do nothing; subclasses override only the ones they need.
 */
public class SimpleSubscriber<T> extends rx.Subscriber<T> {
    @Override
    public void onCompleted() {
        onComplete();
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T response) {
        onSuccess(response);
    }

    public void onSuccess(T response) {
    }

    public void onComplete() {
    }
}
