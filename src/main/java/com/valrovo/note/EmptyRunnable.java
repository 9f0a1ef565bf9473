/*
 * Runnable holding the pager fragment; its run body is empty.
 */
package com.valrovo.note;

final class EmptyRunnable implements Runnable {
    final NotePagerFragment fragment;

    EmptyRunnable(NotePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
    }
}
