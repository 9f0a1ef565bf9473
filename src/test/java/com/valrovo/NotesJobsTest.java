/*
 * Robolectric tests that drive each notes feature from the screen where a person starts it. Each
 * test starts the home activity and taps views, then calls settle() to run the posted work. It
 * catches started intents with nextStarted() and opens them with Launcher.launch, then checks what
 * was stored through db() and count(). The static helpers keep no state of their own, and
 * NotesRulesTest imports them. These helpers are the notes tab, its rows, the settings tick, the
 * shared-file reader and the fake page callback.
 */
package com.valrovo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.print.PrintAttributes;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.widget.RadioButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valrovo.note.Label;
import com.valrovo.note.LabelDao;
import com.valrovo.note.Note;
import com.valrovo.note.NoteLabelRelation;
import com.valrovo.note.NoteEditorFragment;
import com.valrovo.note.NoteListFragment;
import com.valrovo.note.NotePagerFragment;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.valrovo.note.NotesActivity;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.valrovo.util.AppHelper;
import com.valrovo.reader.engine.engine.ReaderActivity;
import com.woxthebox.draglistview.DragListView;

import jp.wasabeef.richeditor.RichEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.valrovo.Launcher.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notes jobs, each driven from where a person starts it. */
@RunWith(RobolectricTestRunner.class)
public class NotesJobsTest {

	/** each test's application is a new process, which starts without the singletons of an earlier test in this JVM */
	@Before
	public void newProcess() throws Exception {
		Launcher.host();
	}

	@Test
	public void addTheSelectedTextToANote() throws Exception {
		Activity home = Launcher.start();
		Launcher.installBook(1001);
		settle();
		ReaderActivity reader = ReaderJobsTest.openBook(home, "The Little Book of Rivers").get();

		// the selection into a new note, named in the dialog; the note is offered to be shown
		TextView block = (TextView) reader.listView.getChildAt(0);
		String text = block.getText().toString();
		// The end is the start plus 11, the length of "little book", so the name dialog below is
		// prefilled with exactly this selection.
		ReaderJobsTest.select(block, text.indexOf("little book"), text.indexOf("little book") + 11);
		reader.findViewById(R.id.float_option_action_note).performClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		// With no notes yet, the chooser has a single entry, and picking it leads to the name
		// dialog for a new note.
		assertEquals(1, choices.getAdapter().getCount());
		choices.performItemClick(null, 0, 0);
		MaterialDialog title = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals("little book", title.getInputEditText().getText().toString());
		title.getInputEditText().setText("Rivers");
		title.getActionButton(DialogAction.POSITIVE).performClick();
		settle();
		// The positive button accepts the offer to show the note, which starts the editor with
		// "edit_mode" and the note's "id" in its intent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		Intent open = nextStarted();
		assertTrue(open.getBooleanExtra("edit_mode", false));
		Note note = Note.loadNote(open.getLongExtra("id", 0), reader);
		assertEquals("Rivers", note.title);
		// The stored body starts with the selection, followed by a small gray line that begins
		// with the book's title.
		assertTrue(note.body, note.body.startsWith("little book<br/><small><font color='gray'>(The Little Book of Rivers"));

		// another selection added to that note, found by its name
		ReaderJobsTest.select(block, text.indexOf("river"), text.indexOf("river") + 5);
		reader.findViewById(R.id.float_option_action_note).performClick();
		choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		// Once a note exists, the chooser has three entries and the note named "Rivers" is at
		// index 2.
		assertEquals(3, choices.getAdapter().getCount());
		assertEquals("Rivers", ((TextView) choices.getAdapter().getView(2, null, choices).findViewById(R.id.md_title)).getText().toString().trim());
		choices.performItemClick(null, 2, 0);
		settle();
		// Declining the offer to show the note still appends the text: the old body, then
		// "<br>***<br>", then the new selection.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		String body = Note.loadNote(note.id, reader).body;
		assertTrue(body, body.startsWith(note.body + "<br>***<br>river<br/>"));
	}

