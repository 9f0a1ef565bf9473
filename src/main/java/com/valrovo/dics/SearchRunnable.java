package com.valrovo.dics;

final class SearchRunnable implements Runnable {
    final CharSequence text;
    final WordSearchTextWatcher owner;

    SearchRunnable(WordSearchTextWatcher paramSearchTextWatcher2, CharSequence paramCharSequence) {
        this.owner = paramSearchTextWatcher2;
        this.text = paramCharSequence;
    }

    @Override
    public final void run() {
        DictionaryView.search(this.text.toString(), this.owner.adapter, this.owner.progressBar, this.owner.params);
    }
}
