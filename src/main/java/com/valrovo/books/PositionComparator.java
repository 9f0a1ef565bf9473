/*
 * Orders ItemInfo objects by ascending position. Any other type throws ClassCastException.
 */
package com.valrovo.books;

import java.util.Comparator;

final class PositionComparator implements Comparator {
    PositionComparator() {
    }

    @Override
    public final int compare(Object o, Object o1) {
        ItemInfo lhs = ((ItemInfo) o);
        ItemInfo rhs = ((ItemInfo) o1);
        // For example, positions 3 and 7 give -4, so 3 sorts first.
        return lhs.position - rhs.position;
    }
}
