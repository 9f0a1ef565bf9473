/*
 * Shows one stored note in a rich text editor, lets the user switch between a read-only view and
 * an edit mode with a formatting toolbar, and saves, shares, copies, prints to PDF, deletes or
 * files the note under labels. onCreateView reads the fragment arguments and preferences, wires
 * every toolbar button and spinner to a listener object that receives this fragment, sets the
 * starting mode and loads the note. The loaded note's body and title are the baseline that
 * hasUnsavedChanges compares against and that saveNote refreshes. setEditMode switches the
 * toolbar, floating button, keyboard and editor input together. clearSearchText uses the editMode,
 * autoSave and defaultEditMode state to decide whether leaving edit mode saves silently, asks the
 * user, or is not handled here.
 */
package com.valrovo.note;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.support.design.widget.FloatingActionButton;
import android.support.transition.AutoTransition;
import android.support.transition.ChangeBounds;
import android.support.transition.Slide;
import android.support.transition.TransitionManager;
import android.support.transition.TransitionSet;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.PopupMenu;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.books.BooksActivity;
import com.valrovo.reader.MyApplication;
import com.valrovo.reader.engine.engine.ReaderSettings;
import com.valrovo.reader.engine.engine.ThemeColors;
import com.valrovo.reader.engine.engine.reader.FloatOptionsPanel;
import com.valrovo.reader.gui.logic.ThemeHelper;
import com.valrovo.util.Debouncer;
import com.valrovo.util.HashUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;
import org.jsoup.safety.Whitelist;

/**
 * Besides the View click interfaces, it implements BackHandler, whose clearSearchText hook is
 * where leaving edit mode and saving are decided.
 */
public final class NoteEditorFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, BackHandler {

    EditText titleEditText;
    View rootView;
    RichEditor editor;
    TextView previewView;

    /**
     * Loaded in onCreateView; its body and title serve as the saved baseline for change detection,
     * and saveNote updates both after writing.
     */
    Note note;
    /**
     * Taken from the fragment arguments and used as the key when the note is loaded and saved.
     */
    long noteId;
    /**
     * Label id from the arguments, narrowed to int when a new note is created in this label.
     */
    long labelId;
    FloatingActionButton fab;

    private View menuLayout;

    /**
     * Current mode, true while the formatting toolbar is shown and input is enabled; it is stored
     * across recreation under "editModeState".
     */
    boolean editMode;
    private String query;
    /**
     * Starts as the "inEditMode" argument but is forced to true when the default-edit preference
     * is on.
     */
    private boolean startInEditMode;
    private ImageView backButton;
    private ImageView moreButton;
    PopupMenu moreMenu;
    View appBar;
    /**
     * Mirrors the "notes_default_mode_is_edit" preference, read once in onCreateView.
     */
    boolean defaultEditMode;

    private int screenWidth, screenHeight, actionBarHeight;
    private float paddingPx;
    /**
     * True when either default edit mode or the "notes_auto_save" preference is on. In that case
     * clearSearchText saves without asking.
     */
    boolean autoSave = false;
    /**
     * Receives the font-size updates produced by updateToolbarState.
     */
    Debouncer debouncer = new Debouncer(400L);
    /**
     * Held in a field so onDestroy can unregister the same instance that onCreateView registered.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

    /**
     * The argument keys written here are the ones onCreateView reads back. query may be null, and
     * then no highlighting is done.
     */
    public static NoteEditorFragment newInstance(long id, boolean inEditMode, long labelId, String query) {

        NoteEditorFragment f = new NoteEditorFragment();

        Bundle args = new Bundle();
        args.putLong("noteId", id);
        args.putLong("labelId", labelId);
        args.putBoolean("inEditMode", inEditMode);
        args.putString("query", query);
        f.setArguments(args);

        return f;
    }


    /**
     * Returns null for null input. Block elements (p, ul, li, div) get two literal backslash-n
     * markers in front, and br gets one after it. The markers are text, so they survive tag
     * stripping. They are then turned into real newlines, all tags are removed with an empty
     * whitelist, and non-breaking spaces and entities are decoded. Example: "<p>a</p><p>b</p>"
     * becomes "\n\na\n\nb", with the leading newlines kept.
     */
    public static String toPlainText(String html) {
        if (html == null) {
            return html;
        }
        Document document = Jsoup.parse(html);
        document.outputSettings(new Document.OutputSettings().prettyPrint(false));//makes html() preserve linebreaks and spacing
        document.select("br").append("\\n");
        document.select("p").prepend("\\n\\n");
        document.select("ul").prepend("\\n\\n");
        document.select("li").prepend("\\n\\n");
        document.select("div").prepend("\\n\\n");
        // The regex matches a literal backslash followed by n, which is the marker text inserted
        // above, and replaces it with a real newline character.
        String s = document.html().replaceAll("\\\\n", "\n");
        String plainText = Jsoup.clean(s, "", Whitelist.none(), new Document.OutputSettings().prettyPrint(false));
        // &nbsp; is replaced by a plain space before unescaping, so it does not become a
        // non-breaking space character.
        return Parser.unescapeEntities(plainText.replaceAll("&nbsp;", " "), false);
    }

