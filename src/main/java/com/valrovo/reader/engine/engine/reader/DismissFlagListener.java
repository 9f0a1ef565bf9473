package com.valrovo.reader.engine.engine.reader;

final class DismissFlagListener implements com.afollestad.materialdialogs.x {
    final boolean flags[];

    DismissFlagListener(boolean[] flags) {
        this.flags = flags;
    }

    @Override
    public final void a(com.afollestad.materialdialogs.j dialog, com.afollestad.materialdialogs.e action) {
        this.flags[0] = false;
    }
}
