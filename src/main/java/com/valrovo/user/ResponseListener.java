package com.valrovo.user;

public interface ResponseListener {

    void onSuccess(final org.a.c result);

    void onError();
}
