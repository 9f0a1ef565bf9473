/*
 * Gson type token for a List of SearchFilter, used to read saved filters back from JSON.
 */
package com.valrovo.search;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class SavedFilterTypeToken extends TypeToken<List<SearchFilter>> {
    final OnlineSearchFragment owner;

    SavedFilterTypeToken(OnlineSearchFragment owner) {
        super();
        this.owner = owner;
    }
}
