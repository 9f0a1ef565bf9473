package com.valrovo.search;

/**
 * One form row. Gson uses these field names in the saved settings JSON, so renaming them stops old
 * filters from restoring.
 */
public final class SearchFilter {
    int filterIndex;

    int operator;

    String text;

    /**
     * @param text         search text
     * @param operator     selected operation index
     * @param filterIndex  selected filter index
     */
    public SearchFilter(final String text, final int operator, final int filterIndex) {
        this.operator = operator;
        this.text = text;
        this.filterIndex = filterIndex;
    }
}
