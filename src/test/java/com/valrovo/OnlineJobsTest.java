package com.valrovo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.engine.ReaderActivity;
import com.valrovo.search.OnlineSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that go through the network: online search, dictionaries, account, sync, messages, advert, logs. */
@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest {

	@Test
	public void j22_onlineFullTextSearchOfTheWholeLibrary() throws Exception {
		Activity home = Launcher.start();
		Launcher.installBook(1001);
		tab(home, 4);
		View form = home.findViewById(R.id.linearLayout);
		((EditText) form.findViewById(R.id.editText)).setText("meander");
		home.findViewById(R.id.search_layout).performClick();
		Activity results = Launcher.launch(next());
		assertEquals(OnlineSearchActivity.class, results.getClass());
		RecyclerView list = waitFor(results, R.id.recyclerView, 1);
		View row = list.getChildAt(0);
		assertEquals("The Little Book of Rivers page 2", ((TextView) row.findViewById(R.id.book_name)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.textView)).getText().toString().contains("meander"));

		// the page read online: its HTML, asked for with the checksum, goes into the WebView with the marking script
		row.findViewById(R.id.read_content).performClick();
		Launcher.settle();
		WebView page = null;
		for (int i = 0; i < 20 && (page == null || shadowOf(page).getLastLoadDataWithBaseURL() == null); i++) {
			Launcher.settle();
			page = visibleWebView(results.getWindow().getDecorView());
		}
		assertNotNull(page);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("meander") && html.contains("mark.min.js") && html.contains("instance.mark('meander"));
		// the page's script (Mark) runs in the WebView, which does not run scripts here: the job stops there

		// back to the results; a tap on the row opens the installed book in the reader at that page
		results.onBackPressed();
		Launcher.settle();
		list.getChildAt(0).performClick();
		Intent reader = next();
		assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("2", reader.getStringExtra("gotoPage"));
	}

	// ---- helpers of these tests ----

	static void tab(Activity home, int index) throws InterruptedException {
		((ViewGroup) home.findViewById(R.id.bottom_navigation_container)).getChildAt(index).performClick();
		Launcher.settle();
	}

	static Intent next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		return intent;
	}

	/** The RecyclerView of the id once it shows at least count rows. */
	static RecyclerView waitFor(Activity activity, int id, int count) throws InterruptedException {
		RecyclerView list = null;
		for (int i = 0; i < 40; i++) {
			Launcher.settle();
			list = activity.findViewById(id);
			if (list != null && list.getChildCount() >= count) {
				return list;
			}
		}
		throw new AssertionError("the list shows " + (list == null ? "nothing" : list.getChildCount() + " rows") + ": " + Launcher.visibleText(activity));
	}

	static WebView visibleWebView(View view) {
		if (view instanceof WebView && view.isShown()) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = visibleWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
