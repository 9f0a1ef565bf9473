/*
 * Holds one note and provides a static data layer for notes over the shared SQLite database:
 * inserting, updating, deleting, reordering, listing by label, full-text searching and building a
 * label tree, plus the dialogs that create or open a note. Writes change the rows, then ask
 * SyncManager to sync the affected table; updates and deletions also mark the row ids. Normalized
 * title and body copies are recomputed on each insert and update. The new-note dialog shares a
 * one-element boolean array among its listeners, and that array decides on dismissal whether
 * insertNote runs.
 */
package com.valrovo.note;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.book.TextNormalizer;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.engine.search.SearchSettings;
import com.valrovo.sync.NotesLabelsTable;
import com.valrovo.sync.NotesTable;
import com.valrovo.sync.SyncManager;
import com.valrovo.util.HtmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;

public final class Note {
    public long id;
    public String title;
    public String body;
    public long dateAdded;
    public long lastModifiedDate;

    public Note() {
    }

    /**
     * Reads columns by position, so any query feeding it must select _id, date,
     * last_modified_date, title and body in that order; extra trailing columns are ignored.
     */
    public Note(Cursor cursor) {
        id = cursor.getLong(0);
        dateAdded = cursor.getLong(1);
        lastModifiedDate = cursor.getLong(2);
        title = cursor.getString(3);
        body = cursor.getString(4);
    }

    /**
     * Returns one label of the note, or 0 when the note has no relation row; with no ORDER BY,
     * SQLite decides which label comes first.
     */
    public static int getFirstLabelId(long id) {
        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getDatabase();

        Cursor first = db.rawQuery("select distinct label_id from notes_labels where note_id = " + id + " limit 1", null);
        try {
            if (first.moveToFirst()) {
                return first.getInt(0);
            }
            return 0;
        } finally {
            first.close();
        }
    }

    /**
     * Inserts a note, links it to labelId and returns its row id. An empty title is filled from
     * the body by defaultTitleFrom; the new _order is one past the current extreme, so the note
     * lands at the top or bottom of lists sorted by _order DESC.
     */
    public static long insertNote(String title, Context context, String body, int labelId) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getDatabase();

        if (TextUtils.isEmpty(title))
            title = defaultTitleFrom(body);

        boolean addToBottom = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("note_add_bottom_list", false);
        // Example: existing orders 3, 5 and 9 give 10 by default, which is the top of an _order
        // DESC list, or 2 with note_add_bottom_list on, which is the bottom.
        String order = addToBottom ? "min(_order)-1" : "max(_order)+1";

        Cursor c = db.rawQuery("select " + order + " from notes", null);

        // 0 is kept only if the cursor has no row.
        int newOrder = 0;
        if (c.moveToFirst()) {
            newOrder = c.getInt(0);
        }
        c.close();

        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("body", body);
        values.put("date", System.currentTimeMillis());
        values.put("last_modified_date", System.currentTimeMillis());
        values.put("_order", newOrder);

        // Normalized copies: Jsoup reduces the HTML to text, symbols are stripped, the result goes
        // through TextNormalizer.toPersian and is trimmed; an empty input stores an empty string.
        // updateNote computes them the same way.
        String titleNormal = TextUtils.isEmpty(title) ? "" : TextNormalizer.toPersian(TextNormalizer.stripSymbols(Jsoup.parse(title).text())).trim();
        String bodyNormal = TextUtils.isEmpty(body) ? "" : TextNormalizer.toPersian(TextNormalizer.stripSymbols(Jsoup.parse(body).text())).trim();

        values.put("title_normalized", titleNormal);
        values.put("body_normalized", bodyNormal);

        // The notes sync starts before the relation row exists; addRelation starts its own
        // notes_labels sync when it inserts.
        long noteId = db.insert("notes", null, values);
        SyncManager.getInstance().startSyncFor(NotesTable.class.getName());

