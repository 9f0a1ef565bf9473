/*
 * Passed to the network library prompt as its action: runs the adapter's refresh action if one is
 * set, then broadcasts that the network library was updated.
 */
package com.valrovo.books;

import android.content.Intent;

final class NetworkLibraryUpdate implements Runnable {
    final BookViewHolder holder;

    NetworkLibraryUpdate(BookViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        if (holder.adapter.refreshAction != null)
            holder.adapter.refreshAction.run();
        holder.adapter.context.sendBroadcast(new Intent("com.valrovo.action_network_library_updated"));
    }
}
