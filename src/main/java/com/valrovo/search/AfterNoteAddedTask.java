package com.valrovo.search;

/**
 * Posting this does nothing, as its run has no body.
 */
final class AfterNoteAddedTask implements Runnable {
    /**
     * Owning instance
     */
    final MenuItemCallback owner;

    /**
     * Constructor
     *
     * @param owner Owning instance
     */
    AfterNoteAddedTask(final MenuItemCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
    }
}
