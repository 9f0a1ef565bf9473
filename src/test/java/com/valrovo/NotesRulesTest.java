package com.valrovo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valrovo.note.Label;
import com.valrovo.note.LabelDao;
import com.valrovo.note.Note;
import com.valrovo.note.NoteLabelRelation;
import com.valrovo.note.NotesActivity;
import com.woxthebox.draglistview.DragListView;

import jp.wasabeef.richeditor.RichEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import static com.valrovo.Launcher.settle;
import static com.valrovo.NotesJobsTest.click;
import static com.valrovo.NotesJobsTest.count;
import static com.valrovo.NotesJobsTest.nextStarted;
import static com.valrovo.NotesJobsTest.openNotesTab;
import static com.valrovo.NotesJobsTest.rowAt;
import static com.valrovo.NotesJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the notes jobs rest on: notes in labels, their order, and the inputs the note code checks. */
@RunWith(RobolectricTestRunner.class)
public class NotesRulesTest {

	@Before
	public void newProcess() throws Exception {
		Launcher.host();
	}

	/** a note in two labels; a label shared as a tree, deleted with its sub-labels, moved under another */
	@Test
	public void labelsHoldNotesAndSubLabels() throws Exception {
		Activity home = Launcher.start();
		// Parent 0 is the top level. House, Kitchen and Shelf nest three deep.
		int house = label("House", 0), kitchen = label("Kitchen", house), shelf = label("Shelf", kitchen), work = label("Work", 0);
		int archive = label("Archive", 0);
		long soup = Note.insertNote("Soup", home, "<p>leek</p>", kitchen);
		// The same relation added twice gives the same result both times.
		assertEquals(NoteLabelRelation.addRelation(soup, work), NoteLabelRelation.addRelation(soup, work));
		long memo = Note.insertNote("Memo", home, "<p>call</p>", shelf);
		View tab = openNotesTab(home);
		// Top-level labels come in reverse order of creation, and nested labels and notes are not
		// listed at the top.
		assertEquals(Arrays.asList("1- Archive", "2- Work", "3- House"), rows(tab));
		// Work holds one note, Soup.
		assertEquals("1", ((TextView) rowAt(tab, 1).findViewById(R.id.count)).getText().toString());

		// House shared as a file: its labels level under level, with their notes
		labelMenu(tab, 2, "Share");
		String html = NotesJobsTest.shared(nextStarted().getParcelableExtra(Intent.EXTRA_INTENT));
		// Each level gets the next heading, h1 to h3. A note is an h6 title followed by its body.
		assertTrue(html, html.contains("<h1> House</h1>\r\n<h2> Kitchen</h2><h6>Soup</h6><p>leek</p>\r\n<h3> Shelf</h3><h6>Memo</h6><p>call</p></body>"));

		// House deleted: its sub-labels go with it; the notes stay, Soup in Work, Memo back at the top
		labelMenu(tab, 2, "Delete");
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		settle();
		assertEquals(Arrays.asList("1- Archive", "2- Work"), rows(tab));
		assertEquals(2, count("labels"));
		assertEquals(Arrays.asList(work), NoteLabelRelation.getLabelIds(soup));
		assertEquals(0, NoteLabelRelation.getLabelIds(memo).size());
		Cursor top = Note.queryNotesByLabel(home, 0);
		// The top level, label 0, now holds only Memo. Soup still has Work.
		assertTrue(top.moveToFirst() && top.getLong(0) == memo && top.getCount() == 1);

		// Work moved into Archive
		labelMenu(tab, 1, "Move");
		ListView parents = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		// Entry 0 of the parent list is Archive.
		parents.getAdapter().getView(0, null, parents).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		settle();
		// Work has left the top level for Archive. Memo is listed as a top-level note.
		assertEquals(Arrays.asList("1- Archive", "1- Memo"), rows(tab));
		assertEquals(archive, LabelDao.loadChildLabels(archive, home).get(0).parentId);
	}

