/*
 * Gson type token carrying the generic List of SearchFilter type, so the search can serialize the
 * filter list with its element type.
 */
package com.valrovo.search;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class SearchFilterTypeToken extends TypeToken<List<SearchFilter>> {

    /**
     * Owning fragment
     */
    final OnlineSearchFragment owner;

    /**
     * Constructor
     *
     * @param owner Owning fragment
     */
    SearchFilterTypeToken(final OnlineSearchFragment owner) {
        super();
        this.owner = owner;
    }
}