        // Adds new label relationship
        NoteLabelRelation.addRelation(noteId, labelId);
        return noteId;
    }

    /**
     * Returns an open cursor of the notes under labelId, sorted by the note_filter_order_type
     * preference: by_download uses date, by_read_time uses last_modified_date, and by_user or any
     * unknown value uses _order, all descending. The caller must close the cursor.
     */
    public static Cursor queryNotesByLabel(Context context, int labelId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String type = prefs.getString("note_filter_order_type", "by_user");
        String orderBy = "_order DESC";
        if ("by_download".equals(type)) {
            orderBy = "date DESC";
        } else if ("by_user".equals(type)) {
            orderBy = "_order DESC";
        } else if ("by_read_time".equals(type)) {
            orderBy = "last_modified_date DESC";
        }
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        // Columns are _id, date, last_modified_date, the title or (when it is blank) the start of
        // the body, a body preview, _order, and the versions server_id, which is NULL without a
        // matching versions row. The IN subquery keeps one row per note even when it has several
        // relations, and its left join lets labelId 0 also match notes with no label.
        String sql = "select _id, date, last_modified_date, case when  title = '' or title is null then substr(body,0 ,250) else title end, substr(body, 0, 100), _order, v.server_id  " +
                "from notes left join versions v on notes._id = v.id and v.table_type = 1 where _id in (select n._id from notes n left join notes_labels r on n._id = r.note_id where label_id = "
                + labelId + (labelId == 0 ? " OR label_id is null" : "") + ") order by " + orderBy + " ";

        return db.getDatabase().rawQuery(sql, null);
    }

    /**
     * Returns a union cursor. It first lists labels whose names contain every search word, with 2
     * in the sixth column and the parent path in the last. It then lists notes matching the
     * full-text query, with 1 in the sixth column and a label name in the last. Returns null for
     * an empty phrase.
     */
    public static Cursor searchNotes(Context context, String searchPhrase) {
        if (TextUtils.isEmpty(searchPhrase)) {
            return null;
        }
        // The phrase goes through toPersian and then stripSymbols, and is split on runs of spaces;
        // each word gets a LIKE clause and a %word% argument, in placeholder order.
        String searchPhrasePersian = TextNormalizer.stripSymbols(TextNormalizer.toPersian(searchPhrase.toString()));
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getDatabase();
        String[] parts = searchPhrasePersian.split(" +");
        ArrayList<String> args = new ArrayList<String>();

        ArrayList<String> labelsSearchPhrases = new ArrayList<String>();
        for (String param : parts) {
            String sql = "l1.name like ?";

            labelsSearchPhrases.add(sql);

            args.add("%" + param + "%");
        }

        SearchSettings searchSettings = SearchSettings.getInstance(context);

        // qqq is the suffix of the separator placed between words of the MATCH query: '*' turns
        // each word into a prefix, and ' NEAR/n' limits how far apart the words may be.
        String qqq = "";

        qqq = !searchSettings.wholeWord ? qqq + "*" : qqq;
        // 11 means no proximity limit
        qqq = searchSettings.nearDistance != 11 ? qqq + " NEAR/" + searchSettings.nearDistance : qqq;

        // Example: words a and b, wholeWord off, nearDistance 3: the separator '* NEAR/3 ' gives
        // 'a* NEAR/3 b', and the trailing star makes it 'a* NEAR/3 b*'. With wholeWord on and
        // distance 11 the result is just 'a b'.
        String text = TextUtils.join(qqq + " ", parts);
        text = !searchSettings.wholeWord ? text + "*" : text;

        // A word typed with a leading minus after a space becomes a NOT term, so 'a -b' turns into
        // 'a NOT b'. The MATCH argument is added last, matching its placeholder after the label
        // LIKEs.
        args.add(text.replaceAll(" -", " NOT "));


        String paramsLabel = TextUtils.join(" and ", labelsSearchPhrases);

        // snippet() wraps hits in bold font markup and uses '...' for cut text; -1 lets FTS pick
        // the column, and 32 sets the snippet length in tokens. At most 30000 matches are joined,
        // and each half keeps its own ORDER BY inside select * from (...).
        String sql = "select * from (" +
                "select l1._id , l1.date, l1.date as last_modified_date, l1.name, '', 2, ifnull( l3.name || ' / ', '') || ifnull( l2.name, '') " +
                " from labels l1 left join labels l2  on l1.parent_id = l2._id " + " left join labels l3  on l2.parent_id = l3._id " +
                " where " + paramsLabel + " order by l1.last_selected_date desc) " +
                "union all " +
                "select * from( select distinct n._id, n.date, n.last_modified_date, n.title, ft.snippet, 1, l.name " +
                " from (" +
                "      select rowid, snippet(notes_fts , '" + "<font color=''#414141''><b> " + "','" + " </b></font>','...', -1," + " 32) as snippet from notes_fts where notes_fts match ?  limit 30000" +
                "      ) ft " +
                " inner join notes n on n._id = ft.rowid left join notes_labels nl on n._id = nl.note_id left join labels l on l._id = nl.label_id " +
                " order by n.last_modified_date desc)";

        String[] argsParam = !TextUtils.isEmpty(searchPhrasePersian) ? args.toArray(new String[0]) : null;

        return db.rawQuery(sql, argsParam);
    }

    /**
     * Returns the note with that id, or null when no row exists.
     */
    public static Note loadNote(long id, Context context) {
        Note note = null;
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getDatabase();
        String sql = "select _id, date, last_modified_date, title, body from notes where _id = ?";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});

        if (cursor.moveToFirst()) {
            note = new Note(cursor);
        }
        cursor.close();
        return note;
    }

    /**
     * Builds a fallback title from the body when notes_fill_title_if_empty (default on) allows:
     * the first line of the body's plain text, cut to its first 74 characters when longer than 75.
     * An 80-character line gives 74 characters; a 75-character line stays whole. Otherwise returns
     * an empty string. Preferences are read through MyApplication.appContext.
     */
    private static String defaultTitleFrom(final String body) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext);
        final boolean noteTitleAsBody = prefs.getBoolean("notes_fill_title_if_empty", true);
        String newTitle = "";
        if (!TextUtils.isEmpty(body) && noteTitleAsBody) {
            final String plain = HtmlUtils.htmlToText(body);
            newTitle = plain.split(System.lineSeparator())[0];
            if (newTitle.length() > 75) {
                newTitle = newTitle.substring(0, 74);
            }
        }
        return newTitle;
    }

    /**
     * Builds up to count items, ordered by last_selected_date descending. The left joins yield one
     * row per note-label link, so a note with two labels takes two of the count slots, and an
     * unlabeled note gets a null subtitle.
     */
    public static ArrayList<com.valrovo.reader.engine.engine.reader.NoteItem> getRecentNotes(int count) {
        String sql = "select n._id, n.title, l.name " +
                "from notes n left join notes_labels nl on n._id = nl.note_id left join labels l on l._id = nl.label_id " +
                " order by n.last_selected_date desc limit " + count;

        SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getDatabase();

        Cursor cursor = db.rawQuery(sql, null);

        ArrayList<com.valrovo.reader.engine.engine.reader.NoteItem> noteItems = new ArrayList<>();
        if (cursor.moveToFirst()) {

            do {
                com.valrovo.reader.engine.engine.reader.NoteItem item = new com.valrovo.reader.engine.engine.reader.NoteItem(cursor.getInt(0), 3, cursor.getString(1));
                item.subtitle = cursor.getString(2);
                noteItems.add(item);
            } while (cursor.moveToNext());
        }
        return noteItems;
    }

    /**
     * Turns each row into a Note and leaves the cursor open for the caller to close; an empty
     * cursor gives an empty list.
     */
    private static ArrayList<Note> readNotes(Cursor cursor) {
        ArrayList<Note> notes = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                Note note = new Note(cursor);
                notes.add(note);
            } while (cursor.moveToNext());
        }
        return notes;
    }

    /**
     * Shows a cancelable dialog whose positive button opens the note in edit mode. A non-null
     * action runs on every dismissal, whether after that button or after a cancel.
     */
    public static void showOpenNoteDialog(long noteId, Activity activity, int labelId, Runnable action) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.show_notes)
                .setMessage(R.string.notes_do_show_note)
                .setCancelable(true)
                .setPositiveButton(R.string.show, new EditNoteClickListener(activity, noteId, labelId));

        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new RunOnDismissListener(action));
        dialog.show();
    }

    /**
     * Overwrites body and title, stamps last_modified_date with the current time, and recomputes
     * the normalized copies. It then marks the row modified and starts a notes sync. The id is
     * cast to int for SyncManager.
     */
    public static void updateNote(long id, String body, Context mContext, String title) {
        DatabaseHelper.getInstance(mContext).getDatabase()
                .execSQL("update notes set body = ? , title = ?, last_modified_date = ?, " +
                                "title_normalized = ?, body_normalized = ? where _id = ?",
                        new String[]{body, title, System.currentTimeMillis() + "",
                                TextUtils.isEmpty(title) ? "" : TextNormalizer.toPersian(TextNormalizer.stripSymbols(Jsoup.parse(title).text())).trim(),
                                TextUtils.isEmpty(body) ? "" : TextNormalizer.toPersian(TextNormalizer.stripSymbols(Jsoup.parse(body).text())).trim(),
                                String.valueOf(id)});
        SyncManager.markModified(mContext, 1, (int) id);
        SyncManager.getInstance().startSyncFor(NotesTable.class.getName());
    }

    /**
     * Creates a note whose body is content, either after asking for a title or at once. submit
     * starts true: CancelNoteDialogListener sets it false and NoteTitleInputListener sets it true,
     * and CreateNoteOnDismissListener reads it on dismissal to decide whether to insert. The title
     * derived from content prefills the input.
     */
    public static void showNewNoteDialog(final String content, final Activity context, final int labelId,
                                         final NoteCreatedCallback callback) {

        final String newTitle = defaultTitleFrom(content);

        final boolean[] submit = {true};
        final com.afollestad.materialdialogs.MaterialDialog dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(context)
                .title(R.string.notes_new_title)
                .inputType(android.text.InputType.TYPE_CLASS_TEXT)
                .input(context.getString(R.string.notes_new_title), newTitle, new NoteTitleInputListener(submit))
                .negativeText(android.R.string.cancel)
                .onNegative(new CancelNoteDialogListener(submit))
                .build();

        // CreateNoteOnDismissListener keeps this field and reads its text when the dialog closes.
        final EditText inputField = dialog.getInputEditText();

        final DialogInterface.OnDismissListener dismissListener = new CreateNoteOnDismissListener(submit, inputField, context, content, labelId, callback);

        dialog.setOnDismissListener(dismissListener);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final boolean enableTitle = prefs.getBoolean("notes_new_note_ask_title", true);

        // With notes_new_note_ask_title off, the dialog is never shown. The dismiss listener is
        // called directly while submit is still true, so the note is inserted at once from the
        // field's current text.
        if (enableTitle) {
            dialog.show();
            // Focus and selection run 400 ms after show, posted on the field's own queue.
            inputField.postDelayed(new FocusAndSelectTitleRunnable(inputField), 400);
        } else {
            dismissListener.onDismiss(null);
            Toast.makeText(context, R.string.notes_new_note_created, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes the rows, then for each id marks the note deleted and removes its label relations,
     * which marks those relation rows deleted too. Both tables are synced once, after the loop.
     * The ids are joined straight into the IN clause.
     */
    private static void deleteNotes(ArrayList<Long> listIds, Context context) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getDatabase();
        String sql = "delete from notes where _id in (" + TextUtils.join(", ", listIds) + ")";
        db.execSQL(sql);
        for (Long listId : listIds) {
            SyncManager.markDeleted(context, 1, listId.intValue());
            NoteLabelRelation.deleteRelationsForNote(listId.intValue());
        }
        SyncManager.getInstance().startSyncFor(NotesTable.class.getName());
        SyncManager.getInstance().startSyncFor(NotesLabelsTable.class.getName());
    }

    /**
     * Single-id form of deleteNotes.
     */
    public static void deleteNote(long id, Context context) {
        ArrayList<Long> list = new ArrayList<>();
        list.add(new Long(id));
        Note.deleteNotes(list, context);
    }

    /**
     * Persists a drag from index from to index to in a list that already shows the new order.
     * NoteItem.type holds each note item's stored order value. The values in the range are sorted
     * descending and handed back in list order, so the topmost item gets the largest, matching the
     * _order DESC display. Example: values 7, 9, 8 become 9, 8, 7 from top to bottom. Label items
     * are skipped.
     */
    public static void reorderNotes(List<ListItem> itemsSorted, int from, int to) {
        final SQLiteDatabase db = DatabaseHelper.getDefaultInstance().getDatabase();

        ArrayList<Integer> updatedIndices = new ArrayList<>();
        final int min = Math.min(from, to);
        final int max = Math.max(from, to);

        for (int i = min; i <= max; i++) {
            if (!itemsSorted.get(i).isLabel) {
                updatedIndices.add(itemsSorted.get(i).note.type);
            }
        }
        // Applying sorted indices
        Collections.sort(updatedIndices);
        Collections.reverse(updatedIndices);
        for (int i = min; i <= max; i++) {
            if (!itemsSorted.get(i).isLabel) {
                NoteItem item = itemsSorted.get(i).note;
                item.type = updatedIndices.get(i - min);
                // Each note is written and marked modified; one notes sync starts after the loop.
                db.execSQL("update notes set _order = " + item.type + " where _id = " + item.id);
                SyncManager.getInstance();
                SyncManager.markModified(MyApplication.appContext, 1, (int) item.id);
            }
        }
        SyncManager.getInstance().startSyncFor(NotesTable.class.getName());
    }

    /**
     * Recursively builds a LabelNode for labelId: its name, its notes sorted by the same
     * preference as queryNotesByLabel, and one child node for each label LabelDao returns as a
     * child. Label 0 also collects notes that have no label. The recursion is depth-first, with
     * one set of queries per label.
     */
    public static LabelNode loadLabelTree(Context context, int labelId) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String type = prefs.getString("note_filter_order_type", "by_user");
        String orderBy = "_order DESC";
        if ("by_download".equals(type)) {
            orderBy = "date DESC";
        } else if ("by_user".equals(type)) {
            orderBy = "_order DESC";
        } else if ("by_read_time".equals(type)) {
            orderBy = "last_modified_date DESC";
        }


        String q = "select _id, date, last_modified_date, title, body, _order " +
                " from notes " +
                " where _id in (select n._id from notes n left join notes_labels r on n._id = r.note_id where label_id = "
                + labelId + (labelId == 0 ? " OR label_id is null" : "") + ") order by " + orderBy;

        SQLiteDatabase db = DatabaseHelper.getInstance(context).getDatabase();
        Cursor notesCursor = db.rawQuery(q, null);
        ArrayList<Note> notes = readNotes(notesCursor);

        notesCursor.close();


        Label label = null;
        SQLiteDatabase db2 = DatabaseHelper.getDefaultInstance().getDatabase();
        String query = "select l1._id, l1.parent_id, l1.name, l1.date, 0, l1._order " +
                " from labels l1" +
                " where l1._id = " + labelId;
        Cursor labelCursor = db2.rawQuery(query, null);
        if (labelCursor.moveToFirst()) {
            label = new Label(labelCursor);
        }

        System.out.println("### [LabelEntry] get . label = " + label);

        // When no labels row has this id, the node gets an empty title.
        if (label == null) {
            label = new Label();
            label.name = "";
        }

        LabelNode node = new LabelNode();
        node.title = label.name;
        node.notes = notes;
        node.children = new ArrayList<>();


        ArrayList<Label> childLabels = LabelDao.loadChildLabels(labelId, context);
        for (Label childLabel : childLabels) {
            node.children.add(loadLabelTree(context, childLabel.id));
        }
        return node;
    }

}
