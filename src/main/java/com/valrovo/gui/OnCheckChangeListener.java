/*
 * Callback interface that receives a checked state as a boolean.
 */
package com.valrovo.gui;

public interface OnCheckChangeListener {
    void onCheckChanged(boolean isChecked);
}