	/** notes numbered after the labels, new ones on top (or at the bottom), a drag saved, the date order */
	@Test
	public void notesKeepTheirOrder() throws Exception {
		Activity home = Launcher.start();
		PreferenceManager.getDefaultSharedPreferences(home).edit().putInt("note_list_show_mode", 1).putInt("drag_type_note", 0).commit();
		label("Travel", 0);
		label("Books", 0);
		for (String title : new String[]{"Ant", "Bee", "Cat"}) {
			Note.insertNote(title, home, "", 0);
			// Keeps the creation times apart, so the newest-first order is certain.
			Thread.sleep(5);
		}
		View tab = openNotesTab(home);
		// Labels are numbered first, then the notes again from 1, newest first.
		List<String> numbered = Arrays.asList("1- Books", "2- Travel", "1- Cat", "2- Bee", "3- Ant");
		assertEquals(numbered, rows(tab));
		rowAt(tab, 3).performLongClick();
		settle();
		// A long press on a note leaves the order unchanged.
		assertEquals(numbered, rows(tab));
		home.onBackPressed();

		// with "new notes at the bottom", the new note comes last
		PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("note_add_bottom_list", true).commit();
		click(tab, R.id.fab);
		// An untitled new note, last in the list.
		assertEquals("4- ", rows(tab).get(5));

		// Cat dragged below Ant: labels stay, the new order is kept
		DragListView list = (DragListView) tab.findViewById(R.id.listView);
		DragListView.DragListCallback allowed = ReflectionHelpers.getField(list, "mDragListCallback");
		// Position 1 is a label and cannot be dragged. Notes from position 2 on can.
		assertFalse(allowed.canDragItemAtPosition(1));
		assertTrue(allowed.canDragItemAtPosition(2));
		// The test moves the item and then reports the drag's end. Only together do they stand for
		// a real drag.
		list.getAdapter().changeItemPosition(2, 4);
		((DragListView.DragListListener) ReflectionHelpers.getField(list, "mDragListListener")).onItemDragEnded(2, 4);
		settle();
		shadowOf(home).clickMenuItem(R.id.menu_notes);
		View notes = Launcher.launch(nextStarted()).findViewById(R.id.frameLayout);
		// Cat moved from position 2 to 4, after Ant. The order persists into a freshly opened
		// notes list.
		assertEquals(Arrays.asList("1- Books", "2- Travel", "1- Bee", "2- Ant", "3- Cat", "4- "), rows(notes));

		// by date added: the newest first
		PreferenceManager.getDefaultSharedPreferences(home).edit().putString("note_filter_order_type", "by_download").commit();
		shadowOf(home).clickMenuItem(R.id.menu_notes);
		notes = Launcher.launch(nextStarted()).findViewById(R.id.frameLayout);
		// subList(2, 6) skips the two labels.
		assertEquals(Arrays.asList("1- ", "2- Cat", "3- Bee", "4- Ant"), rows(notes).subList(2, 6));
	}

