package com.valrovo.search;

final class IdleTaskThree implements Runnable {
    /**
     * Owning instance
     */
    final MenuItemCallback owner;

    /**
     * Constructor
     *
     * @param owner Owning instance
     */
    IdleTaskThree(final MenuItemCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
    }
}
