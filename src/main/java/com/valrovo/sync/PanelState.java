package com.valrovo.sync;

// Where the sync status panel is: shown, hidden, or sliding between the two.
enum PanelState {
    SHOWN, SHOWING, HIDDEN, HIDING
}
