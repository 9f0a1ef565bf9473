package com.valrovo.dics;

// One row of a dictionary lookup: type 0 is a hit, 1 "no result", 2 the link to get dictionaries.
final class SearchResult {
    final String word;
    final String meaning;
    final String explanation;
    final int type;
    final String dictionaryName;

    SearchResult(String word, String meaning, String explanation, int type, String dictionaryName) {
        this.word = word;
        this.meaning = meaning;
        this.explanation = explanation;
        this.type = type;
        this.dictionaryName = dictionaryName;
    }
}
