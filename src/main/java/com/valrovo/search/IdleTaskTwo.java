package com.valrovo.search;

final class IdleTaskTwo implements Runnable {
    /**
     * Owning instance
     */
    final MenuItemCallback owner;

    /**
     * Constructor
     *
     * @param owner Owning instance
     */
    IdleTaskTwo(final MenuItemCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
    }
}
