/*
 * Declares a callback that receives a selected index.
 */
package com.valrovo.market;

public interface IndexCallback {
    void onIndexSelected(int index);
}
