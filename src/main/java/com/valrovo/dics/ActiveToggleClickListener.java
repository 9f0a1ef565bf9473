/*
 * Toggles whether an installed dictionary is active when its row is clicked. It reloads the stored
 * record through DictionaryDao, flips the flag and writes it to the dictionaries table. It then
 * flips the in-memory row model and redraws the list.
 */
package com.valrovo.dics;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.valrovo.reader.engine.database.DatabaseHelper;

final class ActiveToggleClickListener implements View.OnClickListener {
    final DictionaryAdapter adapter;
    final Dictionary dictionary;

    ActiveToggleClickListener(DictionaryAdapter adapter, Dictionary dictionary) {
        this.adapter = adapter;
        this.dictionary = dictionary;
    }

    @Override
    public final void onClick(View v) {
        InstalledDictionary installed = DictionaryDao.getDictionaryById(dictionary.dictId);
        // Rows with no installed record are left untouched, so clicking a catalogue-only row does
        // nothing.
        if (installed != null) {
            installed.active = !installed.active;
            SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getDatabase();
            ContentValues cv = new ContentValues();
            cv.put("active", installed.active);
            db.update("dictionaries", cv, "_id = ?", new String[]{installed.id + ""});

            // The list model is flipped in memory so the switch redraws without reloading the
            // whole list.
            dictionary.active = !dictionary.active;
            adapter.notifyDataSetChanged();
        }
    }
}
