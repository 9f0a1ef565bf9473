/*
 * Pairs a subject number with its title. Both fields are public and writable.
 */
package com.valrovo.books;

public final class BookSubject {
    public int subjectId;
    public String title;

    public BookSubject(int subjectId, String title) {
        this.subjectId = subjectId;
        this.title = title;
    }
}
