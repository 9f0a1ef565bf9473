/*
 * Declares an empty marker interface with nothing to implement.
 */
package com.valrovo.books;

public interface Marker {
}
