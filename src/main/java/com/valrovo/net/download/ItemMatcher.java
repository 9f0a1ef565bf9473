package com.valrovo.net.download;

/**
 * Tells whether a list item is the content (book, dictionary ...) with the given id.
 */
public interface ItemMatcher {
    boolean matches(Object item, int id);
}
