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
        Dictionary2 dict2 = DictionaryDao.getDictionaryById(dictionary.dictId);
        if (dict2 != null) {
            dict2.active = !dict2.active;
            SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getDatabase();
            ContentValues cv = new ContentValues();
            cv.put("active", dict2.active);
            db.update("dictionaries", cv, "_id = ?", new String[]{dict2.id + ""});

            dictionary.active = !dictionary.active;
            adapter.notifyDataSetChanged();
        }
    }
}
