/*
 * A callback that receives one formatted sync status line per update.
 */
package com.valrovo.sync;

public interface StatusListener {
    void onStatus(String status);
}
