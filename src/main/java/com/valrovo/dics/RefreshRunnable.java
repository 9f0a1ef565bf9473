/*
 * Refreshes the selected-tags label on the owner, then runs the last query again with the owner's
 * adapter, progress bar and app bar params.
 */
package com.valrovo.dics;

final class RefreshRunnable implements Runnable {
    final TagFilterListener owner;

    RefreshRunnable(TagFilterListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The label is updated first, so it already shows the new tag choice while the search
        // runs.
        DictionaryView.showSelectedTags(this.owner.tagLabel);
        DictionaryView.search(DictionaryView.lastQuery, this.owner.adapter, this.owner.progressBar, this.owner.layoutParams);
    }

}
