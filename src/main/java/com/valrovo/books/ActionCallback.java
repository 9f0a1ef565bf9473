/*
 * Declares a no-argument callback to run when some action happens.
 */
package com.valrovo.books;

public interface ActionCallback {
    void onAction();
}
