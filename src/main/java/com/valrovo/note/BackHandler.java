/*
 * Lets a screen consume a back press; NoteSearchFragment returns true only after clearing
 * non-empty search text.
 */
package com.valrovo.note;

public interface BackHandler {
    boolean clearSearchText();
}