    /**
     * Static, so it can be called from any Activity with a list of note ids. It builds a dialog
     * listing every label with a filter box. The confirm button hands the labels, ids and dialog
     * to LabelSelectionConfirm.
     */
    public static void showMoveToFolderDialog(Activity activity, ArrayList<Long> selectedIds) {
        // A one-element array gives the filter watcher a flag it can change even though the local
        // variable itself cannot be reassigned.
        boolean[] restoreSelection = new boolean[1];
        restoreSelection[0] = false;
        ArrayAdapter<Label> adapter = new LabelCheckAdapter(activity, new ArrayList<>(), activity);
        final ArrayList<Label> labels = LabelDao.loadAllLabels(activity);
        adapter.addAll(labels);
        View dialogView = LinearLayout.inflate(activity, R.layout.dialog_list_with_search_and_action, null);
        ObservableListView listView = (ObservableListView) dialogView.findViewById(R.id.listView1);
        EditText editText = (EditText) dialogView.findViewById(R.id.editText1);
        TextView okButton = (TextView) dialogView.findViewById(R.id.ok);
        editText.addTextChangedListener(new LabelFilterWatcher(adapter, labels, restoreSelection));
        listView.setAdapter(adapter);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .create();
        okButton.setOnClickListener(new LabelSelectionConfirm(labels, selectedIds, dialog));
        dialog.show();
        // The keyboard is requested only when there are 20 or more labels. It is posted 400 ms
        // after show() so the field is attached when focus is asked for.
        if (labels.size() >= 20) {
            editText.postDelayed(new ShowKeyboardRunnable(editText, activity), 400);
        }
    }

    // selects without notifying the current listener; it is restored once the selection is posted
    void setSpinnerSelectionSilently(Spinner spinner, int position) {
        AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
        spinner.setOnItemSelectedListener(null);
        spinner.post(new SpinnerSelectionRunnable(this, spinner, position, listener));
    }

