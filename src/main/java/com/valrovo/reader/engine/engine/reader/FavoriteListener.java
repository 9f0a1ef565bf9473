/*
 * Callback interface that receives the book chosen to replace a favorite entry.
 */
package com.valrovo.reader.engine.engine.reader;

import com.valrovo.reader.engine.database.BookEntry;

interface FavoriteListener {
    void onFavoriteChanged(BookEntry newFavorite);
}
