package com.valrovo.search;

/**
 * Posting this does nothing, as its run has no body.
 */
final class ContinuousDismissTask implements Runnable {
    /**
     * Owning instance
     */
    final MenuItemCallback owner;

    /**
     * Constructor
     *
     * @param owner Owning instance
     */
    ContinuousDismissTask(final MenuItemCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
    }
}
