package com.valrovo.reader.engine.engine;

import rx.functions.Action1;

/** The end (item or error) of one import step of a book opened in the reader (0: TOC, 1: pages). */
final class ImportStepAction implements Action1 {
    final ReaderActivity activity;
    final int step;

    ImportStepAction(ReaderActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public final void call(Object result) {
        if (result instanceof Throwable)
            System.out.println("### reader import step " + step + " failed: " + result);
        if (activity.isFinishing())
            return;
        if (step == 0)
            activity.onTocImported();
        else
            activity.onBookImported();
    }
}
