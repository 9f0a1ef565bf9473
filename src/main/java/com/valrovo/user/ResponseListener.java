/*
 * The raw outcome of one request: parsed JSON on success, or a bare failure signal.
 */
package com.valrovo.user;

public interface ResponseListener {

    void onSuccess(final org.json.JSONObject result);

    void onError();
}