	@Test
	public void textSharedFromAnotherAppGoesIntoANewNote() throws Exception {
		Launcher.start();
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "a shared line");
		// The component is resolved from the app's own handlers for ACTION_SEND text/plain, so
		// Launcher.launch starts the activity the system would pick.
		send.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0).activityInfo.getComponentName());
		Activity notes = Launcher.launch(send);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		MaterialDialog title = (MaterialDialog) ShadowDialog.getLatestDialog();
		// The title is accepted unchanged, so it defaults to the shared text, as the query below
		// shows.
		title.getActionButton(DialogAction.POSITIVE).performClick();
		settle();
		assertTrue(notes.isFinishing());
		assertEquals("a shared line", DatabaseUtils.stringForQuery(db(), "select title from notes", null));
	}

	@Test
	public void manageNotesWithLabels() throws Exception {
		Activity home = Launcher.start();
		Note.insertNote("Older", home, "<p>bread</p>", 0);
		// The 5 ms pause gives the two notes different times, so the newest-first list reads "1-
		// Newer", "2- Older".
		Thread.sleep(5);
		Note.insertNote("Newer", home, "<p>milk</p>", 0);
		View tab = openNotesTab(home);
		assertEquals(Arrays.asList("1- Newer", "2- Older"), rows(tab));

		// opening a note marks it read; sorted by read time, in a thin list instead of the grid, it comes first
		assertEquals(GridLayoutManager.class, recycler(tab).getLayoutManager().getClass());
		// Row 1 is Older; opening its editor and finishing it is what records the read time.
		rowAt(tab, 1).performClick();
		Launcher.launch(nextStarted()).finish();
		click(tab, R.id.menu_filter);
		Dialog options = ShadowDialog.getLatestDialog();
		options.findViewById(R.id.book_list_show_mode_list_thin).performClick();
		// The thin list has no columns, so the column count row is hidden.
		assertFalse(options.findViewById(R.id.column_count_layout).isShown());
		((RadioButton) options.findViewById(R.id.book_list_order_by_read_time)).setChecked(true);
		((MaterialDialog) options).getActionButton(DialogAction.POSITIVE).performClick();
		settle();
		assertEquals(LinearLayoutManager.class, recycler(tab).getLayoutManager().getClass());
		// Ordered by read time, the just-opened Older comes first.
		assertEquals(Arrays.asList("1- Older", "2- Newer"), rows(tab));

		// a new label; the older note picked (a long press) and moved into it
		click(tab, R.id.menu_new_category);
		MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
		input.getInputEditText().setText("Work");
		input.getActionButton(DialogAction.POSITIVE).performClick();
		settle();
		// Labels are numbered apart from notes, so the rows are now Work, then Older at position
		// 1, then Newer; the long press starts picking.
		rowAt(tab, 1).performLongClick();
		click(tab, R.id.menu_add_in_category);
		ListView labels = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		// Work is the only label, so tapping its row view at index 0 checks it, and ok applies it.
		labels.getAdapter().getView(0, null, labels).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		settle();
		// Older now lives only inside Work, so Newer is the only note left at the top level.
		assertEquals(Arrays.asList("1- Work", "1- Newer"), rows(tab));

		// all picked (a long press, then "select all"): the notes are shared as a file, then deleted; the label stays
		rowAt(tab, 1).performLongClick();
		click(tab, R.id.menu_select_all);
		click(tab, R.id.menu_share);
		// Share starts a chooser whose EXTRA_INTENT is the actual send intent.
		Intent export = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", export.getType());
		// Only the top-level note is exported: "#" and the title, CRLF, the raw HTML body, then
		// three more CRLFs.
		assertEquals("#Newer\r\n<p>milk</p>\r\n\r\n\r\n", shared(export));
		click(tab, R.id.menu_remove);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(Arrays.asList("1- Work"), rows(tab));
		// Deleting the picked notes leaves Older, which is inside Work, and the label row stays.
		assertEquals(1, count("notes"));

		// the label opens with its note; a new note made there is in the label and opens to be written
		rowAt(tab, 0).performClick();
		// Tapping the label row starts an activity that shows that label's list in its
		// frameLayout.
		View label = Launcher.launch(nextStarted()).findViewById(R.id.frameLayout);
		assertEquals(Arrays.asList("1- Older"), rows(label));
		click(label, R.id.fab);
		Intent editor = nextStarted();
		assertTrue(editor.getBooleanExtra("edit_mode", false));
		// The note made by the fab inside the label gets a notes_labels row for Work, and the list
		// grows to two rows.
		assertEquals(1, count("notes_labels n join labels l on l._id = n.label_id where l.name = 'Work' and note_id = " + editor.getLongExtra("id", 0)));
		assertEquals(2, rows(label).size());
	}

	@Test
	public void writeAndEditARichTextNote() throws Exception {
		Activity home = Launcher.start();
		Label folder = new Label();
		folder.name = "Recipes";
		// saveLabel returns the new id, which is compared later with the note's label ids.
		int folderId = LabelDao.saveLabel(folder);
		click(openNotesTab(home), R.id.fab);
		Intent open = nextStarted();
		Activity notes = Launcher.launch(open);
		RichEditor editor = (RichEditor) notes.findViewById(R.id.editor);
		((EditText) notes.findViewById(R.id.title)).setText("Soup");

		// each formatting button reaches the page; the page reports the text and the state at the caret back
		int[] buttons = {R.id.action_bold, R.id.action_italic, R.id.action_underline, R.id.action_strikethrough, R.id.remove_format,
				R.id.action_indent, R.id.action_outdent, R.id.action_align_left, R.id.action_align_center, R.id.action_align_right,
				R.id.action_insert_bullets, R.id.action_insert_numbers, R.id.action_undo, R.id.action_redo};
		// The commands are paired with the buttons by index, and each click loads a javascript URL
		// calling document.execCommand with that name.
		String[] commands = {"bold", "italic", "underline", "strikeThrough", "removeFormat", "indent", "outdent", "justifyLeft",
				"justifyCenter", "justifyRight", "insertUnorderedList", "insertOrderedList", "undo", "redo"};
		for (int i = 0; i < buttons.length; i++) {
			notes.findViewById(buttons[i]).performClick();
			assertTrue(commands[i], shadowOf(editor).getLastLoadedUrl().contains("execCommand('" + commands[i] + "'"));
		}
		page(editor, "re-callback://" + URLEncoder.encode("<ul><li><b>leek &amp; salt</b></li></ul>", "UTF-8"));
		page(editor, "re-state://BOLD,UNORDEREDLIST");
		int marked = ContextCompat.getColor(notes, R.color.gray_light);
		// A button whose state is active gets the gray_light background, while an inactive one
		// stays at color 0, as italic shows.
		assertEquals(marked, ((ColorDrawable) notes.findViewById(R.id.action_bold).getBackground()).getColor());
		assertEquals(marked, ((ColorDrawable) notes.findViewById(R.id.action_insert_bullets).getBackground()).getColor());
		assertEquals(0, ((ColorDrawable) notes.findViewById(R.id.action_italic).getBackground()).getColor());

		// back: asked, saved
		notes.findViewById(R.id.back).performClick();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		// The positive button of the dialog opened by back saves both the title and the body set
		// through the callback.
		Note saved = Note.loadNote(open.getLongExtra("id", 0), notes);
		assertEquals("Soup", saved.title);
		assertEquals("<ul><li><b>leek &amp; salt</b></li></ul>", saved.body);

		// shared as text, moved to a folder
		notes.findViewById(R.id.share).performClick();
		// The text share drops the tags and turns &amp; into "&"; trim removes the spacing the
		// list markup leaves.
		assertEquals("leek & salt", ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).trim());
		notes.findViewById(R.id.move_to_folder).performClick();
		ListView labels = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		labels.getAdapter().getView(0, null, labels).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// Recipes is the only label, so index 0 moves the note into it alone.
		assertEquals(Arrays.asList(folderId), NoteLabelRelation.getLabelIds(saved.id));

		// save as PDF: the page settings, then the folder picker; the PDF itself is the WebView's print host
		notes.findViewById(R.id.more).performClick();
		// The pager fragment is tagged "top", and its currentFragment is the page being edited.
		NoteEditorFragment page = ((NotePagerFragment) ((FragmentActivity) notes).getSupportFragmentManager().findFragmentByTag("top")).currentFragment;
		((PopupMenu) ReflectionHelpers.getField(page, "moreMenu")).getMenu().performIdentifierAction(R.string.save_as_pdf, 0);
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		// Accepting the page settings dialog starts the folder picker for a result.
		ShadowActivity.IntentForResult picker = shadowOf(notes).getNextStartedActivityForResult();
		assertEquals(FilePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
		// Only the low 16 bits are compared because FragmentActivity packs the requesting
		// fragment's index into the upper bits of a request code started from a fragment.
		assertEquals(843, picker.requestCode & 0xffff);
		// Untouched page settings default to A4.
		assertEquals(PrintAttributes.MediaSize.ISO_A4, ((PrintAttributes) ReflectionHelpers.getField(page, "printAttributes")).getMediaSize());
	}

	@Test
	public void searchNotes() throws Exception {
		Activity home = Launcher.start();
		// insertNote returns the new row id, which is passed below as the item id of the long
		// press.
		long shopping = Note.insertNote("Shopping", home, "<p>milk and bread</p>", 0);
		Note.insertNote("Ideas", home, "<p>a garden</p>", 0);
		Label farm = new Label();
		farm.name = "Milk farm";
		LabelDao.saveLabel(farm);
		click(openNotesTab(home), R.id.menu_search);
		Activity search = Launcher.launch(nextStarted());
		((EditText) search.findViewById(R.id.editText1)).setText("milk");
		// The search runs only after the typing has been still for a while, so a second of
		// main-looper time passes first.
		wait(1000);
		List<String> shown = Launcher.visibleText(search);
		// The matching label is listed as "Folder: Milk farm" before the note, and "Ideas" does
		// not match at all.
		assertEquals(Arrays.asList("Folder: Milk farm", "Shopping"), shown.subList(1, 3));
		// The note's excerpt is its body without tags, with spacing that varies, so a pattern is
		// used.
		assertTrue(shown.get(3), shown.get(3).matches(" *milk +and bread"));
		assertEquals(4, shown.size());

		// a long press on a result adds the copied text to that note
		ListView results = (ListView) search.findViewById(R.id.listView);
		((ClipboardManager) search.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", " oats "));
		// The long-press listener gets the note id as its id argument, and the copied " oats " is
		// trimmed and appended after "<br>***<br>".
		results.getOnItemLongClickListener().onItemLongClick(results, results.getChildAt(1), 1, shopping);
		assertEquals("<p>milk and bread</p><br>***<br>oats", Note.loadNote(shopping, search).body);
		// nothing copied: nothing added
		((ClipboardManager) search.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
		// With the clip cleared, the body stays exactly as it was.
		results.getOnItemLongClickListener().onItemLongClick(results, results.getChildAt(1), 1, shopping);
		assertEquals("<p>milk and bread</p><br>***<br>oats", Note.loadNote(shopping, search).body);

		results.performItemClick(results.getChildAt(1), 1, 0);
		Intent open = nextStarted();
		// Opening a result passes the query along as "last_query".
		assertEquals("milk", open.getStringExtra("last_query"));
		Activity note = Launcher.launch(open);
		assertEquals("Shopping", ((EditText) note.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void captureCopiedTextIntoNotes() throws Exception {
		Activity home = Launcher.start();
		shadowOf(home).clickMenuItem(R.id.menu_settings);
		PreferenceActivity settings = (PreferenceActivity) Launcher.launch(nextStarted());
		// tick toggles the CheckBoxPreference by tapping its row, as a person would.
		tick(settings, "share_note_on_copy");
		assertTrue(((CheckBoxPreference) settings.findPreference("share_note_on_copy")).isChecked());

		// text copied anywhere becomes a note, once
		ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("copied", "Call Sara\nat <six>"));
		// The same text copied twice makes one note, so a repeat of the last copy is skipped.
		clipboard.setPrimaryClip(ClipData.newPlainText("copied", "Call Sara\nat <six>"));
		settle();
		assertEquals(1, count("notes"));
		// The newline becomes <br> and the angle brackets become entities, while the first line
		// serves as the title listed below.
		assertEquals("Call Sara<br>at &lt;six&gt;", DatabaseUtils.stringForQuery(db(), "select body from notes", null));

		// turned off, copies stay out of the notes
		tick(settings, "share_note_on_copy");
		clipboard.setPrimaryClip(ClipData.newPlainText("copied", "a password"));
		// With the setting off, the copy leaves the note count at one.
		assertEquals(1, count("notes"));
		settings.finish();
		assertEquals(Arrays.asList("1- Call Sara"), rows(openNotesTab(home)));
	}

	/** a tap on the row of the preference */
	static void tick(PreferenceActivity settings, String key) {
		// The root adapter lists the preference rows flat, and each row is matched to the key's
		// preference by identity.
		ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) == settings.findPreference(key)) {
				settings.getListView().performItemClick(null, i, 0);
			}
		}
	}

	/** lets the given time pass on the main thread (the search waits for the typing to stop) */
	static void wait(int millis) throws Exception {
		// Moving the main looper clock forward runs the tasks due within that time, and settle()
		// then drains what they posted.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
		settle();
	}

	/** The file that a share intent hands on, read as the receiving app reads it (a content URI of the app's provider, with the read grant). */
	static String shared(Intent send) throws IOException {
		Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The receiving app can read the file only through a content URI with a read grant, so
		// both are checked before reading.
		assertEquals("content", file.getScheme());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(file)) {
			// The whole stream is read as UTF-8, so the caller's expected text must match byte for
			// byte after decoding.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static void page(RichEditor editor, String url) {
		// The URL goes straight to the editor's WebViewClient as if the page had navigated to it,
		// so the callback handling runs without any JavaScript.
		shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, url);
	}

	// --- helpers

	static View openNotesTab(Activity home) throws Exception {
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.bottom_navigation_container);
		// The notes tab is the fourth child of the bottom navigation.
		tabs.getChildAt(3).performClick();
		settle();
		for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
			// More than one NoteListFragment can be attached, so only the visible one is returned.
			if (fragment instanceof NoteListFragment && fragment.isVisible()) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no notes tab");
	}

	static void click(View root, int id) throws Exception {
		root.findViewById(id).performClick();
		settle();
	}

	static View rowAt(View root, int position) {
		// A row that is not laid out has no holder and this call fails, so use rows() first when a
		// row may be off screen.
		return recycler(root).findViewHolderForAdapterPosition(position).itemView;
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static RecyclerView recycler(View root) {
		return ((DragListView) root.findViewById(R.id.listView)).getRecyclerView();
	}

	/** the first text of each row of the list, scrolled through as a person would */
	static List<String> rows(View root) {
		RecyclerView list = recycler(root);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			// A row without a holder is not laid out; scrolling to it and letting 50 ms pass lays
			// it out.
			if (list.findViewHolderForAdapterPosition(i) == null) {
				list.scrollToPosition(i);
				ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			}
			View row = list.findViewHolderForAdapterPosition(i).itemView;
			// Each row has either a textView11 or a name view, and the first of these found gives
			// the row's text.
			TextView text = (TextView) (row.findViewById(R.id.textView11) != null ? row.findViewById(R.id.textView11) : row.findViewById(R.id.name));
			rows.add(text.getText().toString());
		}
		// Scrolling back to the top lets later rowAt calls find the first rows laid out.
		list.scrollToPosition(0);
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		return rows;
	}

	static SQLiteDatabase db() {
		return DatabaseHelper.getDefaultInstance().getDatabase();
	}

	static int count(String from) {
		// The argument is appended raw after "from", so callers can pass a join with a where
		// clause, as the label check in manageNotesWithLabels does.
		return (int) android.database.DatabaseUtils.longForQuery(DatabaseHelper.getDefaultInstance().getDatabase(), "select count(*) from " + from, null);
	}
}
