/*
 * Posted by SearchTextWatcher after a typing pause; hands the text to the fragment's debouncer,
 * wrapped in a SearchQueryRunnable.
 */
package com.valrovo.note;

final class SearchRunnable implements Runnable {
    final SearchTextWatcher watcher;
    final CharSequence text;

    SearchRunnable(final SearchTextWatcher watcher, final CharSequence text) {
        this.watcher = watcher;
        this.text = text;
    }

    @Override
    public final void run() {
        this.watcher.fragment.debouncer.debounce(new SearchQueryRunnable(this.watcher.fragment, this.text.toString()));
    }
}
