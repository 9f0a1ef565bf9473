package com.valrovo.search;

final class IdleTaskOne implements Runnable {
    /**
     * Owning instance
     */
    final MenuItemCallback owner;

    /**
     * Constructor
     *
     * @param owner Owning instance
     */
    IdleTaskOne(final MenuItemCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
    }
}
