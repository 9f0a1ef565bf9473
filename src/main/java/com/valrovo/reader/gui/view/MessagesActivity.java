/*
 * Backs the inbox list with a cursor over the messages table. reload runs the query, swaps the
 * cursor into the SimpleCursorAdapter, shows the empty-list view when there are no rows, and puts
 * the unread count in the title. setViewValue binds subject and body as plain text and bolds the
 * subject of unread rows. onItemClick marks a row read, shows it in a dialog and reloads, so the
 * bold and the count follow; onDestroy releases the cursor.
 */
package com.valrovo.reader.gui.view;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.DigitConverter;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.gui.logic.MessageCounter;
import com.valrovo.reader.gui.logic.ThemeHelper;

// The inbox: the rows of the messages table, newest first, unread ones in bold; a tap shows the message and marks it read.
public class MessagesActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, SimpleCursorAdapter.ViewBinder {

    private SimpleCursorAdapter adapter;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_messages);
        ListView listView = (ListView) findViewById(R.id.listView);
        messageView = (TextView) findViewById(R.id.message);
        // The cursor is null here and is set later by reload; the two arrays bind subject to text1
        // and body to text2.
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null,
                new String[]{"subject", "body"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        adapter.setViewBinder(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // reload must come after the adapter and messageView are set up, as it uses both.
        reload();
    }

    private void reload() {
        Cursor cursor = DatabaseHelper.getDefaultInstance().getDatabase()
                .rawQuery("select _id, subject, body, date, readed from messages order by date desc", null);
        // changeCursor closes the previous cursor, so each reload drops the cursor of the last
        // query.
        adapter.changeCursor(cursor);
        messageView.setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
        int unread = new MessageCounter(this).getUnreadCount();
        // For example, 3 unread messages give the inbox label followed by " (3)" in converted
        // digits, and 0 gives the bare label.
        setTitle(unread > 0 ? getString(R.string.nav_inbox) + " (" + DigitConverter.convert(String.valueOf(unread)) + ")" : getString(R.string.nav_inbox));
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        // HTML is reduced to trimmed plain text so that markup does not show in the list.
        String text = cursor.getString(columnIndex);
        ((TextView) view).setText(text == null ? "" : Html.fromHtml(text).toString().trim());
        if (view.getId() == android.R.id.text1) {
            ((TextView) view).setTypeface(null, cursor.getInt(4) == 0 ? Typeface.BOLD : Typeface.NORMAL);
        } else {
            ((TextView) view).setMaxLines(2);
        }
        // Returning true tells the adapter this view is bound and skips its default binding.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        String subject = cursor.getString(1);
        String body = cursor.getString(2);
        ContentValues values = new ContentValues();
        values.put("readed", 1);
        // id is the row's _id, as supplied by the cursor adapter.
        DatabaseHelper.getDefaultInstance().getDatabase().update("messages", values, "_id = ?", new String[]{String.valueOf(id)});
        new AlertDialog.Builder(this).setTitle(subject)
                .setMessage(body == null ? "" : Html.fromHtml(body))
                .setPositiveButton(android.R.string.ok, null).show();
        // Reloading after the dialog is shown makes the row lose its bold and lowers the count in
        // the title.
        reload();
    }

    @Override
    protected void onDestroy() {
        // Passing null closes the current cursor.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
