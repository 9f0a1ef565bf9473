/*
 * Receives the ids of labels that are checked when a selection dialog is confirmed.
 */
package com.valrovo.note;

import java.util.ArrayList;

public interface SelectionCallback {
    void onSelected(ArrayList<Integer> ids);
}
