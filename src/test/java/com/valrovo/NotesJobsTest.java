package com.valrovo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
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
import com.valrovo.note.Note;
import com.valrovo.note.NoteListFragment;
import com.valrovo.note.NotesActivity;
import com.valrovo.reader.engine.database.DatabaseHelper;
import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.valrovo.Launcher.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notes jobs (jobs.md J7, J25-J28), each driven from where a person starts it. */
@RunWith(RobolectricTestRunner.class)
public class NotesJobsTest {

	@Test
	public void j25_manageNotesWithLabels() throws Exception {
		Activity home = Launcher.start();
		Note.insertNote("Older", home, "<p>bread</p>", 0);
		Thread.sleep(5);
		Note.insertNote("Newer", home, "<p>milk</p>", 0);
		View tab = openNotesTab(home);
		assertEquals(Arrays.asList("1- Newer", "2- Older"), rows(tab));

		// opening a note marks it read; sorted by read time, in a thin list, it comes first
		rowAt(tab, 1).performClick();
		Launcher.launch(nextStarted()).finish();
		click(tab, R.id.menu_filter);
		Dialog options = ShadowDialog.getLatestDialog();
		options.findViewById(R.id.book_list_show_mode_list_thin).performClick();
		((RadioButton) options.findViewById(R.id.book_list_order_by_read_time)).setChecked(true);
		((MaterialDialog) options).getActionButton(DialogAction.POSITIVE).performClick();
		settle();
		assertEquals(LinearLayoutManager.class, recycler(tab).getLayoutManager().getClass());
		assertEquals(Arrays.asList("1- Older", "2- Newer"), rows(tab));

		// a new label; the older note picked (a long press) and moved into it
		click(tab, R.id.menu_new_category);
		MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
		input.getInputEditText().setText("Work");
		input.getActionButton(DialogAction.POSITIVE).performClick();
		settle();
		rowAt(tab, 1).performLongClick();
		click(tab, R.id.menu_add_in_category);
		ListView labels = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		labels.getAdapter().getView(0, null, labels).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		settle();
		assertEquals(Arrays.asList("1- Work", "1- Newer"), rows(tab));

		// the newer note picked, shared as a file, then deleted
		rowAt(tab, 1).performLongClick();
		click(tab, R.id.menu_share);
		Intent chooser = nextStarted();
		File export = new File(((Uri) ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(new String(Files.readAllBytes(export.toPath()), "UTF-8").startsWith("#Newer\r\n<p>milk</p>"));
		click(tab, R.id.menu_remove);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(Arrays.asList("1- Work"), rows(tab));
		assertEquals(1, count("notes"));

		// the label opens with its note; a new note made there is in the label and opens to be written
		rowAt(tab, 0).performClick();
		View label = Launcher.launch(nextStarted()).findViewById(R.id.frameLayout);
		assertEquals(Arrays.asList("1- Older"), rows(label));
		click(label, R.id.fab);
		Intent editor = nextStarted();
		assertTrue(editor.getBooleanExtra("edit_mode", false));
		assertEquals(1, count("notes_labels n join labels l on l._id = n.label_id where l.name = 'Work' and note_id = " + editor.getLongExtra("id", 0)));
		assertEquals(2, rows(label).size());
	}

	// --- helpers

	static View openNotesTab(Activity home) throws Exception {
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.bottom_navigation_container);
		tabs.getChildAt(3).performClick();
		settle();
		for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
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
		return recycler(root).findViewHolderForAdapterPosition(position).itemView;
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static RecyclerView recycler(View root) {
		return ((DragListView) root.findViewById(R.id.listView)).getRecyclerView();
	}

	/** the first text of each row shown in the list */
	static List<String> rows(View root) {
		RecyclerView list = recycler(root);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView text = row.findViewById(R.id.textView11) != null ? (TextView) row.findViewById(R.id.textView11) : (TextView) row.findViewById(R.id.name);
			rows.add(text.getText().toString());
		}
		return rows;
	}

	static int count(String from) {
		return (int) android.database.DatabaseUtils.longForQuery(DatabaseHelper.getDefaultInstance().getDatabase(), "select count(*) from " + from, null);
	}
}