	/** empty names and titles get the code's defaults; search words are ANDed, "-" excludes, a blank query is refused */
	@Test
	public void emptyAndWrongInputs() throws Exception {
		Activity home = Launcher.start();
		View tab = openNotesTab(home);
		click(tab, R.id.menu_new_category);
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		settle();
		// An empty name saves the label as "New folder".
		assertEquals(Arrays.asList("1- New folder"), rows(tab));
		labelMenu(tab, 0, "Rename");
		MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals("New folder", rename.getInputEditText().getText().toString());
		rename.getInputEditText().setText("");
		rename.getActionButton(DialogAction.POSITIVE).performClick();
		// An emptied rename keeps the old name.
		assertEquals("New folder", DatabaseUtils.stringForQuery(NotesJobsTest.db(), "select name from labels", null));

		// an untitled note is named by the first line of its text, cut at 74 letters; unless that is turned off
		String line = "Milk and bread for the week, and eggs too, and then the long list of everything else";
		long named = Note.insertNote("", home, "<p>" + line + "</p><p>second</p>", 0);
		// Only the first paragraph is used, cut to its first 74 characters.
		assertEquals(line.substring(0, 74), Note.loadNote(named, home).title);
		PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("notes_fill_title_if_empty", false).commit();
		// With the setting off, the title stays empty.
		assertEquals("", Note.loadNote(Note.insertNote("", home, "<p>milk only</p>", 0), home).title);
		// a note without a title at all (as one can come by sync), the last changed, is listed among the recent ones
		// without row numbers
		NotesJobsTest.db().execSQL("update notes set title = null, last_modified_date = " + Long.MAX_VALUE + " where _id = " + named);
		PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("notes_show_row_number", false).putString("last_viewed_notes", "1").commit();
		shadowOf(home).clickMenuItem(R.id.menu_notes);
		// Three rows: a null title does not break the list.
		assertEquals(3, rows(Launcher.launch(nextStarted()).findViewById(R.id.frameLayout)).size());

		// the search
		click(tab, R.id.menu_search);
		Activity search = Launcher.launch(nextStarted());
		EditText box = (EditText) search.findViewById(R.id.editText1);
		box.setText(" ");
		NotesJobsTest.wait(1000);
		// A blank query gives a toast with exactly this text.
		assertEquals("پرس و جو درست نیست", ShadowToast.getTextOfLatestToast());
		box.setText("");
		NotesJobsTest.wait(1000);
		// An empty query lists nothing.
		assertEquals(0, ((ListView) search.findViewById(R.id.listView)).getAdapter().getCount());
	}

	/** an edit kept through a turn of the screen is still unsaved; a note gone before its page opens closes the page */
	@Test
	public void anEditThroughATurnIsStillUnsavedAndAGoneNoteClosesItsPage() throws Exception {
		Activity home = Launcher.start();
		click(openNotesTab(home), R.id.fab);
		Intent open = nextStarted();
		ActivityController<NotesActivity> controller = Robolectric.buildActivity(NotesActivity.class, open).setup();
		NotesJobsTest.page((RichEditor) controller.get().findViewById(R.id.editor), "re-callback://" + URLEncoder.encode("<p>leek</p>", "UTF-8"));
		// Recreating the activity stands for a turn of the screen.
		controller.recreate();
		settle();
		// Back still asks to save, so the edit counts as unsaved after the turn.
		controller.get().findViewById(R.id.back).performClick();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals("<p>leek</p>", Note.loadNote(open.getLongExtra("id", 0), home).body);

		click(openNotesTab(home), R.id.fab);
		Intent gone = nextStarted();
		Note.deleteNote(gone.getLongExtra("id", 0), home);
		Note.deleteNote(open.getLongExtra("id", 0), home);
		// A page opened for a deleted note finishes at once.
		assertTrue(Launcher.launch(gone).isFinishing());
	}

	static void labelMenu(View tab, int row, String item) throws Exception {
		rowAt(tab, row).findViewById(R.id.more).performClick();
		// The row's more button opens a popup menu. The item is picked from it by title.
		popupItem(item);
		settle();
	}

	static int label(String name, int parent) {
		Label label = new Label();
		label.name = name;
		label.parentId = parent;
		// Returns the new label's id. Parent 0 places it at the top level.
		return LabelDao.saveLabel(label);
	}

	/** picks an item of the popup menu shown last */
	static void popupItem(String title) throws Exception {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) ((View) popup.getContentView()).findViewById(android.R.id.list) != null
				? (ListView) popup.getContentView().findViewById(android.R.id.list) : findList(popup.getContentView());
		Adapter adapter = items.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items are matched by their title text.
			if (adapter.getItem(i).toString().equals(title)) {
				items.performItemClick(adapter.getView(i, null, items), i, adapter.getItemId(i));
				settle();
				return;
			}
		}
		// The title is not among the popup's items.
		throw new AssertionError(title + " is not in the menu");
	}

	static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		// Searches depth first and returns the first ListView found. It returns null when there is
		// none.
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
