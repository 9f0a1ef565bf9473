package com.valrovo.dics;

import com.hzy.lib7z.ExtractCallback;

/**
 * Based on ExtractCallback.
 * Handles extraction progress and errors for dictionary archives.
 */
final class ExtractCallbackListener extends ExtractCallback {
    final DictionaryInstaller installer;
    final rx.Subscriber subscriber;

    ExtractCallbackListener(DictionaryInstaller installer, rx.Subscriber subscriber) {
        this.installer = installer;
        this.subscriber = subscriber;
    }

    /**
     * Only the message is passed on, wrapped in a plain Throwable; errorCode is dropped.
     */
    @Override
    public final void onError(int errorCode, String message) {
        this.subscriber.onError(new Throwable(message));
    }

    @Override
    public final void onProgress(String name, long size) {
        // Progress is ignored.
    }
}
