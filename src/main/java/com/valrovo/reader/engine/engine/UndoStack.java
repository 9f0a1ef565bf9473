/*
 * Keeps a history of states with a cursor into it. push drops any states after the cursor before
 * appending; undo and redo move the cursor and return the state it lands on, and onChange runs
 * after each change. Example: push A, B and C, and undo returns B; a push of D then leaves A, B,
 * D, with C gone.
 */
package com.valrovo.reader.engine.engine;

import java.util.ArrayList;

/** A list of states with a cursor: push adds a state, undo and redo move the cursor. */
public final class UndoStack<T> {
    private final ArrayList<T> states = new ArrayList<T>();
    private int index = -1;
    private final Runnable onChange;

    public UndoStack(Runnable onChange) {
        this.onChange = onChange;
    }

    public final void push(T state) {
        while (states.size() > index + 1)
            states.remove(states.size() - 1);
        states.add(state);
        index = states.size() - 1;
        changed();
    }

    public final boolean canUndo() {
        // The first state is the floor, so undo never goes below index 0; with nothing pushed,
        // both checks are false.
        return index > 0;
    }

    public final T undo() {
        if (!canUndo())
            return null;
        index--;
        changed();
        return states.get(index);
    }

    public final boolean canRedo() {
        return index < states.size() - 1;
    }

    public final T redo() {
        if (!canRedo())
            return null;
        index++;
        changed();
        return states.get(index);
    }

    private void changed() {
        if (onChange != null)
            onChange.run();
    }
}
