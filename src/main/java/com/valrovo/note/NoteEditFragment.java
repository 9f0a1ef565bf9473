/*
 * Shows one note's title and body, switches it between a read-only view and an edit mode, keeps an
 * undo/redo history and writes the note back through Note.updateNote whenever that history moves.
 * onCreateView reads the fragment arguments, loads the note, wires the toolbar buttons, marks
 * search terms in yellow and creates the shared text watcher and undo stack; onCreateOptionsMenu
 * then adds the edit item and applies the starting mode. Each history entry is a four-string
 * snapshot (title, body, title cursor, body cursor); undo and redo detach the watcher while they
 * write a snapshot back into the fields. The static helpers show a searchable label picker and
 * bring note-to-label links in line with a chosen label set. clearSearchText drives back handling:
 * it leaves edit mode or deletes a note whose title and body are both empty.
 */
package com.valrovo.note;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valrovo.books.BooksActivity;
import com.valrovo.reader.engine.engine.ReaderSettings;
import com.valrovo.reader.engine.engine.UndoStack;
import com.valrovo.reader.engine.engine.reader.FloatOptionsPanel;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NoteEditFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, BackHandler {
    CustomEditText noteBody;
    private MenuItem editMenuItem;
    CustomEditText titleField;
    /**
     * Id of the displayed note, taken from the "noteId" argument and used for loading, saving and
     * deleting.
     */
    long noteId;
    /**
     * Passed, narrowed to int, as the label of any note created from this screen.
     */
    long labelId;
    /**
     * Holds snapshots written by pushToStack and read back by undo and redo; it is created in
     * onCreateView, so it is null until then.
     */
    UndoStack<String[]> undoStack;
    boolean editMode;
    /**
     * One watcher instance attached to both fields; every code path removes it before adding it,
     * so it is never registered twice on the same field.
     */
    TextWatcher textWatcher;
    private Note noteData;
    private FloatingActionButton fab;
    NestedScrollView scrollView;
    private ImageView undoButton;
    private ImageView redoButton;
    private ImageView copyButton;
    private ImageView moreButton;
    private ImageView valrovoButton;
    private ImageView notesButton;
    private ImageView pasteButton;
    private ImageView gotoBottomButton;
    private ImageView moveToFolderButton;
    private ImageView shareButton;
    private ImageView deleteButton;
    private PopupMenu moreMenu;
    /**
     * Set from the "inEditMode" argument or the default-edit preference; onCreateOptionsMenu
     * clears it after use, and clearSearchText checks it to decide whether back should also close
     * the screen.
     */
    boolean openInEditMode;
    /**
     * Set only when the edit menu item is used to leave edit mode, so that clearSearchText's
     * edit-mode branch does not run for that back press.
     */
    boolean modified;
    /**
     * Whitespace-separated terms whose occurrences in the body are highlighted when the view is
     * built.
     */
    private String searchQuery;

    /**
     * Shows every stored label in a dialog with a search box; the box's watcher filters the
     * adapter against the full list, and the OK listener gets that list, the dialog and the
     * callback to report the choice.
     */
    public static void showLabelPicker(final Activity context, final SelectionCallback callback, boolean showNewLabelButton) {
        // Held in a one-element array so the filter watcher can receive it as a mutable flag.
        final boolean[] labelsCreated = new boolean[]{false};
        final LabelListAdapter adapter = new LabelListAdapter(context, new ArrayList<Label>(), context, showNewLabelButton);
        final ArrayList<Label> allLabels = LabelDao.loadAllLabels(context);
        adapter.addAll(allLabels);
        final View labelDialog = View.inflate(context, R.layout.dialog_list_with_search_and_action, null);
        final ObservableListView listView = (ObservableListView) labelDialog.findViewById(R.id.listView1);
        final EditText searchBox = (EditText) labelDialog.findViewById(R.id.editText1);
        searchBox.addTextChangedListener(new LabelPickerFilterWatcher(adapter, allLabels, labelsCreated));
        final TextView okButton = (TextView) labelDialog.findViewById(R.id.ok);
        listView.setAdapter(adapter);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(labelDialog).create();
        okButton.setOnClickListener(new SelectionConfirmListener(allLabels, dialog, callback));
        dialog.show();
        // With 20 or more labels the keyboard runnable is posted after 400 ms to give the search
        // box the input.
        if (allLabels.size() >= 20) {
            searchBox.postDelayed(new LabelPickerKeyboardRunnable(searchBox, context), 400);
        }
    }

    /**
     * For each selected note, adds links missing from the chosen set and removes links absent from
     * it. Example: chosen {1, 3}, note has {1, 2}, so 3 is added and 2 is removed. Repeated ids in
     * newLabels collapse into one, and an empty list removes all of a note's labels.
     */
    public static void updateLabels(ArrayList<Integer> newLabels, List<Long> selectedIds) {
        final HashSet<Integer> labelsFromUser = Sets.newHashSet(newLabels);
        for (final Long noteId : selectedIds) {
            final List<Integer> currentLabelIds = NoteLabelRelation.getLabelIds(noteId.intValue());
            final HashSet<Integer> currentLabels = Sets.newHashSet(currentLabelIds);
            final Sets.SetView<Integer> labelsToAdd = Sets.difference(labelsFromUser, currentLabels);
            final Sets.SetView<Integer> labelsToRemove = Sets.difference(currentLabels, labelsFromUser);
            for (final Integer label : labelsToAdd) {
                NoteLabelRelation.addRelation(noteId.intValue(), label.intValue());
            }
            for (final Integer label : labelsToRemove) {
                NoteLabelRelation.deleteRelation(noteId.intValue(), label.intValue());
            }
        }
    }

    /**
     * Saves whatever the two fields hold right now; pushToStack, undo and redo call it after they
     * change the history.
     */
    final void saveNote() {
        final String body = this.noteBody.getText().toString();
        final String title = this.titleField.getText().toString();
        Note.updateNote(this.noteId, body, this.getActivity(), title);
    }

    /**
     * Does nothing when the stack has no earlier snapshot.
     */
    void undo() {
        if (this.undoStack.canUndo()) {
            // state: title, body, title cursor, body cursor
            final String[] state = this.undoStack.undo();
            // The watcher is detached so that writing the restored text is not reported to it as a
            // user edit; it is reattached once both fields and cursors are set.
            this.noteBody.removeTextChangedListener(this.textWatcher);
            this.titleField.removeTextChangedListener(this.textWatcher);
            this.titleField.setText(state[0]);
            this.noteBody.setText(state[1]);
            // Cursor positions were stored as decimal strings beside the same text, so they fall
            // inside the restored text.
            this.titleField.setSelection(Integer.parseInt(state[2]));
            this.noteBody.setSelection(Integer.parseInt(state[3]));
            this.noteBody.addTextChangedListener(this.textWatcher);
            this.titleField.addTextChangedListener(this.textWatcher);
            this.saveNote();
        }
    }

    /**
     * Starts the new-note dialog with empty initial text under this screen's label;
     * OpenNewNoteCallback receives this fragment to act on the result.
     */
    final void createNewNote() {
        Note.showNewNoteDialog("", this.getActivity(), (int) this.labelId, new OpenNewNoteCallback(this));
    }

    /**
     * Mirrors undo, moving forward in the stack and restoring and saving the snapshot in the same
     * way.
     */
    void redo() {
        if (this.undoStack.canRedo()) {
            final String[] state = this.undoStack.redo();
            this.noteBody.removeTextChangedListener(this.textWatcher);
            this.titleField.removeTextChangedListener(this.textWatcher);
            this.titleField.setText(state[0]);
            this.noteBody.setText(state[1]);
            this.titleField.setSelection(Integer.parseInt(state[2]));
            this.noteBody.setSelection(Integer.parseInt(state[3]));
            this.noteBody.addTextChangedListener(this.textWatcher);
            this.titleField.addTextChangedListener(this.textWatcher);
            this.saveNote();
        }
    }

    /**
     * Asks for a label name in a text-input dialog; NewLabelCallback receives the entered text.
     */
    final void showNewLabelDialog() {
        new MaterialDialog.Builder(this.getActivity())
                .title(R.string.new_label)
                .inputType(android.text.InputType.TYPE_CLASS_TEXT)
                .input(this.getString(R.string.label_name), null, new NewLabelCallback(this))
                .negativeText(android.R.string.cancel)
                .build().show();
    }

    /**
     * Returns quietly if the views or the stack do not exist yet. Outside edit mode both buttons
     * are hidden; in edit mode each one is dark and enabled only when the stack can move in its
     * direction, otherwise it is light and disabled.
     */
    final void updateUndoRedoButtons() {
        if (this.undoButton == null) {
            return;
        }
        if (this.undoStack == null) {
            return;
        }
        if (!this.editMode) {
            this.undoButton.setVisibility(View.GONE);
            this.redoButton.setVisibility(View.GONE);
        } else {
            this.undoButton.setVisibility(View.VISIBLE);
            this.redoButton.setVisibility(View.VISIBLE);
        }
        if (this.undoStack.canUndo() && this.editMode) {
            this.undoButton.setColorFilter(ContextCompat.getColor(this.getActivity(), R.color.gray_dark));
            this.undoButton.setEnabled(true);
        } else {
            this.undoButton.setEnabled(false);
            this.undoButton.setColorFilter(ContextCompat.getColor(this.getActivity(), R.color.gray_light));
        }
        if (this.undoStack.canRedo() && this.editMode) {
            this.redoButton.setColorFilter(ContextCompat.getColor(this.getActivity(), R.color.gray_dark));
            this.redoButton.setEnabled(true);
        } else {
            this.redoButton.setColorFilter(ContextCompat.getColor(this.getActivity(), R.color.gray_light));
            this.redoButton.setEnabled(false);
        }
    }

    /**
     * A null body means the view was never built, so there is nothing to inspect.
     */
    private void deleteIfEmpty() {
        if (noteBody == null) {
            return;
        }
        final String body = noteBody.getText().toString();
        final String title = titleField.getText().toString();
        // The note is deleted only when both title and body are empty; a title alone keeps it.
        if (TextUtils.isEmpty(body) && TextUtils.isEmpty(title)) {
            Note.deleteNote(noteId, getActivity());
        }

    }

    /**
     * Records the current title, body and cursor starts as one snapshot, then saves, so each
     * pushed state is also the stored state.
     */
    void pushToStack() {
        System.out.println("### pushToStack call");
        final String body = this.noteBody.getText().toString();
        final String title = this.titleField.getText().toString();
        this.undoStack.push(new String[]{title, body, "" + this.titleField.getSelectionStart(), "" + this.noteBody.getSelectionStart()});
        this.saveNote();
    }

    /**
     * Enabling edit mode attaches the watcher, unlocks the fields, shows paste and jump, opens the
     * keyboard and hides the FAB; disabling reverses the visible parts and locks the fields.
     */
    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            // Remove before add because this method can run more than once, from onCreateView and
            // again from onCreateOptionsMenu.
            this.noteBody.removeTextChangedListener(this.textWatcher);
            this.titleField.removeTextChangedListener(this.textWatcher);
            this.noteBody.addTextChangedListener(this.textWatcher);
            this.titleField.addTextChangedListener(this.textWatcher);
            this.titleField.setEnabled(true);
            this.noteBody.setEnabled(true);
            this.pasteButton.setVisibility(View.VISIBLE);
            this.gotoBottomButton.setVisibility(View.VISIBLE);
            this.noteBody.requestFocus();
            final InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(this.noteBody, InputMethodManager.SHOW_IMPLICIT);
            }
            // Chooses the body offset nearest the current scroll position, so entering edit mode
            // keeps the reader at the passage already on screen.
            final int i = this.noteBody.getOffsetForPosition(this.scrollView.getScrollX(), this.scrollView.getScrollY());
            // TextView returns -1 when no layout exists yet, so only offsets from 0 to the text
            // length are applied.
            if (this.noteBody.getText().length() >= i && i >= 0) {
                this.noteBody.setSelection(i);
            }
            this.fab.hide();
        } else {
            this.fab.show();
            this.titleField.setEnabled(false);
            this.noteBody.setEnabled(false);
            this.pasteButton.setVisibility(View.GONE);
            this.gotoBottomButton.setVisibility(View.GONE);
        }
        this.updateUndoRedoButtons();
    }

    /**
     * Returns true only when it has just left edit mode, with modified unset and openInEditMode
     * unset; every other path first deletes an empty note and returns false.
     */
    @Override
    public final boolean clearSearchText() {

        if(editMode && !modified) {
            editMode = false;
            setEditMode(editMode);
            saveNote();
            if(openInEditMode){
                deleteIfEmpty();
                return false;
            }
            return true;
        }

        deleteIfEmpty();
        return false;
    }

    /**
     * Dispatches on the clicked view's id; the ids differ, so only one branch runs per click.
     */
    @Override
    public final void onClick(View button) {
        if (button.getId() == R.id.goto_bottom) {
            // Toggles between the ends: when the cursor is already at the end it jumps to the top
            // with the cursor at 0, otherwise it scrolls down and places the cursor at the end.
            if (this.noteBody.getSelectionStart() == this.noteBody.getText().length()) {
                this.scrollView.fullScroll(View.FOCUS_UP);
                this.noteBody.setSelection(0);
                this.noteBody.requestFocus();
            } else {
                this.scrollView.fullScroll(View.FOCUS_DOWN);
                this.noteBody.setSelection(this.noteBody.getText().length());
            }
        }
        if (button.getId() == R.id.valrovo) {
            final Intent intent = new Intent(this.getActivity(), BooksActivity.class);
            this.getActivity().startActivity(intent);
        }
        if (button.getId() == R.id.notes) {
            final Intent intent = new Intent(this.getActivity(), NotesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getActivity().startActivity(intent);
        }
        if (button.getId() == R.id.paste) {
            final ClipboardManager clipboardManager = (ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            final CharSequence clipboardContent = clipboardManager.getText();
            // An empty clipboard (null text) makes the paste a no-op.
            if (clipboardContent == null) {
                return;
            }
            // Pastes into the title when it has focus, otherwise into the body.
            final EditText targetTextView = titleField.isFocused() ? titleField : noteBody;
            // A selection of -1 is clamped to 0, which is then treated like the start of the text.
            final int startPoint = Math.max(targetTextView.getSelectionStart(), 0);
            final int endPoint = Math.max(targetTextView.getSelectionEnd(), 0);
            final CharSequence before;
            // Separators depend on where the cursor sits. Clipboard "XYZ" into body "abc": at 0 it
            // gives "XYZ\n\nabc", at 3 (the end) "abc\n\nXYZ", and at 1 "a XYZbc".
            if (startPoint == 0 && endPoint == 0) {
                final StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(clipboardContent);
                stringBuilder.append("\n\n");
                before = stringBuilder.toString();
            } else {
                final StringBuilder stringBuilder;
                if (startPoint == targetTextView.getText().length() && endPoint == targetTextView.getText().length()) {
                    stringBuilder = new StringBuilder("\n\n");
                } else {
                    stringBuilder = new StringBuilder(" ");
                }
                stringBuilder.append(clipboardContent);
                before = stringBuilder.toString();
            }

            // min and max allow for a selection whose anchor is after its end; any selected text
            // is replaced by the pasted string.
            targetTextView.getText().replace(Math.min(startPoint, endPoint), Math.max(startPoint, endPoint), before, 0, before.length());
        }

        if (button.getId() == R.id.more) {

            moreMenu.show();
        }

        if (button.getId() == R.id.copy) {
            // Copies the current title and body separated by a blank line.
            FloatOptionsPanel.copyToClipboard(titleField.getText().toString()+"\n\n"+noteBody.getText().toString(), getActivity());

        }

        if (button.getId() == R.id.new_note) {
            this.createNewNote();
        }
        if (button.getId() == R.id.new_category) {
            this.showNewLabelDialog();
        }

        // Wraps the one shown note in a list so it can reuse the multi-note label picker, with the
        // new-label button hidden.
        if (button.getId() == R.id.move_to_folder) {
            final ArrayList<Long> data = new ArrayList<>();
            data.add(new Long(noteData.id));
            NoteEditFragment.showLabelPicker(this.getActivity(), new LabelSelectionCallback(this, data), false);
        }

        if (button.getId() == R.id.share) {
            final Activity context = getActivity();
            // The subject comes from the note as it was loaded, while the text comes from the
            // current field contents.
            final Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, noteData.title);
            share.putExtra(Intent.EXTRA_TEXT, titleField.getText().toString() + "\n\n" + noteBody.getText().toString());
            context.startActivity(Intent.createChooser(share, context.getResources().getString(R.string.action_share)));
        }

        // Deletion runs only after the user confirms; DeleteShownNoteListener gets this fragment.
        if (button.getId() == R.id.delete) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.delete)
                    .setMessage(R.string.notes_delete_message_selected_single)
                    .setPositiveButton(android.R.string.ok, new DeleteShownNoteListener(this))
                    .setCancelable(true)
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the host never calls onCreateOptionsMenu, and the edit item and
        // starting mode would not be set there.
        this.setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Setup below runs only when the menu lacks the edit item, so rebuilding a menu that
        // already has it changes nothing.
        this.editMenuItem = menu.findItem(R.id.editText);

        if (this.editMenuItem == null) {
            this.editMenuItem = menu.add(0, R.id.editText, 0, R.string.edit_mode);
            this.editMenuItem.setIcon(R.drawable.ic_mode_edit_white_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // Applies the current mode first, then uses openInEditMode once and clears it so a
            // later menu rebuild does not force edit mode again.
            this.setEditMode(this.editMode);
            if (this.openInEditMode) {
                this.openInEditMode = false;
                this.setEditMode(true);
            }
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        noteId = arguments.getLong("noteId");
        labelId = arguments.getLong("labelId");
        openInEditMode = arguments.getBoolean("inEditMode");
        searchQuery = arguments.getString("query");

        // When the preference is on, every note opens in edit mode whatever the argument says.
        boolean defaultEditMode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("notes_default_mode_is_edit", false);

        if (defaultEditMode) {
            openInEditMode = true;
        }
        View rootView = inflater.inflate(R.layout.fragment_notes_body, container, false);
        noteBody = (CustomEditText) rootView.findViewById(R.id.editText);
        titleField = (CustomEditText) rootView.findViewById(R.id.editTextTitle);
        this.noteData = Note.loadNote(this.noteId, this.getActivity());
        BackPressRunnable r = new BackPressRunnable(this);

        // The field-level back listener is installed only when edit mode is not the default.
        if (!defaultEditMode) {
            noteBody.setOnBackListerner(r);
            titleField.setOnBackListerner(r);
        }

        scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollView);
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

        undoButton = (ImageView) rootView.findViewById(R.id.undo);
        redoButton = (ImageView) rootView.findViewById(R.id.redo);
        copyButton = (ImageView) rootView.findViewById(R.id.copy);

        moreButton = (ImageView) rootView.findViewById(R.id.more);

        valrovoButton = (ImageView) rootView.findViewById(R.id.valrovo);
        notesButton = (ImageView) rootView.findViewById(R.id.notes);
        pasteButton = (ImageView) rootView.findViewById(R.id.paste);
        gotoBottomButton = (ImageView) rootView.findViewById(R.id.goto_bottom);


        moveToFolderButton = (ImageView) rootView.findViewById(R.id.move_to_folder);
        shareButton = (ImageView) rootView.findViewById(R.id.share);
        deleteButton = (ImageView) rootView.findViewById(R.id.delete);

        undoButton.setOnClickListener(new UndoButtonListener(this));
        redoButton.setOnClickListener(new RedoButtonListener(this));
        undoButton.setOnLongClickListener(this);
        redoButton.setOnLongClickListener(this);
        copyButton.setOnClickListener(this);
        valrovoButton.setOnClickListener(this);
        notesButton.setOnClickListener(this);
        pasteButton.setOnClickListener(this);
        gotoBottomButton.setOnClickListener(this);

        // The popup items use their string resource ids as item ids, and NoteMenuItemListener
        // dispatches on them.
        moreMenu = new PopupMenu(moreButton.getContext(), moreButton);
        moreMenu.getMenu().add(Menu.NONE, R.string.new_note, Menu.NONE, R.string.new_note);
        moreMenu.getMenu().add(Menu.NONE, R.string.new_label, Menu.NONE, R.string.new_label);
        moreMenu.getMenu().add(Menu.NONE, R.string.action_settings, Menu.NONE, R.string.action_settings);
        moreMenu.getMenu().add(Menu.NONE, R.string.open_activity_in_new_tast_title, Menu.NONE, R.string.open_activity_in_new_tast_title);
        moreMenu.setOnMenuItemClickListener(new NoteMenuItemListener(this));
        moreButton.setOnClickListener(this);

        moveToFolderButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // The watcher is created here but attached only after the loaded text is set further down,
        // so loading the note is not seen as an edit.
        textWatcher = new DebouncedTextWatcher(this);
        ReaderSettings settings = ReaderSettings.getInstance(this.getActivity());

        settings.load();
        Typeface typeface = ReaderSettings.getTypeface((AppCompatActivity) getActivity());
        if (typeface != null) {
            noteBody.setTypeface(typeface);
            titleField.setTypeface(typeface, Typeface.BOLD);
        }

        DisplayMetrics displayMetrics = this.getActivity().getResources().getDisplayMetrics();
        // setTextSize(float) takes scaled pixels, so the stored size is divided by scaledDensity:
        // 48 at a scaledDensity of 3.0 becomes 16 sp.
        float fontsSize = ((float) settings.getFontSize()) / displayMetrics.scaledDensity;
        noteBody.setTextSize(fontsSize);
        titleField.setTextSize(fontsSize);
        // Keeps the keyboard closed when the screen opens; setEditMode opens it on request.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        final SpannableString content = new SpannableString(this.noteData.body);

        if (!TextUtils.isEmpty(searchQuery)) {
            // Splitting "  a b" on whitespace yields a leading empty term, which the check below
            // skips.
            final String[] terms = searchQuery.split("\\s+");

            for (final String term : terms) {
                if (term.isEmpty()) {
                    continue;
                }
                // Quoting makes each term match literally, so characters such as "." or "(" are
                // not regex syntax; matching is case-sensitive.
                final Pattern p1 = Pattern.compile(Pattern.quote(term));
                final Matcher m1 = p1.matcher(noteData.body);

                // Every occurrence gets its own span, and overlapping terms simply stack their
                // highlights.
                while (m1.find()) {
                    content.setSpan(new BackgroundColorSpan(Color.YELLOW), m1.start(), m1.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        noteBody.setText(content);
        titleField.setText(this.noteData.title);
        this.titleField.addTextChangedListener(this.textWatcher);
        this.noteBody.addTextChangedListener(this.textWatcher);
        this.fab.setOnClickListener(new EditModeToggleListener(this));
        this.fab.setOnLongClickListener(new EditModeLongClickListener(this));
        this.undoStack = new UndoStack<>(new RefreshRunnable(this));
        // Opening in edit mode puts the cursor at 0, replacing the scroll-based offset chosen in
        // setEditMode, and posts ScrollToTopRunnable after 300 ms.
        if (this.openInEditMode) {
            this.setEditMode(true);
            this.noteBody.setSelection(0);
            this.noteBody.postDelayed(new ScrollToTopRunnable(this), 300);
        }
        updateUndoRedoButtons();
        return rootView;
    }

    /**
     * A long press on undo or redo shows that action's name; returning false for other views
     * leaves their long press unhandled here.
     */
    @Override
    public final boolean onLongClick(final View view) {
        if (view.getId() == R.id.undo) {
            Toast.makeText(this.getContext(), R.string.undo, Toast.LENGTH_SHORT).show();
        } else {
            if (view.getId() != R.id.redo) {
                return false;
            }
            Toast.makeText(this.getContext(), R.string.redo, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * The edit item toggles modes: off to on just enables editing; on to off sets modified, sends
     * a back press to the activity, then leaves edit mode. Every item reports as handled.
     */
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.editText) {
            if (!this.editMode) {
                this.setEditMode(true);
                return true;
            } else {
                modified = true;
                this.getActivity().onBackPressed();
                setEditMode(false);
            }
        }
        return true;
    }

}
