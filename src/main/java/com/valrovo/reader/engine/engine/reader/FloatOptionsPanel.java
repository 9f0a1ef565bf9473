/*
 * Runs the floating action card and the comment panel that appear over a text selection or over
 * existing highlights in the reader, and the note-picker dialog that files quoted text into notes.
 * The panel works in one of two modes: when selectedAnnotations is null it acts on the live
 * selection, possibly spread over several pages and gathered in annotations; when it is non-null
 * it acts on stored highlights. Most actions first build a seven-slot field array with
 * getSelectionFields, format it with ReaderActivity.formatQuote, and then copy, share, file or
 * report the result. Changes to highlights go to the database, the list adapter and the sync queue
 * together. The report, edited-copy and edited-share actions read fields cached when the comment
 * panel was opened in show-only mode.
 */
package com.valrovo.reader.engine.engine.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.RequestQueue;
import com.valrovo.net.NetworkManager;
import com.valrovo.dics.DictionaryView;
import com.valrovo.note.CustomEditText;
import com.valrovo.note.Label;
import com.valrovo.note.LabelDao;
import com.valrovo.note.Note;
import com.valrovo.note.NotesActivity;
import com.valrovo.reader.engine.database.BookEntry;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.reader.engine.database.HighlightEntry;
import com.valrovo.reader.engine.book.TextNormalizer;
import com.valrovo.reader.engine.engine.ReaderActivity;
import com.valrovo.reader.engine.engine.ReaderAdapter;
import com.valrovo.reader.engine.engine.ReaderSettings;
import com.valrovo.sync.NotesTable;
import com.valrovo.sync.SyncManager;
import com.valrovo.util.HtmlUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.google.common.collect.Collections2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Owns the views of both the action card and the comment panel and handles click and long-click
 * for all of them. TouchDragListener, which receives this panel, is attached to the card buttons
 * so that a touch which moves too far is not treated as a click.
 */
