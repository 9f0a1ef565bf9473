package com.valrovo.net;

/**
 * Receives the three server URLs from a configuration fetch, or the reason it failed.
 */
public interface BookListCallback {
    void onSuccess(String baseUrl, String baseFileUrl, String zipUrl);

    void onError(Throwable throwable);
}
