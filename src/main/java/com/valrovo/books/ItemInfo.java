/*
 * Mutable holder for an item's object, position, scroll flag, width factor and offset.
 */
package com.valrovo.books;

final class ItemInfo {
    Object object;
    int position;
    boolean scrolling;
    float widthFactor;
    float offset;

    ItemInfo() {
    }
}
