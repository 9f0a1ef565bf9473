/*
 * Process-wide holder of the page fragment that the pager last selected. A fetch installs the
 * callback on that page's script interface, then runs script in its web view that passes the
 * selection string to it.
 */
package com.valrovo.search;

public final class SelectionManager {

    private static SelectionManager instance;
    private PageContentFragment currentFragment;

    private SelectionManager() {
    }

    public static synchronized SelectionManager getInstance() {
        if (instance == null)
            instance = new SelectionManager();
        return instance;
    }

    public final void setCurrentFragment(final PageContentFragment fragment) {
        this.currentFragment = fragment;
    }

    public final void fetchSelection(final SelectionCallback callback) {
        // When no page is recorded or its interface is unset, nothing happens and the callback
        // never runs.
        if ((this.currentFragment != null) && (this.currentFragment.jsInterface != null)) {
            this.currentFragment.jsInterface.callback = callback;
            this.currentFragment.webView.loadUrl("javascript:interface.callback(window.getSelection().toString())");
        }
    }

    public final PageContentFragment getCurrentFragment() {
        return this.currentFragment;
    }
}
