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

    public final void setCurrentFragment(final PageContentFragment paramPageContentFragment) {
        this.currentFragment = paramPageContentFragment;
    }

    public final void fetchSelection(final SelectionCallback paramSelectionCallback) {
        if ((this.currentFragment != null) && (this.currentFragment.jsInterface != null)) {
            this.currentFragment.jsInterface.callback = paramSelectionCallback;
            this.currentFragment.webView.loadUrl("javascript:interface.callback(window.getSelection().toString())");
        }
    }

    public final PageContentFragment getCurrentFragment() {
        return this.currentFragment;
    }
}