    /**
     * Fills a custom dialog with color swatches. Each swatch's click passes its color to
     * colorListener, and a long click lets that slot be changed and stored in prefs.
     */
    void showNoteColorDialog(com.flask.colorpicker.builder.ColorPickerClickListener colorListener) {
        com.afollestad.materialdialogs.MaterialDialog dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity())
                .customView(R.layout.dialog_note_color_selector, true).show();
        SharedPreferences prefs = getContext().getSharedPreferences("notes_config.xml", Context.MODE_PRIVATE);
        String[] defaultColors = {"#FFEB3B", "#FFC107", "#FF9800", "#FF5722", "#8BC34A", "#4CAF50", "#4FC3F7", "#2196F3",
                "#616161", "#212121"};
        LinearLayout layout = (LinearLayout) dialog.getCustomView();
        int index = 0;
        // Only LinearLayout children count as rows. Any other child is skipped and does not
        // advance the swatch index.
        for (int row = 0; row < layout.getChildCount(); row++) {
            if (layout.getChildAt(row) instanceof LinearLayout) {
                LinearLayout rowLayout = (LinearLayout) layout.getChildAt(row);
                // index is not reset per row, so it numbers the swatches across the whole dialog.
                // With two rows of five, the first row uses 0–4 and the second 5–9. It doubles as
                // the preference key suffix and the defaults position, so the layout must hold no
                // more swatches than there are default colors (ten).
                for (int col = 0; col < rowLayout.getChildCount(); col++, index++) {
                    // A color saved under "note_color_at_<index>" takes precedence over the
                    // default at that position. The default is parsed on every call, even when a
                    // saved value exists.
                    int color = prefs.getInt("note_color_at_" + index, Color.parseColor(defaultColors[index]));
                    ImageView colorView = (ImageView) rowLayout.getChildAt(col);
                    GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(getContext(),
                            R.drawable.float_option_circle_color);
                    drawable.setColor(color);
                    colorView.setImageDrawable(drawable);
                    colorView.setOnClickListener(new NoteColorClickListener(this, colorListener, color, dialog));
                    colorView.setOnLongClickListener(new NoteColorLongClickListener(this, dialog, prefs, index, colorListener));
                }
            }
        }
    }

    /**
     * Null or empty text is ignored, so nothing is placed on the clipboard.
     */
    void copyText(String text) {
        if (!TextUtils.isEmpty(text)) {
            FloatOptionsPanel.copyToClipboard(text, getActivity());
        }
    }

    /**
     * Receives the decoration types found at the cursor. It highlights each toolbar button whose
     * type is present and clears the others. The chosen font size is then sent through the
     * debouncer. The passed list is modified in place.
     */
    void updateToolbarState(List<RichEditor.Type> types) {
        // When both list types are reported, only the bullet button stays highlighted, because the
        // ordered type is removed before the checks.
        if (types.contains(RichEditor.Type.UNORDEREDLIST)) {
            types.remove(RichEditor.Type.ORDEREDLIST);
        }
        rootView.findViewById(R.id.action_bold)
                .setBackgroundColor(getHighlightColor(types.contains(RichEditor.Type.BOLD)));
        rootView.findViewById(R.id.action_italic)
                .setBackgroundColor(getHighlightColor(types.contains(RichEditor.Type.ITALIC)));
        rootView.findViewById(R.id.action_underline)
                .setBackgroundColor(getHighlightColor(types.contains(RichEditor.Type.UNDERLINE)));
        rootView.findViewById(R.id.action_strikethrough)
                .setBackgroundColor(getHighlightColor(types.contains(RichEditor.Type.STRIKETHROUGH)));
        rootView.findViewById(R.id.action_insert_bullets)
                .setBackgroundColor(getHighlightColor(types.contains(RichEditor.Type.UNORDEREDLIST)));
        rootView.findViewById(R.id.action_insert_numbers)
                .setBackgroundColor(getHighlightColor(types.contains(RichEditor.Type.ORDEREDLIST)));
        rootView.findViewById(R.id.action_align_left)
                .setBackgroundColor(getHighlightColor(types.contains(RichEditor.Type.JUSTIFYLEFT)));
        rootView.findViewById(R.id.action_align_center)
                .setBackgroundColor(getHighlightColor(types.contains(RichEditor.Type.JUSTIFYCENTER)));
        rootView.findViewById(R.id.action_align_right)
                .setBackgroundColor(getHighlightColor(types.contains(RichEditor.Type.JUSTIFYRIGHT)));
        // font size at the cursor, 3 when none is set
        int fontSize;
        // Checked from 1 upward and the first match wins. A list with FONT_2 and FONT_5 gives 2.
        if (types.contains(RichEditor.Type.FONT_1)) {
            fontSize = 1;
        } else if (types.contains(RichEditor.Type.FONT_2)) {
            fontSize = 2;
        } else if (types.contains(RichEditor.Type.FONT_3)) {
            fontSize = 3;
        } else if (types.contains(RichEditor.Type.FONT_4)) {
            fontSize = 4;
        } else if (types.contains(RichEditor.Type.FONT_5)) {
            fontSize = 5;
        } else if (types.contains(RichEditor.Type.FONT_6)) {
            fontSize = 6;
        } else if (types.contains(RichEditor.Type.FONT_7)) {
            fontSize = 7;
        } else {
            fontSize = 3;
        }
        debouncer.debounce(new SizeSelectionRunnable(this, fontSize));
    }

    /**
     * selected holds positions in labels. Each position is mapped through IndexToIdFunction, and
     * duplicates collapse in the set. Every note in selectedIds is then made to carry exactly that
     * label set.
     */
    public static void updateLabels(ArrayList<Label> labels, Integer[] selected, List<Long> selectedIds) {
        HashSet<Integer> uiSelection = Sets.newHashSetWithExpectedSize(selected.length);
        Collections.addAll(uiSelection, selected);
        HashSet<Integer> finalSelection = Sets.newHashSet(Collections2.transform(uiSelection, new IndexToIdFunction(labels)));
        for (Long noteId : selectedIds) {
            // Note ids are narrowed to int for the relation lookups and updates.
            HashSet<Integer> noteLabels = Sets.newHashSet(NoteLabelRelation.getLabelIds(noteId.intValue()));
            // Labels chosen but not yet attached are added, and attached but unchosen ones are
            // removed. Labels in both sets are left alone. Example: chosen {1,2} and attached
            // {2,3} adds 1 and deletes 3.
            Sets.SetView<Integer> newLabels = Sets.difference(finalSelection, noteLabels);
            Sets.SetView<Integer> deletedLabels = Sets.difference(noteLabels, finalSelection);
            for (Integer newLabel : newLabels) {
                NoteLabelRelation.addRelation(noteId.intValue(), newLabel.intValue());
            }
            for (Integer deletedLabel : deletedLabels) {
                NoteLabelRelation.deleteRelation(noteId.intValue(), deletedLabel.intValue());
            }
        }
    }

    /**
     * Opens a color wheel that starts at yellow. Selection changes go to ColorPickerListener, and
     * the positive button delivers the result to colorListener.
     */
    void showColorPickerDialog(com.flask.colorpicker.builder.ColorPickerClickListener colorListener) {
        com.flask.colorpicker.builder.ColorPickerDialogBuilder.with(getContext()).setTitle().initialColor(Color.YELLOW).wheelType(com.flask.colorpicker.WheelType.b).density(12)
                .addOnColorSelectedListener(new ColorPickerListener(this)).setPositiveButton(colorListener).build().show();
    }

    /**
     * Empty text is ignored. Otherwise a plain-text send intent carries the note title as subject
     * and is shown through the system chooser, so note must already be loaded.
     */
    void shareText(String text) {
        if (!TextUtils.isEmpty(text)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, note.title);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            getActivity().startActivity(Intent.createChooser(intent,
                    getActivity().getResources().getString(R.string.action_share)));
        }
    }

    /**
     * The parameter is the inverse of the edit state. setEditMode(true) passes false and gets the
     * done icon, and read mode gets the back arrow.
     */
    private void updateBackButtonIcon(boolean editMode) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), editMode ?
                R.drawable.ic_arrow_back_black_24dp : R.drawable.ic_done_black_24dp);
        backButton.setImageDrawable(drawable);
    }

    /**
     * Gray for an active format and transparent otherwise, used as the toolbar button background.
     */
    final int getHighlightColor(boolean selected) {
        return ContextCompat.getColor(getContext(), selected ? R.color.gray_light : android.R.color.transparent);
    }

    /**
     * Slides the app bar up by its own height to hide it, or back to 0 to show it, over 300 ms.
     * The floating button follows only in read mode because setEditMode keeps it hidden while
     * editing.
     */
    void setAppBarVisible(boolean visible) {
        if (appBar != null) {
            // The delayed transition animates the layout changes that follow inside rootView.
            TransitionManager.beginDelayedTransition((ViewGroup) rootView,
                    new TransitionSet().addTransition(new AutoTransition()).addTransition(new ChangeBounds()));
            if (visible) {
                appBar.animate().setDuration(300L).translationY(0.0F);
                if (!editMode) {
                    fab.show();
                }
            } else {
                appBar.animate().setDuration(300L).translationY(appBar.getHeight() * -1);
                if (!editMode) {
                    fab.hide();
                }
            }
        }
    }

    /**
     * Replaces whatever the editor holds with the stored body, discarding unsaved edits.
     */
    final void loadNoteContent() {
        editor.setHtml(note.body);
    }

    /**
     * The raw-HTML preview is shown only when the "note-debug-prev" preference is on.
     */
    final void updatePreviewVisibility() {
        boolean debug = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("note-debug-prev", false);
        rootView.findViewById(R.id.preview_container).setVisibility(debug ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks for a new note with an empty starting title in the current label, and OpenNoteListener
     * handles the result.
     */
    final void createNewNote() {
        String title = "";
        Note.showNewNoteDialog(title, getActivity(), (int) labelId, new OpenNoteListener(this));
    }

    /**
     * Opens the PDF options dialog with the size spinner preset to position 4. Saving is handed to
     * PrintSettingsCallback.
     */
    void showSavePdfDialog() {
        ((Spinner) new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity()).customView(R.layout.save_pdf, true).positiveText(R.string.save)
                .onPositive(new PrintSettingsCallback(this)).show().getCustomView().findViewById(R.id.size)).setSelection(4);
    }

    /**
     * Asks for a label name as plain text input, and LabelCreateCallback receives the entered
     * name.
     */
    final void showNewLabelDialog() {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity()).title(R.string.new_label)
                .inputType(android.text.InputType.TYPE_CLASS_TEXT)
                .input(getString(R.string.label_name), null, new LabelCreateCallback(this)).negativeText(android.R.string.cancel).build().show();
    }

    /**
     * Confirms deletion of this single note. Only the OK button runs RefreshNoteBroadcaster, and
     * cancel does nothing.
     */
    final void showDeleteDialog() {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.delete)
                .setMessage(R.string.notes_delete_message_selected_single)
                .setPositiveButton(android.R.string.ok, new RefreshNoteBroadcaster(this))
                .setCancelable(true)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 843 with RESULT_OK. It uses the first selected file as the
        // target, so the result must contain at least one file.
        if (requestCode == 843 && resultCode == Activity.RESULT_OK) {
            File path = com.nononsenseapps.filepicker.Utils.getFileForUri(com.nononsenseapps.filepicker.Utils.getSelectedFilesFromResult(data).get(0));
            String jobName = getString(R.string.app_name) + " Document";
            // Uses the printAttributes field, which has to be set before this result arrives.
            android.print.PdfPrinter printHelper = new android.print.PdfPrinter(printAttributes);
            String text = Jsoup.parse(note.title + " " + note.body).text();
            String fileName;
            // The file name comes from the note's visible text. Empty text gives "pdf". Text
            // longer than 20 characters is cut to its first 19, so 25 characters give 19 while
            // exactly 20 are kept whole.
            if (TextUtils.isEmpty(text)) {
                fileName = "pdf";
            } else if (text.length() > 20) {
                fileName = text.substring(0, 19);
            } else {
                fileName = text;
            }
            printHelper.print(editor.createPrintDocumentAdapter(jobName), path, fileName + ".pdf");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One click handler serves several views and dispatches on the view id through separate if
     * blocks, one per id.
     */
    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.goto_bottom) {
            if(bodyEditText.getSelectionStart()==bodyEditText.getText().length()){
                scrollView.fullScroll(View.FOCUS_UP);
                bodyEditText.setSelection(0);
                bodyEditText.requestFocus();
            }else {
                scrollView.fullScroll(View.FOCUS_DOWN);
                bodyEditText.setSelection(bodyEditText.getText().length());
            }
        }

        if(view.getId() ==R.id.valrovo){
            Intent intent = new Intent(getActivity(), BooksActivity.class);
            getActivity().startActivity(intent);
        }

        if(view.getId() ==R.id.notes){
            Intent intent = new Intent(getActivity(), NotesActivity.class);
            // NotesActivity is started with FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        }


        if (view.getId() == R.id.paste) {
            pasteFromClipboard();
        }

        if (view.getId() == R.id.more) {
            moreMenu.show();
        }

        if (view.getId() == R.id.new_note) {
            createNewNote();
        }

        if (view.getId() == R.id.new_category) {
            showNewLabelDialog();
        }

        if (view.getId() == R.id.move_to_folder) {
            // The current note is wrapped in a one-item list so the shared multi-note dialog can
            // be reused.
            ArrayList<Long> list = new ArrayList<>();
            list.add(new Long(note.id));
            showMoveToFolderDialog(getActivity(), list);
        }

        if (view.getId() == R.id.delete) {
            showDeleteDialog();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the host to include this fragment in options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must exist, so the fragment has to be created through newInstance.
        Bundle args = getArguments();
        this.noteId = args.getLong("noteId");
        this.labelId = args.getLong("labelId");
        this.startInEditMode = args.getBoolean("inEditMode");
        this.query = args.getString("query");

        defaultEditMode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("notes_default_mode_is_edit", false);
        // The default-edit preference overrides the caller's requested mode.
        if (defaultEditMode) {
            startInEditMode = true;
        }
        autoSave = defaultEditMode || PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("notes_auto_save", false);
        prefsListener = new PrefsChangeListener(this);
        // Preference changes are observed from here until onDestroy unregisters the listener.
        PreferenceManager.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(prefsListener);

        rootView = inflater.inflate(R.layout.fragment_notes_body_rich_text, container, false);
        titleEditText = (EditText) rootView.findViewById(R.id.title);
        titleEditText.addTextChangedListener(new TitleTextWatcher(this));
        backButton = (ImageView) rootView.findViewById(R.id.back);
        backButton.setOnClickListener(new BackClickListener(this));

        View v = rootView;

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        this.screenWidth = display.getWidth();
        this.screenHeight = display.getHeight();
        paddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        this.menuLayout = v.findViewById(R.id.menu_layout);
        editor = (RichEditor) v.findViewById(R.id.editor);
        appBar = rootView.findViewById(R.id.appbar);
        {
            TypedValue value = new TypedValue();
            actionBarHeight = 48;
            if (getActivity().getTheme().resolveAttribute(
                    android.R.attr.actionBarSize, value, true))
                actionBarHeight = TypedValue.complexToDimensionPixelSize(value.data,
                        getResources().getDisplayMetrics());
        }


        editor.setScrollViewCallbacks(new ScrollVisibilityListener(this));
        editor.setPlaceholder(getString(R.string.write_your_text));
        // Must follow the editor lookup above, since it styles the editor.
        applyEditorStyle();

        moreButton = (ImageView) v.findViewById(R.id.more);
        moreMenu = new PopupMenu(moreButton.getContext(), moreButton);
        // Each menu item uses its own string resource id as the item id, so NoteMenuListener can
        // tell the items apart by those ids.
        moreMenu.getMenu().add(0, R.string.new_note, 0, R.string.new_note);
        moreMenu.getMenu().add(0, R.string.new_label, 0, R.string.new_label);
        moreMenu.getMenu().add(0, R.string.action_settings, 0, R.string.action_settings);
        moreMenu.getMenu().add(0, R.string.text_settings, 0, R.string.text_settings);
        moreMenu.getMenu().add(0, R.string.open_activity_in_new_tast_title, 0, R.string.open_activity_in_new_tast_title);
        moreMenu.getMenu().add(0, R.string.delete, 0, R.string.delete);
        // The save-as-PDF entry is added only on Lollipop (API 21) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            moreMenu.getMenu().add(0, R.string.save_as_pdf, 0, R.string.save_as_pdf);
        }
        moreMenu.setOnMenuItemClickListener(new NoteMenuListener(this));
        moreButton.setOnClickListener(this);

        v.findViewById(R.id.move_to_folder).setOnClickListener(this);
        v.findViewById(R.id.action_undo).setOnClickListener(new UndoClickListener(this));
        v.findViewById(R.id.valrovo).setOnClickListener(this);
        v.findViewById(R.id.notes).setOnClickListener(this);

        v.findViewById(R.id.action_redo).setOnClickListener(new RedoClickListener(this));
        v.findViewById(R.id.action_bold).setOnClickListener(new BoldClickListener(this));
        v.findViewById(R.id.select_all).setOnClickListener(new SelectAllClickListener(this));
        v.findViewById(R.id.copy).setOnClickListener(new CopyClickListener(this));
        v.findViewById(R.id.share).setOnClickListener(new ShareClickListener(this));
        v.findViewById(R.id.paste).setOnClickListener(this);
        v.findViewById(R.id.action_italic).setOnClickListener(new ItalicClickListener(this));
        v.findViewById(R.id.action_strikethrough).setOnClickListener(new StrikethroughClickListener(this));
        v.findViewById(R.id.action_underline).setOnClickListener(new UnderlineClickListener(this));
        v.findViewById(R.id.remove_format).setOnClickListener(new RemoveFormatClickListener(this));
        headingsSpinner = (Spinner) v.findViewById(R.id.headings);
        headingsSpinner.setOnItemSelectedListener(new HeadingsSelectedListener(this));

        sizesSpinner = (Spinner) v.findViewById(R.id.sizes);
        sizesSpinner.setOnItemSelectedListener(new SizesSelectedListener(this));

        fontsSpinner = (Spinner) v.findViewById(R.id.fonts);
        // The font value array is handed to the listener, which maps spinner positions to font
        // names.
        final String[] fonts = getContext().getResources().getStringArray(R.array.font_name_values_rich_edit_text);
        fontsSpinner.setOnItemSelectedListener(new FontsSelectedListener(this, fonts));

        // The font controls are hidden on KitKat and earlier.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            rootView.findViewById(R.id.font_layout).setVisibility(View.GONE);
        }

        v.findViewById(R.id.action_txt_color).setOnClickListener(new TextColorClickListener(this));
        v.findViewById(R.id.action_bg_color).setOnClickListener(new BgColorClickListener(this));
        v.findViewById(R.id.insert_line).setOnClickListener(new InsertLineClickListener(this));
        v.findViewById(R.id.action_indent).setOnClickListener(new IndentClickListener(this));
        v.findViewById(R.id.action_outdent).setOnClickListener(new OutdentClickListener(this));
        v.findViewById(R.id.action_align_left).setOnClickListener(new AlignLeftClickListener(this));
        v.findViewById(R.id.action_align_center).setOnClickListener(new AlignCenterClickListener(this));
        v.findViewById(R.id.action_align_right).setOnClickListener(new AlignRightClickListener(this));
        v.findViewById(R.id.action_insert_bullets).setOnClickListener(new BulletsClickListener(this));
        v.findViewById(R.id.action_insert_numbers).setOnClickListener(new NumbersClickListener(this));

        editor.setOnTextChangeListener(new EditorTextChangeListener(this));

        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        previewView = (TextView) rootView.findViewById(R.id.preview);
        updatePreviewVisibility();

        editor.setOnDecorationChangeListener(new EditorStateListener(this));

        fab.setOnClickListener(new EditModeClickListener(this));

        fab.setOnLongClickListener(new EditModeToastListener(this));
        // Runs before the note is loaded. It needs fab, menuLayout, editor and backButton, which
        // are all assigned above.
        setEditMode(startInEditMode);

        // LOAD CONTENT.

        note = Note.loadNote(noteId, getActivity());
        // note is loaded just before this line, so its title and body now fill the fields.
        titleEditText.setText(note.title);
        loadNoteContent();
        // The search query is highlighted only when starting in read mode.
        if (!TextUtils.isEmpty(query)) {
            if (!startInEditMode)
                editor.highlightText(query);
        }
        previewView.setText(editor.getHtml());
        // After recreation, the saved HTML and mode replace the freshly loaded content. note still
        // holds the stored version, so restored edits still count as unsaved.
        if (savedInstanceState != null) {
            String htmlText = savedInstanceState.getString("htmlText");
            editMode = savedInstanceState.getBoolean("editModeState");
            setEditMode(editMode);
            editor.setHtml(htmlText);
        }
        return rootView;
    }


    /**
     * Builds a body CSS rule from the reader settings (font, size, direction, line height,
     * alignment, colors) and applies it and the padding to the editor. It is called from
     * onCreateView after the editor is found.
     */
    public final void applyEditorStyle() {
        ReaderSettings settings = ReaderSettings.getInstance(getActivity());
        @SuppressWarnings("LocalVariableNamingConvention")
        String FONT_NAME;
        // Maps the stored font type to a CSS family name. Values without a case, such as 9, fall
        // back to the default family.
        switch (ReaderSettings.getInstance(MyApplication.app).getFontType()) {
            case 0:
                FONT_NAME = "" + "Mitra";
                break;
            case 1:
                FONT_NAME = "" + "Mitra-Bold";
                break;
            case 2:
                FONT_NAME = "" + "Zar";
                break;
            case 3:
                FONT_NAME = "" + "Zar-Bold";
                break;
            case 4:
                FONT_NAME = "" + "Nazanin";
                break;
            case 5:
                FONT_NAME = "" + "Nazanin-Bold";
                break;
            case 6:
                FONT_NAME = "" + "Nasim";
                break;
            case 7:
                FONT_NAME = "" + "Ferdosi";
                break;
            case 8:
                FONT_NAME = "" + "Koodak";
                break;
            case 10:
                FONT_NAME = "Mosawi";
                break;
            case 11:
                FONT_NAME = "Mosawi-Bold";
                break;
            case 12:
                FONT_NAME = null;
                break;
            default:
                FONT_NAME = "Iran_Sans";
        }
        float textSizeScale = ReaderSettings.getTextSizeScale();
        DisplayMetrics metrics =
                MyApplication.app.getResources().getDisplayMetrics();
        // Example: a text size of 48 with scale 1.0 and scaledDensity 3.0 gives 16.0, written as
        // "16.0px".
        float mTextSize = settings.getTextSize() * textSizeScale / metrics.scaledDensity;
        float mTLineHeight = settings.getLineHeight();
        int paddingDP = settings.getPadding();
        ThemeColors colors = settings.getThemeColors();
        // The mask drops the alpha byte, so 0xFF202020 becomes "#202020".
        String bgColor = String.format("#%06X", 0xFFFFFF & colors.backgroundColor);
        String txtColor = String.format("#%06X", 0xFFFFFF & colors.textColor);
        // "initial" is used when justification is off.
        String textAlign = settings.isJustified() ? "justify" : "initial";
        String lang = ThemeHelper.getLocale(MyApplication.app).getLanguage();
        // Direction comes from the reader settings for the current locale's language.
        String textDir = settings.isRtl(lang) ? "rtl" : "ltr";
        String css = "body{" +
                " font-family: %s; font-size:%spx; direction:%s; line-height:%s; text-align: %s; color:%s; background-color: %s;" +
                "}";
        editor.setEditorCss(String.format(css,
                FONT_NAME,
                mTextSize,
                textDir,
                mTLineHeight, textAlign,
                txtColor, bgColor));
        // The same padding value is applied on all four sides.
        editor.setPadding(paddingDP, paddingDP, paddingDP, paddingDP);
    }

    /**
     * Only the clipboard's text is read. Null or empty content is ignored, and otherwise the text
     * is inserted at the editor cursor.
     */
    final void pasteFromClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = clipboard.getText();
        if (!TextUtils.isEmpty(text)) {
            editor.insertText(text.toString());
        }
    }

    private NestedScrollView scrollView;
    private CustomEditText bodyEditText;

    /**
     * Shows a short label for undo and redo. It returns true for those ids to consume the long
     * click, and false for any other view.
     */
    @Override
    public final boolean onLongClick(View v) {
        if (v.getId() == R.id.undo) {
            Toast.makeText(getContext(), R.string.undo, Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.redo) {
            Toast.makeText(getContext(), R.string.redo, Toast.LENGTH_SHORT).show();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones onCreateView reads when savedInstanceState is not null.
        outState.putString("htmlText", editor.getHtml());
        outState.putBoolean("editModeState", editMode);

        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onDestroy() {
        // The editor is released and the preference listener removed here, matching the setup in
        // onCreateView.
        editor.destroy();
        PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(prefsListener);
        super.onDestroy();

    }

    /**
     * Switches the toolbar, floating button, editor input, placeholder and back icon together,
     * each with a slide-and-bounds transition. Edit mode broadcasts NOTE_PAGER_DISABLE and read
     * mode broadcasts NOTE_PAGER_ENABLE.
     */
    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            fab.hide();
            TransitionManager.beginDelayedTransition((ViewGroup) (rootView),
                    new TransitionSet()
                            .addTransition(new Slide())
                            .addTransition(new ChangeBounds()));
            menuLayout.setVisibility(View.VISIBLE);
            editor.requestFocus();
            editor.setInputEnabled(true);
            editor.setPlaceholder(getString(R.string.write_your_text));
            // show keyboard
            View current = getActivity().getCurrentFocus();
            // The fallback view is never attached. It only supplies a context and a target for the
            // keyboard request.
            if (current == null)
                current = new View(getActivity()); // force some focus
            InputMethodManager inputMethodManager = (InputMethodManager)
                    current.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(current, InputMethodManager.SHOW_IMPLICIT);
            updateBackButtonIcon(false);
            getActivity().sendBroadcast(new Intent("ir.valrovo.reader.NOTE_PAGER_DISABLE"));
        } else {
            getActivity().sendBroadcast(new Intent("ir.valrovo.reader.NOTE_PAGER_ENABLE"));

            fab.show();
            TransitionManager.beginDelayedTransition((ViewGroup) (rootView),
                    new TransitionSet()
                            .addTransition(new Slide())
                            .addTransition(new ChangeBounds()));
            menuLayout.setVisibility(View.GONE);
            editor.setInputEnabled(false);
            // Read mode clears the placeholder, so an empty note shows no hint text.
            editor.setPlaceholder("");

            updateBackButtonIcon(true);
        }
    }


    /**
     * Returns true when it handled the call. Read mode returns false. With autoSave it leaves edit
     * mode, saves only if something changed, and returns false when default edit mode is on.
     * Otherwise, unchanged content just leaves edit mode, and changed content opens a
     * save/discard/cancel dialog whose buttons do the rest.
     */
    @Override
    public final boolean clearSearchText() {
        // Checked before setEditMode runs, so the result reflects the editor content at the time
        // of the call.
        boolean noteChanged = hasUnsavedChanges();
        if (editMode) {
            if (autoSave) {
                setEditMode(false);
                if (noteChanged) {
                    saveNote();
                }
                return !defaultEditMode;
            }
            if (noteChanged) {
                new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity())
                        .content(R.string.notes_save_question)
                        .positiveText(R.string.save)
                        .negativeText(R.string.discard)
                        .neutralText(R.string.cancel)
                        .onPositive(new SaveEditListener(this))
                        .onNegative(new DiscardEditListener(this))
                        .show();
            } else {
                setEditMode(false);
                return true;
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Writes the editor HTML and title for noteId, then copies both into note. That makes
     * hasUnsavedChanges false until the next edit. It does nothing when editor is null.
     */
    public final void saveNote() {
        if (editor == null) {
            // already destroyed or closed somehow
            return;
        }
        String html = editor.getHtml();
        Note.updateNote(noteId, html, getActivity(), titleEditText.getText().toString());
        note.body = html;
        note.title = titleEditText.getText().toString();
    }

    /**
     * Compares a hash of the stored body plus title with a hash of the current HTML plus title,
     * ignoring letter case in the hash strings. It returns false when editor is null.
     */
    public final boolean hasUnsavedChanges() {
        if (editor == null) {
            // already destroyed or closed somehow
            return false;
        }
        String html = editor.getHtml();
        return !HashUtils.hash(
                note.body +
                        note.title
        ).equalsIgnoreCase(HashUtils.hash(
                html +
                        titleEditText.getText().toString()
        ));
    }

    private Spinner headingsSpinner;
    private Spinner fontsSpinner;
    Spinner sizesSpinner;
    /**
     * Read in onActivityResult when the chosen PDF file is printed.
     */
    PrintAttributes printAttributes;
}
