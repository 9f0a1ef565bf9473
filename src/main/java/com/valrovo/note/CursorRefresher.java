/*
 * Reruns the search fragment's lastQuery and swaps the fresh cursor into its result list;
 * SettingsClickListener passes it to the search settings dialog.
 */
package com.valrovo.note;

final class CursorRefresher implements Runnable {
    final SettingsClickListener listener;

    CursorRefresher(final SettingsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.fragment.adapter.swapCursor(Note.searchNotes(this.listener.fragment.getActivity(), this.listener.fragment.lastQuery));
    }
}