public final class FloatOptionsPanel implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Mirrors whether the action card was last asked to show by showOptions.
     */
    public boolean optionsShown;
    /**
     * Mirrors the isVisible flag of the last showCommentPanel call.
     */
    public boolean commentShown;
    /**
     * Pieces of a live selection gathered across pages; mergeAnnotationsByPage folds them into one
     * entry per block, and clearSelection empties the list.
     */
    public ArrayList<HighlightEntry> annotations = new ArrayList<HighlightEntry>();
    public int selectedIndex = 0;
    public HighlightEntry currentAnnotation;
    CardView optionsCard;
    LinearLayout colorWrapper;
    final ImageView deleteButton;
    private final ImageView copyButton;
    private final ImageView shareButton;
    final ImageView shareLastIcon;
    private final ImageView commentButton;
    private final ImageView moreButton;
    private final ImageView noteButton;
    private final ImageView translateButton;
    private final ImageView tocButton;
    private final ImageView selectNextButton;
    private final ImageView selectPrevButton;
    // comment panel
    private final View commentLayout;
    final EditText commentEdit;
    final TextView commentText;
    final TextView originalCommentText;
    /**
     * Null means the panel acts on the live text selection; a list means it acts on those stored
     * highlights, and element 0 is the one whose note the comment panel edits.
     */
    ArrayList<HighlightEntry> selectedAnnotations;
    private final ImageView showOptionsButton;
    private final ImageView clearButton;
    private final ImageView keyboardButton;
    private final AppCompatButton saveButton;
    private final ImageView pasteButton;
    private final ImageView nextButton;
    private final ImageView prevButton;
    private final AppCompatButton sendReportButton;
    private final ImageView editedCopyButton;
    private final ImageView editedShareButton;
    private PopupMenu moreMenu;
    /**
     * Anchor point for the action card, reused when the comment panel's show-options button brings
     * the card back.
     */
    private Point touchPoint;
    /**
     * Gap in pixels that showOptions keeps between the card and every screen edge, used together
     * with screenWidth and screenHeight.
     */
    private float screenMargin;
    private int screenWidth;
    private int screenHeight;
    /**
     * Once this exceeds 30, onClick ignores the event and onLongClick declines it.
     */
    double dragDistance;
    /**
     * Cached by showCommentPanel in show-only mode; the edited copy, edited share and report
     * actions read it, so they work only after that panel has been opened.
     */
    private String[] selectionFields;
    /**
     * Passed unchanged to the next and previous highlight searches.
     */
    private int searchRange;
    ReaderActivity activity;
    SharedPreferences prefs;
    View.OnTouchListener touchListener;

    /**
     * Looks up every view of the card and the comment panel in the activity's layout, so that
     * layout must already be set on the activity. The touch listener is created first because
     * setupButtons attaches it to the color swatches.
     */
    public FloatOptionsPanel(ReaderActivity activity, float screenMargin, int screenWidth, int screenHeight) {
        touchListener = new TouchDragListener(this);
        this.activity = activity;
        this.screenMargin = screenMargin;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        optionsCard = (CardView) activity.findViewById(R.id.float_option);
        colorWrapper = (LinearLayout) activity
                .findViewById(R.id.float_option_color_wrapper);
        deleteButton = (ImageView)
                activity.findViewById(R.id.float_option_action_delete);
        copyButton = (ImageView)
                activity.findViewById(R.id.float_option_action_copy);
        shareButton = (ImageView)
                activity.findViewById(R.id.float_option_action_share);
        shareLastIcon = (ImageView) activity
                .findViewById(R.id.float_option_action_share_last_icon);
        commentButton = (ImageView)
                activity.findViewById(R.id.float_option_action_comment);
        moreButton = (ImageView) activity.findViewById(R.id.float_option_action_more);
        noteButton = (ImageView)
                activity.findViewById(R.id.float_option_action_note);
        translateButton = (ImageView) activity
                .findViewById(R.id.float_option_action_translate);
        tocButton = (ImageView) activity.findViewById(R.id.float_option_action_toc);
        selectNextButton = (ImageView) activity
                .findViewById(R.id.float_option_action_select_next_page);
        selectPrevButton = (ImageView) activity
                .findViewById(R.id.float_option_action_select_prev_page);
        commentLayout = activity.findViewById(R.id.reader_comment_layout);
        commentEdit = (EditText) activity.findViewById(R.id.editText1);
        commentText = (TextView) activity
                .findViewById(R.id.comment_textView);
        originalCommentText = (TextView) activity
                .findViewById(R.id.comment_textView_original);
        // The custom typeface is applied only when the activity has loaded one; otherwise the
        // views keep their default font.
        if (activity.typeface != null) {
            commentEdit.setTypeface(activity.typeface);
            commentText.setTypeface(activity.typeface);
            originalCommentText.setTypeface(activity.typeface);
        }
        commentText.setTextIsSelectable(true);
        originalCommentText.setTextIsSelectable(true);
        // The reader font size is divided by scaledDensity to get a value for setTextSize, which
        // reads its argument as scaled pixels. For example, 48 at a scaledDensity of 3 gives 16
        // for the comment and the editor, and 12.8 for the smaller quoted original.
        float fs = ReaderSettings.getInstance(activity).getFontSize()
                / activity.getResources().getDisplayMetrics().scaledDensity;
        commentText.setTextSize(fs);
        originalCommentText.setTextSize(fs * 0.8f);
        commentEdit.setTextSize(fs);
        showOptionsButton = (ImageView)
                activity.findViewById(R.id.float_option_comment_show_options);
        clearButton = (ImageView)
                activity.findViewById(R.id.float_option_comment_clear);
        keyboardButton = (ImageView)
                activity.findViewById(R.id.float_option_comment_keyboard);
        saveButton = (AppCompatButton)
                activity.findViewById(R.id.float_option_comment_save);
        pasteButton = (ImageView)
                activity.findViewById(R.id.float_option_comment_paste);
        nextButton = (ImageView)
                activity.findViewById(R.id.float_option_comment_next);
        prevButton = (ImageView)
                activity.findViewById(R.id.float_option_comment_prev);
        sendReportButton = (AppCompatButton)
                activity.findViewById(R.id.float_option_comment_send_report);
        editedCopyButton = (ImageView)
                activity.findViewById(R.id.float_option_comment_edited_copy);
        editedShareButton = (ImageView)
                activity.findViewById(R.id.float_option_comment_edited_share);
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Wires the swatches, click and long-click listeners and the more menu; it reads prefs, so
        // it must run after prefs is set.
        setupButtons();
        // Only the card's action buttons get the drag-aware touch listener; the comment-panel
        // buttons get click and long-click listeners only.
        deleteButton.setOnTouchListener(touchListener);
        copyButton.setOnTouchListener(touchListener);
        shareButton.setOnTouchListener(touchListener);
        shareLastIcon.setOnTouchListener(touchListener);
        commentButton.setOnTouchListener(touchListener);
        moreButton.setOnTouchListener(touchListener);
        noteButton.setOnTouchListener(touchListener);
        translateButton.setOnTouchListener(touchListener);
        tocButton.setOnTouchListener(touchListener);
        selectNextButton.setOnTouchListener(touchListener);
        selectPrevButton.setOnTouchListener(touchListener);
    }

    /**
     * Reads how many recent notes the picker lists. The preference is stored as a string, so any
     * value that fails to parse, such as "abc", falls back to 1, while "5" gives 5.
     */
    private static int readNoteCount(SharedPreferences prefs) {
        try {
            String value = prefs.getString("last_selected_note_count", "1");
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Builds HTML for a label title, adding the parent label's name in small gray text. A label
     * "Work" under "Projects" gives "Work <small><small><font
     * color='gray'>Projects</font></small></small> ", while an empty parent name returns just
     * "Work".
     */
    static String formatLabelTitle(Label label) {
        String title = label.name;
        return !TextUtils.isEmpty(label.parentName) ? title + " <small><small><font color='gray'>" + label.parentName + "</font></small></small> "
                : title;
    }

    /**
     * Marks one swatch as selected by giving it 4dp of padding against 8dp for the others, so the
     * chosen circle draws larger. Every child of the container must be an ImageView, or the cast
     * throws.
     */
    private void selectColorSwatch(int selectIndex, LinearLayout container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            ImageView child = (ImageView) container.getChildAt(i);
            int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    i == selectIndex ? 4 : 8, activity.getResources().getDisplayMetrics());
            child.setPadding(p, p, p, p);
        }
    }

    /**
     * Stamps the note with the current time as its last selected date, which feeds the
     * recent-notes list.
     */
    static void markNoteSelected(long noteId) {
        updateLastSelectedDate(noteId);
    }

    /**
     * Shows a searchable list of notes and labels; the chosen entry receives the given text.
     *
     * @param activity             the host activity
     * @param noteContent          the formatted text to add
     * @param parentId             the label whose notes and sub-labels are listed
     * @param afterNoteAdded       optional callback after the text is added
     * @param onContinuousDismiss  optional callback handed to the item click handlers
     * @param onNoteDialogDismiss  optional callback run when the search box handles back
     */
    public static void showNoteSelectionDialog(final Activity activity, final String noteContent, final int parentId, Runnable afterNoteAdded, Runnable onContinuousDismiss, Runnable onNoteDialogDismiss) {

        // The dialog uses the default shared preferences of the given activity, not a panel's
        // prefs, so it also works when no panel exists.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // Copies every note under the label into a list and then closes the cursor; an empty
        // cursor gives an empty list.
        Cursor query = Note.queryNotesByLabel(activity, parentId);
        final ArrayList<Note> noteList = new ArrayList<Note>();
        if (query.moveToFirst()) {
            while (true) {
                noteList.add(new Note(query));
                if (!query.moveToNext())
                    break;
            }
        }
        query.close();
        final ArrayList<Label> subFolders = LabelDao.loadChildLabels(parentId, activity);

        // Guava's transform returns a lazy view; the addAll calls below run the conversion once
        // while copying into items.
        final Collection<NoteItem> noteItems = Collections2.transform(noteList, new NoteToItemFunction());
        final Collection<NoteItem> subLabels = Collections2.transform(subFolders, new LabelToItemFunction());
        ArrayList<NoteItem> folders = new ArrayList<NoteItem>();
        // Because both entries are inserted at index 0, the new-note entry (type 2) ends up first
        // and the optional new-label entry (type 5) second.
        if (prefs.getBoolean("note_new_folder_in_dialog", false))
            folders.add(0, new NoteItem(parentId, 5, activity.getString(R.string.new_label)));
        folders.add(0, new NoteItem(parentId, 2, activity.getString(R.string.notes_new_title)));
        final ArrayList<NoteItem> items = new ArrayList<NoteItem>();
        items.addAll(folders);

        // Only the top level, parent 0, lists the recently used folders and notes above the
        // folder's own contents.
        if (parentId == 0) {
            int count = readFolderCount(prefs);
            ArrayList<NoteItem> recentFolders = Label.loadRecentFolders(count);
            // Each recent folder appears twice: the entry as loaded, and a type 1 copy that opens
            // the folder as a nested picker. Both get the same "last seen" suffix.
            for (NoteItem noteItem : recentFolders) {
                NoteItem folderItem = new NoteItem(noteItem.id, 1, noteItem.title);
                folderItem.title = folderItem.title + HtmlUtils.formatSmallBlue(activity.getString(R.string.last_seen));
                noteItem.title = noteItem.title + HtmlUtils.formatSmallBlue(activity.getString(R.string.last_seen));
                items.add(noteItem);
                items.add(folderItem);
            }
            // After the recent folders come the recent notes, then the sub-labels, and last the
            // notes of this label.
            int len = readNoteCount(prefs);
            items.addAll(Note.getRecentNotes(len));
        }

        items.addAll(subLabels);
        items.addAll(noteItems);
        // One-slot array used as a flag shared, and changed in place, by the search watcher and
        // both click listeners.
        final boolean[] shouldChangeNote = new boolean[1];
        // The adapter starts empty and is filled with the full list, while the watcher keeps items
        // as the unfiltered source for filtering.
        final SearchResultAdapter adapter = new SearchResultAdapter(activity, new ArrayList<NoteItem>());
        adapter.addAll(items);
        View dialogLayout = LinearLayout.inflate(activity, R.layout.dialog_list_with_search, null);
        ObservableListView lv = (ObservableListView) dialogLayout.findViewById(R.id.listView1);
        CustomEditText searchBox = (CustomEditText) dialogLayout.findViewById(R.id.editText1);
        // The back callback is set only when a caller supplies one; nested pickers opened from
        // handleNoteChoice pass null.
        if (onNoteDialogDismiss != null)
            searchBox.setOnBackListerner(onNoteDialogDismiss);
        searchBox.addTextChangedListener(new NoteSearchWatcher(adapter, items, activity, shouldChangeNote));
        lv.setAdapter(adapter);

        final AlertDialog dlg = new AlertDialog.Builder(activity).setView(dialogLayout).create();
        // Both listeners get the dialog so they can close it, and the shared flag; only the plain
        // click also gets afterNoteAdded.
        lv.setOnItemLongClickListener(new NoteLongClickListener(adapter, parentId, prefs, activity, noteContent, dlg, shouldChangeNote, onContinuousDismiss));
        lv.setOnItemClickListener(new NoteClickListener(adapter, parentId, prefs, activity, noteContent, dlg, shouldChangeNote, afterNoteAdded, onContinuousDismiss));
        lv.setDivider(new ColorDrawable(Color.LTGRAY));
        lv.setDividerHeight(1);
        dlg.show();
        // For lists of 20 entries or more, the search box is focused with the keyboard 400 ms
        // after the dialog shows, giving the dialog time to appear first.
        if (items.size() >= 20) {
            searchBox.postDelayed(new FocusKeyboardTask(searchBox, activity), 400);
        }

        // Scrolling the list goes to ScrollKeyboardHider, which is given the search box.
        lv.setScrollViewCallbacks(new ScrollKeyboardHider(activity, searchBox));
    }

    /**
     * Acts on a picked entry according to its type: 2 and 4 create a new note, 5 creates a new
     * label, 1 opens a nested picker for that folder, and 0 and 3 add the text to an existing
     * note. updateDb true means a quiet add with a toast instead of a dialog or an opened editor,
     * and useSelectedParent[0] picks the note's own first label as the label to open it under.
     */
    public static void handleNoteChoice(NoteItem noteItem, int parentId, SharedPreferences prefs, Activity activity, String selectedText, AlertDialog selectNoteDialog, boolean updateDb, boolean[] useSelectedParent, Runnable afterNoteAdded, Runnable onNoteDialogDismiss) {
        // "ask" offers to open the note, "open" opens it in the editor, and any other value does
        // neither.
        String notesOpenDialog =
                PreferenceManager.getDefaultSharedPreferences(activity).getString("notes_open_dialog", "ask");
        // Both types pass the item's id as the parent label of the new note; type 4 also marks
        // that label as used.
        if (noteItem.type == 2 || noteItem.type == 4) {
            if (noteItem.type == 4)
                LabelDao.touchLabel(noteItem.id);

            addTextToNote(selectedText, notesOpenDialog, noteItem.id, activity, updateDb, afterNoteAdded, prefs, onNoteDialogDismiss, noteItem);
        }
        // The picker is cancelled before the label-name prompt; NoteSaveCallback receives the text
        // so it can continue with the new label.
        if (noteItem.type == 5) {
            selectNoteDialog.cancel();
            new MaterialDialog.Builder(activity)
                    .title(R.string.new_label).inputType(android.text.InputType.TYPE_CLASS_TEXT)
                    .input(activity.getString(R.string.label_name), null,
                            new NoteSaveCallback(parentId, selectedText, notesOpenDialog, activity, updateDb, afterNoteAdded, prefs, onNoteDialogDismiss)).negativeText(android.R.string.cancel).build().show();
        }
        // Opens a fresh picker for the chosen folder with the same text and afterNoteAdded, but
        // without the back or continuous-dismiss callbacks.
        if (noteItem.type == 1) {
            if (selectNoteDialog != null)
                selectNoteDialog.cancel();
            LabelDao.touchLabel(noteItem.id);
            showNoteSelectionDialog(activity, selectedText, noteItem.id, afterNoteAdded, null, null);
        }
        // Adds to an existing note: the note is loaded, its last selected date is updated, and the
        // text goes in only when it is not empty.
        if (noteItem.type == 0 || noteItem.type == 3) {
            Note note = Note.loadNote(noteItem.id, activity);
            updateLastSelectedDate(note.id);
            if (!TextUtils.isEmpty(selectedText)) {
                boolean prepend = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("notes_append_to_top", false);
                SQLiteDatabase db = DatabaseHelper.getInstance(activity).getDatabase();
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                // The separator preference is turned into HTML: spaces become &nbsp; and each run
                // of line breaks collapses to one <br>, so the default "\n\n***\n\n" becomes
                // "<br>***<br>".
                String sep = sp.getString("notes_append_note_separator", "\n\n***\n\n");
                sep = sep.replaceAll(" ", "&nbsp;").replaceAll("[\r\n]+", "<br>");
                // With prepend set, the value is text then separator, ready to go before the body;
                // otherwise it is separator then text, ready to go after it.
                String value = prepend ? selectedText + sep : sep + selectedText;

                // Concatenates in SQL, so the stored body is never read into memory. The
                // normalized column gets the trimmed value with symbols stripped and passed
                // through toPersian, and the modification time is set to the current milliseconds.
                db.execSQL("update notes set " + (prepend ? "body = ? || body" : "body = body || ?")
                        + (prepend ? ", body_normalized = ? || body_normalized" : " , body_normalized = body_normalized || ?")
                        + " , last_modified_date = ? where _id = ? ", new String[]
                        {value, TextNormalizer.toPersian(TextNormalizer.stripSymbols(value.trim())), "" + System.currentTimeMillis(), "" + note.id});
                // Queues the note (table code 1) for sync and starts a sync of the notes table at
                // once.
                SyncManager.markModified(activity, 1, (int) note.id);
                SyncManager.getInstance().startSyncFor(NotesTable.class.getName());
            }
            // Used as the label_id extra when the note is opened.
            int labelIDSelected = parentId;
            if (useSelectedParent[0])
                labelIDSelected = Note.getFirstLabelId(note.id);
            // Both open paths run only for a non-quiet add; a quiet add shows a toast naming the
            // note instead.
            if (notesOpenDialog.equals("ask") && !updateDb)
                Note.showOpenNoteDialog(note.id, activity, labelIDSelected, onNoteDialogDismiss);
            // The dismiss callback runs before NotesActivity starts, with the note id, edit mode
            // on and the chosen label.
            if (notesOpenDialog.equals("open") && !updateDb) {
                if (onNoteDialogDismiss != null)
                    onNoteDialogDismiss.run();
                Intent myIntent = new Intent(activity, NotesActivity.class);
                myIntent.putExtra("id", note.id);
                myIntent.putExtra("edit_mode", true);
                myIntent.putExtra("label_id", labelIDSelected);
                activity.startActivity(myIntent);
            }
            if (updateDb)
                Toast.makeText(activity, activity.getString(R.string.text_is_added_to_note) + " - " + noteItem.title, Toast.LENGTH_SHORT).show();
            // afterNoteAdded runs only on this existing-note path; the new-note paths pass it on
            // to addTextToNote instead.
            if (afterNoteAdded != null)
                afterNoteAdded.run();
        }

        // Whatever the item type, a reader host has its selection cleared after the choice.
        if (activity instanceof ReaderActivity)
            ((ReaderActivity) activity).resetSelection(0);
    }

    /**
     * Recolors every selected highlight, saving each to the database, queueing it for sync with
     * table code 0 and updating it in the adapter; the list is redrawn once after the loop. A null
     * or empty selection does nothing.
     */
    static void applyColorToSelection(FloatOptionsPanel panel, int color) {
        if (panel.selectedAnnotations != null) {
            if (panel.selectedAnnotations.size() == 0) {
                return;
            }
            DatabaseHelper dbInstance = DatabaseHelper.getInstance(panel.activity);
            ReaderAdapter adapter = (ReaderAdapter) panel.activity.listView.getAdapter();
            for (HighlightEntry annotation : panel.selectedAnnotations) {
                annotation.setColor(color);
                dbInstance.updateHighlight(annotation, false);
                SyncManager.markModified(panel.activity, 0, (int) annotation.getId());
                adapter.updateAnnotation(annotation);
            }
            ((ReaderAdapter) panel.activity.listView.getAdapter()).notifyDataSetChanged();
            ((ReaderAdapter) panel.activity.listView.getAdapter()).refresh();
        }
    }

    /**
     * Static bridge so that helper listener classes can reach the private selectColorSwatch.
     */
    static void highlightColorSwatch(FloatOptionsPanel panel, int selectIndex, LinearLayout container) {
        panel.selectColorSwatch(selectIndex, container);
    }

    /**
     * Appends the form-encoded selected text to the base URL and opens it with an ACTION_VIEW
     * intent; for example, "a b" is added as "a+b".
     */
    static void openSearchUrl(FloatOptionsPanel panel, String baseUrl) {
        String url = baseUrl + URLEncoder.encode(panel.getSelectedText());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        panel.activity.startActivity(intent);
    }

    /**
     * Lists every activity that handles plain-text ACTION_SEND and shows them in a dialog; the
     * chosen entry receives the text through ShareAppClickListener.
     */
    private void showShareChooser(String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> appsList = packageManager.queryIntentActivities(sendIntent, 0);
        Iterator<ResolveInfo> appsIt = appsList.iterator();
        while (appsIt.hasNext()) {
            ResolveInfo appInfo = appsIt.next();
            // Entries whose package name equals this fixed name, ignoring case, are removed with
            // the iterator so the loop can safely delete as it goes.
            if (appInfo.activityInfo.packageName.equalsIgnoreCase("ir.valrovo.reader"))
                appsIt.remove();
        }
        AppListAdapter adapter =
                new AppListAdapter(this, activity, appsList, appsList, packageManager);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.action_share).setAdapter(adapter,
                        new ShareAppClickListener(this, appsList, packageManager, text));
        builder.show();
    }

    /**
     * Converts the HTML quote to plain text, shows it briefly as a toast, and puts the trimmed
     * text on the clipboard with an empty label. A null quote does nothing.
     */
    public static void copyToClipboard(String annCopy, Activity activity) {
        if (annCopy != null) {
            String pureText = HtmlUtils.htmlToText(annCopy);
            Toast toast = Toast.makeText(activity, pureText, Toast.LENGTH_SHORT);
            toast.show();
            // A bare Handler binds to the calling thread's Looper, so this must be called on a
            // thread that has one, such as the main thread; the ToastCanceler runs 200 ms later
            // with the toast.
            Handler handler = new Handler();
            handler.postDelayed(new ToastCanceler(toast), 200);
            ClipboardManager clipboard = (ClipboardManager) activity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", pureText.trim());
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Same as addTextToNote with no picker item, so a quiet add shows no toast.
     */
    static void addTextWithoutItem(String text, String notesOpenDialog, int parentId, Activity activity,
                                   boolean updateTextOnly, Runnable afterNoteAdded, SharedPreferences prefs, Runnable onNoteDialogDismiss) {
        addTextToNote(text, notesOpenDialog, parentId, activity, updateTextOnly, afterNoteAdded, prefs, onNoteDialogDismiss, null);
    }

    /**
     * With updateTextOnly set, the note is inserted at once under parentId, and a toast names the
     * item when there is one. Otherwise the new-note dialog opens, and NoteActionCallback carries
     * the settings needed to finish.
     */
    static void addTextToNote(String text, String notesOpenDialog, int parentId, Activity activity,
                              boolean updateTextOnly, Runnable afterNoteAdded, SharedPreferences prefs, Runnable onNoteDialogDismiss,
                              NoteItem noteItem) {
        if (updateTextOnly) {
            Note.insertNote("", activity, text, parentId);
            if (noteItem != null)
                Toast.makeText(activity, activity.getString(R.string.text_is_added_to_note) + " - " + noteItem.title, Toast.LENGTH_SHORT).show();
        } else
            Note.showNewNoteDialog(text, activity, parentId, new NoteActionCallback(notesOpenDialog, updateTextOnly, activity, parentId, onNoteDialogDismiss, prefs, afterNoteAdded));
    }

    /**
     * Number of recent folders listed at the top level; parse errors fall back to 1, just as in
     * readNoteCount.
     */
    private static int readFolderCount(SharedPreferences prefs) {
        try {
            String value = prefs.getString("last_selected_folder_count", "1");
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Turns both null and "" into "", so the field arrays never hold a null text.
     */
    private static String nullToEmpty(String string) {
        if (TextUtils.isEmpty(string))
            return "";
        else
            return string;
    }

    /**
     * Writes the current milliseconds into last_selected_date of the note, through the default
     * database instance rather than one tied to a context.
     */
    private static void updateLastSelectedDate(long noteId) {
        ContentValues values = new ContentValues();
        values.put("last_selected_date", System.currentTimeMillis());
        SQLiteDatabase writableDatabase = DatabaseHelper.getDefaultInstance().getDatabase();
        int id = (int) noteId;
        writableDatabase.update("notes", values, "_id = " + id, null);
    }

    private void setupButtons() {
        // The swatch whose indicator color equals this saved color starts selected; with no saved
        // color, orange is assumed.
        int lastAnnotationColor = prefs.getInt("reader_action_mode_last_color", activity.getResources().getColor(R.color.orange_indicator));

        int color = 0;
        // There are five swatches, indexed red, orange, yellow, green and blue. The indicator
        // color fills the circle and is matched against the saved color, while the plain color
        // goes to the click listener.
        for (int i = 0; i < 5; i++) {
            ImageView imageView = (ImageView) colorWrapper.getChildAt(i);
            if (i == 0)
                color = activity.getResources().getColor(R.color.red_indicator);
            else if (i == 1)
                color = activity.getResources().getColor(R.color.orange_indicator);
            else if (i == 2)
                color = activity.getResources().getColor(R.color.yellow_indicator);
            else if (i == 3)
                color = activity.getResources().getColor(R.color.green_indicator);
            else
                color = activity.getResources().getColor(R.color.blue_indicator);

            int imageColor;
            if (i == 0)
                imageColor = activity.getResources().getColor(R.color.red);
            else if (i == 1)
                imageColor = activity.getResources().getColor(R.color.orange);
            else if (i == 2)
                imageColor = activity.getResources().getColor(R.color.yellow);
            else if (i == 3)
                imageColor = activity.getResources().getColor(R.color.green);
            else
                imageColor = activity.getResources().getColor(R.color.blue);

            // Swatches get the drag-aware touch listener too, so a drag that starts on a color
            // does not apply it.
            imageView.setOnTouchListener(touchListener);
            imageView.setOnClickListener(new ColorClickListener(this, imageColor, i, color));
            if (lastAnnotationColor == color)
                selectColorSwatch(i, colorWrapper);

            // Each swatch gets the circle drawable filled with its indicator color.
            GradientDrawable drawable = (GradientDrawable) activity.getResources().getDrawable(R.drawable.float_option_circle_color);
            drawable.setColor(color);
            imageView.setImageDrawable(drawable);
            // This shortcut block sits inside the swatch loop, so it runs on every pass. With
            // nothing saved, the first plain-text ACTION_SEND handler is stored as the last share
            // target.
            String lastSharePackage = prefs.getString("last_share_package_name", null);
            if (TextUtils.isEmpty(lastSharePackage)) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                PackageManager packageManager = activity.getPackageManager();
                List<ResolveInfo> appsList = packageManager.queryIntentActivities(sendIntent, 0);
                // With no share handler installed, the shortcut is hidden and the pass goes to the
                // next swatch.
                if (appsList.isEmpty()) {
                    shareLastIcon.setVisibility(View.GONE);
                    continue;
                }
                ActivityInfo firstApp = appsList.get(0).activityInfo;
                prefs.edit().putString("last_share_package_name", firstApp.packageName)
                        .putString("last_share_activity_name", firstApp.name).commit();
                lastSharePackage = firstApp.packageName;
            }
            // The shortcut shows the saved app's icon. If the package cannot be found, the icon is
            // hidden and both saved names are removed.
            if (!TextUtils.isEmpty(lastSharePackage)) {
                shareLastIcon.setVisibility(View.VISIBLE);
                try {
                    Drawable drawable2 = activity.getPackageManager().getApplicationIcon(
                            lastSharePackage);
                    shareLastIcon.setImageDrawable(drawable2);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // the app is gone: no shortcut, and the next setup picks one again
                    shareLastIcon.setVisibility(View.GONE);
                    prefs.edit().remove("last_share_package_name").remove("last_share_activity_name").commit();
                }
            } else {
                shareLastIcon.setVisibility(View.GONE);
            }
        }
        // Every action and comment button shares this object's onClick and onLongClick, which
        // switch on the view id.
        deleteButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        shareLastIcon.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        noteButton.setOnClickListener(this);
        translateButton.setOnClickListener(this);
        tocButton.setOnClickListener(this);
        showOptionsButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        pasteButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        sendReportButton.setOnClickListener(this);
        editedCopyButton.setOnClickListener(this);
        editedShareButton.setOnClickListener(this);
        selectNextButton.setOnClickListener(this);
        selectPrevButton.setOnClickListener(this);
        deleteButton.setOnLongClickListener(this);
        copyButton.setOnLongClickListener(this);
        shareButton.setOnLongClickListener(this);
        shareLastIcon.setOnLongClickListener(this);
        commentButton.setOnLongClickListener(this);
        moreButton.setOnLongClickListener(this);
        noteButton.setOnLongClickListener(this);
        translateButton.setOnLongClickListener(this);
        tocButton.setOnLongClickListener(this);
        showOptionsButton.setOnLongClickListener(this);
        clearButton.setOnLongClickListener(this);
        saveButton.setOnLongClickListener(this);
        pasteButton.setOnLongClickListener(this);
        nextButton.setOnLongClickListener(this);
        prevButton.setOnLongClickListener(this);
        keyboardButton.setOnLongClickListener(this);
        sendReportButton.setOnLongClickListener(this);
        editedCopyButton.setOnLongClickListener(this);
        editedShareButton.setOnLongClickListener(this);
        selectNextButton.setOnLongClickListener(this);
        selectPrevButton.setOnLongClickListener(this);
        // The more menu is anchored to the more button and inflated once here; onClick only shows
        // it.
        moreMenu = new PopupMenu(moreButton.getContext(), moreButton);
        android.view.MenuInflater inflater = moreMenu.getMenuInflater();
        inflater.inflate(R.menu.float_option_more_menu, moreMenu.getMenu());
        moreMenu.setOnMenuItemClickListener(new MenuItemClickListener(this));
    }

    /**
     * Merges the gathered selection pieces into one entry per text block. The current live
     * selection is added to annotations unless an equal entry is already there, then removed from
     * the database and adapter so it does not also remain as a stand-alone highlight. Each block's
     * pieces are sorted and joined. For example, pieces [10,20) "ab" and [30,40) "cd" in block 7
     * give one entry [10,40) "abcd" with their notes joined by newlines. Every other field is
     * copied from the block's first piece.
     */
    final ArrayList<HighlightEntry> mergeAnnotationsByPage() {
        HighlightEntry populatedAnnotation = activity.getSelectionAnnotation(0, false);
        boolean containsAnnotation = false;
        for (HighlightEntry annotation : annotations) {
            if (annotation.compareTo(populatedAnnotation) == 0) {
                containsAnnotation = true;
                break;
            }
        }
        // This call changes annotations, so calling it twice does not add the same live selection
        // twice.
        if (!containsAnnotation)
            annotations.add(populatedAnnotation);
        DatabaseHelper dbInstance = DatabaseHelper.getInstance(activity);
        dbInstance.deleteHighlight(populatedAnnotation, false);
        ReaderAdapter adapter1 = (ReaderAdapter) activity.listView.getAdapter();
        adapter1.removeAnnotation(populatedAnnotation);
        HashMap<Integer, ArrayList<HighlightEntry>> hm = new HashMap<Integer, ArrayList<HighlightEntry>>();
        for (HighlightEntry annotation : annotations) {
            if (!hm.containsKey(annotation.getBlockNumber())) {
                ArrayList<HighlightEntry> newList = new ArrayList<HighlightEntry>();
                newList.add(annotation);
                hm.put(annotation.getBlockNumber(), newList);
            } else {
                hm.get(annotation.getBlockNumber()).add(annotation);
            }
        }
        // HashMap key order is unspecified, which is why the merged list is sorted again before it
        // is returned.
        Set<Integer> pages = hm.keySet();
        ArrayList<HighlightEntry> retAnnotations = new ArrayList<HighlightEntry>();
        for (Integer page : pages) {
            ArrayList<HighlightEntry> objects = hm.get(page);
            // Sorting uses the entries' natural order, so index 0 supplies the start and the last
            // element supplies the end.
            Collections.sort(objects);
            int firstStart = objects.get(0).getStartIndex();
            int lastEnd = objects.get(objects.size() - 1).getEndIndex();
            String text = "";
            ArrayList<String> comments = new ArrayList<String>();
            for (Object object : objects) {
                HighlightEntry annotation = (HighlightEntry) object;
                text = text + annotation.getText();
                comments.add(annotation.getNote());
            }
            HighlightEntry annotation = new HighlightEntry(objects.get(0));
            annotation.setStartIndex(firstStart);
            annotation.setEndIndex(lastEnd);
            annotation.setText(text);
            annotation.setNote(TextUtils.join("\n", comments));
            retAnnotations.add(annotation);
        }
        Collections.sort(retAnnotations);
        return retAnnotations;
    }

    /**
     * Returns seven slots: book title, section title, path, quoted text, user notes with one per
     * line, the first selected highlight's note, and the book number. Slot 5 is null except when
     * the panel holds stored highlights. Callers pass slots 0 to 4 and 6 to formatQuote.
     */
    private String[] getSelectionFields() {
        // Live selection on one page: the activity supplies the fields, with its sixth value moved
        // to slot 6 and the text made non-null.
        if (selectedAnnotations == null && annotations.size() == 0) {
            String[] selectionFields = activity.getSelectionInfo();
            String text = nullToEmpty(selectionFields[3]);
            return new String[]{selectionFields[0], selectionFields[1],
                    selectionFields[2], text, selectionFields[4], null, selectionFields[5]};
        } else if (selectedAnnotations == null && annotations.size() != 0) {
            String book = null;
            String bookId = null;
            String fasl = null;
            String mainText = "";
            String userComment = "";
            String chapterId = null;
            ArrayList<HighlightEntry> mergeAnnotationsByPage = mergeAnnotationsByPage();
            for (HighlightEntry annotation : mergeAnnotationsByPage) {
                // Title and book number come from the first entry's book; the lookup repeats only
                // while the title is still empty.
                if (TextUtils.isEmpty(book)) {
                    DatabaseHelper instance = DatabaseHelper.getInstance(activity);
                    BookEntry b = instance.getBookById(annotation.getBookId());
                    book = b.title;
                    bookId = "" + b.bookNumber;
                }
                if (TextUtils.isEmpty(fasl))
                    fasl = annotation.getTitle();
                if (TextUtils.isEmpty(chapterId))
                    chapterId = annotation.getPath();
                mainText = mainText + annotation.getText();
                String comment = annotation.getNote();
                // Empty notes are skipped, so an entry without a note adds no blank line.
                if (!TextUtils.isEmpty(comment))
                    userComment = userComment + comment + "\n";
            }
            return new String[]{book, fasl, chapterId, nullToEmpty(mainText),
                    userComment, null, bookId};
        } else {
            String book = null;
            String bookId = null;
            String fasl = null;
            String text = "";
            String comment = "";
            String chapterId = null;
            // Stored highlights: the same aggregation is done over selectedAnnotations without
            // merging.
            for (HighlightEntry annotation : selectedAnnotations) {
                if (TextUtils.isEmpty(book)) {
                    DatabaseHelper instance = DatabaseHelper.getInstance(activity);
                    BookEntry b = instance.getBookById(annotation.getBookId());
                    book = b.title;
                    bookId = "" + b.bookNumber;
                }
                if (TextUtils.isEmpty(fasl))
                    fasl = annotation.getTitle();
                if (TextUtils.isEmpty(chapterId))
                    chapterId = annotation.getPath();
                text = text + annotation.getText();
                String fieldValue = annotation.getNote();
                if (!TextUtils.isEmpty(fieldValue))
                    comment = comment + fieldValue + "\n";
            }
            // Slot 5 reads element 0, so this branch needs at least one selected highlight.
            return new String[]{book, fasl, chapterId, nullToEmpty(text),
                    comment, selectedAnnotations.get(0).getNote(), bookId};
        }
    }

    /**
     * With no stored highlights, this is the activity's current selection text; otherwise it is
     * each highlight's text followed by a space, so "foo" and "bar" give "foo bar ". The result is
     * never null.
     */
    public final String getSelectedText() {
        String text = "";
        if (selectedAnnotations == null)
            text = activity.getSelection().text;
        else if (selectedAnnotations == null || selectedAnnotations.size() != 0) {
            for (HighlightEntry annotation : selectedAnnotations)
                text = text + annotation.getText() + " ";
        }
        text = nullToEmpty(text);
        return text;
    }

    public final void setSearchRange(int searchRange) {
        this.searchRange = searchRange;
    }

    public final void setTouchPoint(Point touchPoint) {
        this.touchPoint = touchPoint;
    }

    /**
     * Sends plain text, with HTML removed, straight to one named activity, with no chooser. The
     * new-task and reset flags start it in its own task.
     */
    public final void shareToComponent(String componentPackVal, String componentClassVal, String myValue) {
        ComponentName cn = new ComponentName(componentPackVal, componentClassVal);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setComponent(cn);
        sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, HtmlUtils.htmlToText(myValue));
        activity.startActivity(sendIntent);
    }

    /**
     * Switches the panel between live-selection mode (null) and stored-highlight mode; showOptions
     * and showCommentPanel read the mode when they run.
     */
    public final void setSelectedAnnotations(ArrayList<HighlightEntry> selectedAnnotations) {
        this.selectedAnnotations = selectedAnnotations;
    }

    /**
     * Hiding the card also clears the activity's active selection. Delete and table of contents
     * are offered only for stored highlights, and the page-extending buttons only for a live
     * selection.
     */
    public final void showOptions(boolean isVisible, Point whereToShow) {
        if (!isVisible)
            activity.setSelectionActive(false, null);
        optionsShown = isVisible;
        deleteButton.setVisibility(selectedAnnotations != null ? View.VISIBLE : View.GONE);
        tocButton.setVisibility(selectedAnnotations != null ? View.VISIBLE : View.GONE);
        selectNextButton.setVisibility(selectedAnnotations != null ? View.GONE : View.VISIBLE);
        selectPrevButton.setVisibility(selectedAnnotations != null ? View.GONE : View.VISIBLE);

        // With a point, the card is centered above it and then kept inside the margins. For a
        // 1080-pixel-wide screen, a 16-pixel margin and a 400-pixel card, a touch at x 1000 gives
        // 800, which passes 1064, so x becomes 664.
        if (whereToShow != null) {
            touchPoint = whereToShow;
            // The card's current width and height come from its last layout, so a card that has
            // not yet been laid out counts as zero in size.
            float moveX = touchPoint.x - optionsCard.getWidth() / 2;
            float moveY = touchPoint.y - optionsCard.getHeight();
            if (moveX + optionsCard.getWidth() >= screenWidth - screenMargin)
                moveX = screenWidth - optionsCard.getWidth() - screenMargin;
            if (moveY + optionsCard.getHeight() >= screenHeight - screenMargin)
                moveY = screenHeight - optionsCard.getHeight() - screenMargin;
            // The left and top limits are applied after the right and bottom ones, so they win
            // when the card cannot fit between the margins.
            if (moveX < 0 + screenMargin)
                moveX = screenMargin;
            if (moveY < 0 + screenMargin)
                moveY = screenMargin;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) optionsCard.getLayoutParams();
            layoutParams.setMargins((int) moveX, (int) moveY, 0, 0);
            optionsCard.setLayoutParams(layoutParams);
        }
        optionsCard.setVisibility(isVisible ? View.VISIBLE :
                View.GONE);
    }

    /**
     * Opens or closes the comment panel. onlyShow opens the text-correction mode, which caches
     * fields for report, edited copy and edited share; otherwise it edits the note of the first
     * stored highlight.
     */
    public final void showCommentPanel(boolean isVisible, boolean onlyShow, boolean saveComment) {
        commentShown = isVisible;
        // Closing a visible panel over stored highlights with saveComment false writes the editor
        // text into the first highlight's note and saves it; the save, clear, delete and
        // show-options actions all close this way.
        if (!isVisible && commentLayout.getVisibility() == View.VISIBLE && selectedAnnotations != null && !saveComment) {
            String commentText = commentEdit.getText().toString();
            if (selectedAnnotations != null && selectedAnnotations.size() != 0) {
                DatabaseHelper dbInstance = DatabaseHelper.getInstance(activity);
                ReaderAdapter adapter1 = (ReaderAdapter) activity.listView.getAdapter();
                HighlightEntry clickedAnnotation = selectedAnnotations.get(0);
                clickedAnnotation.setNote(commentText);
                dbInstance.updateHighlight(clickedAnnotation, true);
                adapter1.updateAnnotation(clickedAnnotation);
                adapter1.notifyDataSetChanged();
                adapter1.refresh();
            }
        }
        // Every call first resets to the read-only view; the branches below switch back to the
        // editor where needed.
        commentEdit.setVisibility(View.GONE);
        pasteButton.setVisibility(View.GONE);
        commentText.setVisibility(View.VISIBLE);
        originalCommentText.setVisibility(View.VISIBLE);
        // Editing a stored highlight: its note fills both the editor and the read-only view, and
        // its text is shown as the original. A highlight with no note opens straight into the
        // editor.
        if (isVisible && !onlyShow && selectedAnnotations != null) {
            commentEdit.setText(selectedAnnotations.get(0).getNote());
            commentText.setText(selectedAnnotations.get(0).getNote());
            originalCommentText.setText(selectedAnnotations.get(0).getText());
            if (TextUtils.isEmpty(selectedAnnotations.get(0).getNote())) {
                commentEdit.setVisibility(View.VISIBLE);
                pasteButton.setVisibility(View.VISIBLE);
                commentText.setVisibility(View.GONE);
                originalCommentText.setVisibility(View.GONE);
            }
        } else if (isVisible && onlyShow) {
            // Correction mode caches the fields in this.selectionFields and loads the quoted text
            // into the editor for changes.
            selectionFields = getSelectionFields();
            commentEdit.setText(selectionFields[3]);
            commentText.setText(selectionFields[3]);
            originalCommentText.setText("");
            commentEdit.setVisibility(View.VISIBLE);
            pasteButton.setVisibility(View.VISIBLE);
            commentText.setVisibility(View.GONE);
            originalCommentText.setVisibility(View.GONE);
        } else {
            // Closing, or opening with no highlights outside correction mode, clears all three
            // text views.
            commentEdit.setText("");
            commentText.setText("");
            originalCommentText.setText("");
        }
        // Correction mode shows only report, copy and share; note mode shows clear, save,
        // navigation and the keyboard toggle instead.
        if (onlyShow) {
            clearButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            showOptionsButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            prevButton.setVisibility(View.GONE);
            keyboardButton.setVisibility(View.GONE);
            sendReportButton.setVisibility(View.VISIBLE);
            editedCopyButton.setVisibility(View.VISIBLE);
            editedShareButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            showOptionsButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
            keyboardButton.setVisibility(View.VISIBLE);
            sendReportButton.setVisibility(View.GONE);
            editedCopyButton.setVisibility(View.GONE);
            editedShareButton.setVisibility(View.GONE);
        }
        commentLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Drops the gathered pieces and resets the index and current entry; selectedAnnotations is
     * left as it is.
     */
    public final void clearSelection() {
        annotations.clear();
        selectedIndex = 0;
        currentAnnotation = null;
    }

    /**
     * Dispatches every card and comment-panel button by view id. Most cases depend on the mode set
     * by selectedAnnotations, and on the fields cached by showCommentPanel in correction mode.
     */
    @Override
    public final void onClick(final View v) {
        // A dragDistance above 30 makes the click a no-op, so moving the card does not also
        // trigger a button.
        if (dragDistance > 30)
            return;
        ArrayList<HighlightEntry> annotations;
        switch (v.getId()) {
            // From a live selection, the comment action first stores highlights in the last used
            // color (yellow if none is saved) and then edits the first one's note.
            case R.id.float_option_action_comment:
                showOptions(false, null);
                if (selectedAnnotations == null) {
                    DatabaseHelper dbInstance = DatabaseHelper.getInstance(activity);
                    ReaderAdapter adapter1 = (ReaderAdapter) activity.listView.getAdapter();
                    int lastAnnotationColor = prefs.getInt("reader_action_mode_last_color", activity.getResources().getColor(R.color.yellow));
                    selectedAnnotations = new ArrayList<HighlightEntry>();
                    // On a single page, the selection's own highlight from getSelectionAnnotation
                    // is used.
                    if (this.annotations.size() == 0) {
                        HighlightEntry clickedAnnotation =
                                activity.getSelectionAnnotation(lastAnnotationColor, true);
                        selectedAnnotations.add(clickedAnnotation);
                    } else {
                        // Over several pages, each merged block is stored. Every piece gets the
                        // first inserted id as its timestamp, so all pieces share that id, and a
                        // second update saves it.
                        long id = -1;
                        for (HighlightEntry annotation : mergeAnnotationsByPage()) {
                            annotation.setColor(lastAnnotationColor);
                            long anId = dbInstance.addHighlight(annotation, true);
                            annotation.setId(anId);
                            if (id == -1)
                                id = anId;
                            annotation.setTimestamp(id);
                            dbInstance.updateHighlight(annotation, true);
                            adapter1.addAnnotation(annotation);
                            selectedAnnotations.add(annotation);
                        }
                    }
                    adapter1.notifyDataSetChanged();
                    adapter1.refresh();
                }
                showCommentPanel(true, false, false);
                break;
            case R.id.float_option_action_copy:
                // Copy, share, last share and note all quote the same fields and differ only in
                // the mode number passed to formatQuote: 0, 1, 1 and 3.
                final String[] selectionFields = getSelectionFields();
                String annCopy =
                        ReaderActivity.formatQuote(selectionFields[0], selectionFields[1],
                                selectionFields[2], selectionFields[3],
                                selectionFields[4], 0, selectionFields[6]);
                copyToClipboard(annCopy, activity);
                break;
            case R.id.float_option_action_delete:
                // Delete acts only on stored highlights; on a live selection the button is hidden
                // and the click is ignored.
                if (selectedAnnotations == null) {
                    return;
                }
                DatabaseHelper instance = DatabaseHelper.getInstance(activity);
                ReaderAdapter adapter = (ReaderAdapter) activity.listView.getAdapter();
                // Each highlight is removed from the database and the adapter before the panel
                // closes and the selection resets; the mode then returns to live selection.
                for (HighlightEntry sa : this.selectedAnnotations) {
                    instance.deleteHighlight(sa, true);
                    adapter.removeAnnotation(sa);
                }
                showCommentPanel(false, false, false);
                activity.resetSelection(0);
                adapter.notifyDataSetChanged();
                adapter.refresh();
                selectedAnnotations = null;
                break;
            case R.id.float_option_action_more:
                moreMenu.show();
                break;
            case R.id.float_option_action_note:
                final String[] noteFields = getSelectionFields();
                String noteText =
                        ReaderActivity.formatQuote(noteFields[0], noteFields[1],
                                noteFields[2], noteFields[3], noteFields[4],
                                3, noteFields[6]);
                new SelectionInfo(noteFields);
                // The note picker starts at the top level, parent 0, with no callbacks.
                showNoteSelectionDialog(activity, noteText, 0, null,
                        null, null);
                break;
            case R.id.float_option_action_select_next_page:
                activity.selectNextPage();
                break;
            case R.id.float_option_action_select_prev_page:
                activity.selectPrevPage();
                break;
            case R.id.float_option_action_share:
                final String[] shareFields = getSelectionFields();
                String shareText =
                        ReaderActivity.formatQuote(shareFields[0], shareFields[1],
                                shareFields[2], shareFields[3], shareFields[4],
                                1, shareFields[6]);
                showShareChooser(shareText);

                break;
            case R.id.float_option_action_share_last_icon:
                // Uses the package and activity saved by setupButtons or the share dialog to send
                // without a chooser.
                String lastSharePackage = prefs.getString("last_share_package_name", null);
                String lastShareActivity = prefs.getString("last_share_activity_name", null);
                final String[] infos = getSelectionFields();
                String shareText2 =
                        ReaderActivity.formatQuote(infos[0], infos[1], infos[2],
                                infos[3], infos[4], 1, infos[6]);
                shareToComponent(lastSharePackage, lastShareActivity, shareText2);
                break;
            case R.id.float_option_action_toc:
                // Opens the table of contents for the stored highlights and hides the card.
                activity.showToc(selectedAnnotations, false);
                showOptions(false, null);
                break;
            case R.id.float_option_action_translate:
                String[] selectionArguments = getSelectionFields();
                // The whole quoted text is stemmed as a single word by the English Snowball
                // stemmer, so "running" looks up "run".
                String word = selectionArguments[3];
                org.tartarus.snowball.ext.englishStemmer stemmer = new org.tartarus.snowball.ext.englishStemmer();
                stemmer.setCurrent(word);
                stemmer.stem();
                View dictView = DictionaryView.createView(activity, stemmer.getCurrent());
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(dictView).setCancelable(true);
                builder.create().show();
                break;
            case R.id.float_option_comment_clear:
                // A note that is not empty needs confirmation in a dialog that shows it; with no
                // note, the panel closes and the delete case runs through callOnClick.
                if (selectedAnnotations != null && !TextUtils.isEmpty(selectedAnnotations.get(0).getNote())) {
                    CharSequence title =
                            Html.fromHtml("<b>" + activity.getString(R.string.floatOptionMessage_dialogMessage) + "</b><br/>");
                    title = TextUtils.concat(title, selectedAnnotations.get(0).getNote());
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.floatOptionMessage_dialogTitle)
                            .setCancelable(false)
                            .setMessage(title)
                            .setPositiveButton(activity.getString(R.string.delete), new ResetFieldsListener(this))
                            .setNegativeButton(activity.getString(R.string.cancel),
                                    null).show();
                } else {
                    showCommentPanel(false, false, false);
                    deleteButton.callOnClick();
                }
                break;
            case R.id.float_option_comment_edited_copy:
                // Quotes the edited text in place of the original, with no user notes; this needs
                // selectionFields from correction mode.
                String text = commentEdit.getText().toString();
                copyToClipboard(
                        ReaderActivity.formatQuote(this.selectionFields[0], this.selectionFields[1],
                                this.selectionFields[2], text, null,
                                0, this.selectionFields[6]), activity);
                break;
            case R.id.float_option_comment_edited_share:
                text = commentEdit.getText().toString();
                showShareChooser(
                        ReaderActivity.formatQuote(this.selectionFields[0], this.selectionFields[1],
                                this.selectionFields[2], text, null,
                                1, this.selectionFields[6]));
                break;
            case R.id.float_option_comment_keyboard:
                // Switches the comment panel from the read-only view to the editor.
                commentEdit.setVisibility(View.VISIBLE);
                commentText.setVisibility(View.GONE);
                originalCommentText.setVisibility(View.GONE);
                pasteButton.setVisibility(View.VISIBLE);
                break;
            case R.id.float_option_comment_next:
                // Next and previous search the database from the first stored highlight's block,
                // start and timestamp within searchRange. The found flag comes back through a
                // one-slot array.
                annotations = selectedAnnotations;
                DatabaseHelper dbInstance = DatabaseHelper.getInstance(activity);
                HighlightEntry nextAnnotation = annotations.get(0);
                final boolean[] found = new boolean[1];
                HighlightEntry adjacentAnnotation = dbInstance
                        .findNextHighlight(activity.book.id,
                                nextAnnotation.getBlockNumber(),
                                nextAnnotation.getStartIndex(), nextAnnotation.getTimestamp(), found, true, this.searchRange);
                // On a hit, that highlight becomes the only selection, the reader scrolls to it
                // and the panel reloads its note.
                if (adjacentAnnotation != null) {
                    selectedAnnotations = new ArrayList<HighlightEntry>();
                    selectedAnnotations.add(adjacentAnnotation);
                    activity.goToPosition(adjacentAnnotation.getBlockNumber(), adjacentAnnotation.getStartIndex());
                    showCommentPanel(true, false, false);
                }
                prevButton.setVisibility(View.VISIBLE);
                // The next button hides, keeping its space, when the search reports nothing
                // further; the opposite button is shown again.
                if (!found[0])
                    nextButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.float_option_comment_paste:
                ClipboardManager clipboard = (ClipboardManager)
                        activity.getSystemService(Context.CLIPBOARD_SERVICE);
                CharSequence clipText = clipboard.getText();
                // An empty clipboard leaves the editor as it is; otherwise the text is appended
                // after a blank line.
                if (clipText == null)
                    break;
                String textInClipboard = clipText.toString();
                commentEdit.setText(commentEdit.getText() + "\n\n" + textInClipboard);
                break;
            case R.id.float_option_comment_prev:
                annotations = selectedAnnotations;
                dbInstance = DatabaseHelper.getInstance(activity);
                nextAnnotation = annotations.get(0);
                final boolean[] found2 = new boolean[1];
                adjacentAnnotation = dbInstance
                        .findPreviousHighlight(activity.book.id, nextAnnotation.getBlockNumber(),
                                nextAnnotation.getStartIndex(), nextAnnotation.getTimestamp(), found2, true, this.searchRange);
                if (adjacentAnnotation != null) {
                    selectedAnnotations = new ArrayList<HighlightEntry>();
                    selectedAnnotations.add(adjacentAnnotation);
                    activity.goToPosition(adjacentAnnotation.getBlockNumber(), adjacentAnnotation.getStartIndex());
                    showCommentPanel(true, false, false);
                }
                nextButton.setVisibility(View.VISIBLE);
                if (!found2[0])
                    prevButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.float_option_comment_save:
                // Saving simply closes the panel, and closing is what writes the note.
                showCommentPanel(false, false, false);
                break;
            case R.id.float_option_comment_send_report:
                // The report sends the edited text against the original quote cached in
                // selectionFields, with the start and end offsets of the selection.
                String comment = commentEdit.getText().toString();
                Toast.makeText(activity, comment, Toast.LENGTH_SHORT).show();
                showCommentPanel(false, false, false);
                activity.resetSelection(0);
                int startPos = 0;
                int endPos = 0;
                dbInstance = DatabaseHelper.getInstance(activity);
                // For a single-page selection, the offsets come from its highlight, which is then
                // deleted so the report leaves no highlight behind.
                if (this.annotations.size() == 0) {
                    HighlightEntry clickedAnnotation =
                            activity.getSelectionAnnotation(0, true);
                    dbInstance.deleteHighlight(clickedAnnotation, true);
                    startPos = clickedAnnotation.getStartIndex();
                    endPos = clickedAnnotation.getEndIndex();
                } else {
                    ArrayList<HighlightEntry> annotations2 =
                            mergeAnnotationsByPage();
                    // For a merged selection, the offsets run from the first block's start to the
                    // last block's end, and both stay 0 when nothing merged.
                    if (annotations2.size() > 0) {
                        startPos = annotations2.get(0).getStartIndex();
                        endPos = annotations2.get(annotations2.size() - 1).getEndIndex();
                    }
                }
                RequestQueue queue = NetworkManager.getInstance(activity).getRequestQueue();
                HashMap<String, String> mParams = new HashMap<String, String>();
                // Request parameters: the book number, the start and end offsets, the path as
                // pagenum, the section title, and the new and old text.
                mParams.put(
                        "bookid",
                        "" + activity.book.bookNumber);
                mParams.put("position_start",
                        String.valueOf(startPos));
                mParams.put("position_end",
                        String.valueOf(endPos));
                mParams.put("pagenum",
                        this.selectionFields[2]);
                mParams.put("fasl",
                        this.selectionFields[1]);
                mParams.put("newmatn", comment);
                mParams.put("oldmatn",
                        this.selectionFields[3]);
                JsonObjectRequest jsObjRequest =
                        new JsonObjectRequest("http://www.reader-service.example/api/savediff.php",
                                mParams, new ReportResponseListener(this), new ErrorToastListener(this));
                queue.add(jsObjRequest);
                break;
            case R.id.float_option_comment_show_options:
                // Brings the card back at the last anchor point and closes the comment panel,
                // which saves any edited note.
                showOptions(true, touchPoint);
                showCommentPanel(false, false, false);
                break;
            default:
                break;
        }
    }

    /**
     * Long-pressing a button shows its label as a toast and consumes the press, so no click
     * follows. A drag beyond 30 returns false so the press is left unhandled.
     */
    @Override
    public final boolean onLongClick(View v) {
        if (dragDistance > 30)
            return false;
        String contentDescription = "";
        switch (v.getId()) {
            case R.id.float_option_action_comment:
                contentDescription = activity.getString(R.string.comment);
                break;
            case R.id.float_option_action_copy:
                contentDescription = activity.getString(R.string.reader_copy);
                break;
            case R.id.float_option_action_delete:
                contentDescription = activity.getString(R.string.delete);
                break;
            case R.id.float_option_action_more:
                contentDescription = activity.getString(R.string.more);
                break;
            case R.id.float_option_action_note:
                // This label is a fixed English word rather than a string resource.
                contentDescription = "Note";
                break;
            case R.id.float_option_action_select_next_page:
                contentDescription = activity.getString(R.string.float_option_select_next_page);
                break;
            case R.id.float_option_action_select_prev_page:
                contentDescription = activity.getString(R.string.float_option_select_prev_page);
                break;
            case R.id.float_option_action_share:
                contentDescription = activity.getString(R.string.action_share);
                break;
            case R.id.float_option_action_share_last_icon:
                contentDescription = activity.getString(R.string.last_share);
                break;
            case R.id.float_option_action_toc:
                contentDescription = activity.getString(R.string.action_bar_toc);
                break;
            case R.id.float_option_action_translate:
                contentDescription = activity.getString(R.string.translate);
                break;
            case R.id.float_option_comment_clear:
                contentDescription = activity.getString(R.string.clear);
                break;
            case R.id.float_option_comment_edited_copy:
                contentDescription = activity.getString(R.string.reader_copy);
                break;
            case R.id.float_option_comment_edited_share:
                contentDescription = activity.getString(R.string.action_share);
                break;
            case R.id.float_option_comment_keyboard:
                contentDescription = activity.getString(R.string.edit_mode);
                break;
            case R.id.float_option_comment_next:
                contentDescription = activity.getString(R.string.next_comment);
                break;
            case R.id.float_option_comment_paste:
                contentDescription = activity.getString(R.string.paste);
                break;
            case R.id.float_option_comment_prev:
                contentDescription = activity.getString(R.string.prev_commnet);
                break;
            case R.id.float_option_comment_save:
                contentDescription = activity.getString(R.string.save);
                break;
            case R.id.float_option_comment_send_report:
                contentDescription = activity.getString(R.string.report_send);
                break;
            case R.id.float_option_comment_show_options:
                contentDescription = activity.getString(R.string.show_options);
                break;
            default:
                break;
        }
        // An unknown id falls through to an empty toast.
        Toast.makeText(activity, contentDescription, Toast.LENGTH_SHORT).show();
        return true;
    }
}
