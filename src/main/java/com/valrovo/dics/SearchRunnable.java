/*
 * Runs a search for the text it was given, using the watcher's adapter, progress bar and app bar
 * params.
 */
package com.valrovo.dics;

final class SearchRunnable implements Runnable {
    final CharSequence text;
    final WordSearchTextWatcher owner;

    SearchRunnable(WordSearchTextWatcher owner, CharSequence text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        // The text is turned into a String only when the runnable runs, not when it is created.
        DictionaryView.search(this.text.toString(), this.owner.adapter, this.owner.progressBar, this.owner.params);
    }
}
