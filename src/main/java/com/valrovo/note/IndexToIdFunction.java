package com.valrovo.note;

import com.google.common.base.Function;

import java.util.ArrayList;

final class IndexToIdFunction implements Function {
    final ArrayList items;

    IndexToIdFunction(ArrayList arrayList) {
        this.items = arrayList;
    }

    @Override
    public Object apply(Object obj) {
        // Maps a list position to that label's id. The position must be within the list.
        return new Integer(((Label) this.items.get(((Integer) obj).intValue())).id);
    }
}
