package com.valrovo.reader.engine.engine;

/** Scrolls the reader's list so that a text offset of a block is at the top, once the block is laid out. */
final class ScrollToOffsetTask implements Runnable {
    final ReaderActivity activity;
    final int position;
    final int offset;

    ScrollToOffsetTask(ReaderActivity activity, int position, int offset) {
        this.activity = activity;
        this.position = position;
        this.offset = offset;
    }

    @Override
    public final void run() {
        activity.scrollWithinBlock(position, offset);
    }
}
