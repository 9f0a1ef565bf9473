/*
 * Builds the flat list shown by TocFragment. It loads the top-level table-of-contents entries and,
 * when the activity's intent carries a positive "go_to_id", expands every ancestor of that entry
 * so the entry itself appears in the list. It runs as an Rx OnSubscribe and emits that one list
 * through onNext.
 */
package com.valrovo.reader.engine.engine.reader;

import rx.Observable;

import java.util.ArrayList;
import java.util.Collections;

final class LoadChildrenAction implements Observable.OnSubscribe {
    final TocFragment fragment;

    LoadChildrenAction(TocFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object subscriber) {
        final ArrayList<TocEntry> entries = this.fragment.queryChildren(0);
        final int goToId = this.fragment.getActivity().getIntent().getIntExtra("go_to_id", 0);

        if (goToId > 0) {
            // collect the path from the target entry up to the root
            final ArrayList<TocModel> path = new ArrayList<>();
            TocModel model;
            // Follows parentId links upward until getTocById finds no row. Root entries have
            // parent 0, which no AUTOINCREMENT id takes, so the walk stops after the top-level
            // entry.
            for (int id = goToId; (model = TocTable.getTocById(id)) != null; id = model.parentId) {
                path.add(model);
            }

            // Reversed so expansion runs from the root down: each level's children must already be
            // in entries before the next path entry can be found among them.
            Collections.reverse(path);
            TocEntry entry;
            for (TocModel pathModel : path) {
                for (int i = 0; i < entries.size(); ++i) {
                    entry = entries.get(i);

                    if (entry.id == pathModel.id) {
                        entry.childrenLoaded = true;
                        entry.children = this.fragment.queryChildren(entry.id);
                        entry.expanded = true;
                        // Children are inserted directly after their parent so the flat list reads
                        // in tree order. The break ends the scan once the matching entry is
                        // expanded.
                        entries.addAll(i + 1, entry.children);
                        break;
                    }
                }
            }
        }

        ((rx.Subscriber) subscriber).onNext(entries);
    }
}
