package com.valrovo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Ghaemiyeh.ashurarishehaanqizeharoydadhapayamadha9279.R;
import com.valrovo.reader.engine.engine.ReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J15-J19, J29, J30 and J34 (jobs.md section 2): the network library, downloads, audio and pushes. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLibraryJobsTest {

	@Test
	public void j16_browseTheNetworkLibraryAndDownloadABook() throws Exception {
		Activity home = Launcher.start();
		Activity market = openNetworkLibrary(home);
		click(row(text(market, "Geography")).findViewById(R.id.clickable_layout));
		Activity geography = next();
		click(row(text(geography, "Rivers")).findViewById(R.id.clickable_layout));
		Activity rivers = next();
		View row = row(text(rivers, "The Little Book of Rivers"));
		TextView action = row.findViewById(R.id.download_text);
		assertEquals(rivers.getString(R.string.download_1), action.getText().toString());
		click(action);
		waitUntil(() -> rivers.getString(R.string.study).equals(((TextView) row(text(rivers, "The Little Book of Rivers")).findViewById(R.id.download_text)).getText().toString()));
		click(row(text(rivers, "The Little Book of Rivers")).findViewById(R.id.download_text));
		Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertTrue(reader.getLongExtra("bookid", 0) > 0);
	}

	// ---- helpers of these tests ----

	/** The network library tab of the home screen, its library downloaded with the button it shows while empty. */
	static Activity openNetworkLibrary(Activity home) throws Exception {
		ViewGroup tabs = home.findViewById(R.id.bottom_navigation_container);
		click(tabs.getChildAt(2));
		click(text(home, home.getString(R.string.update_library_network)));
		waitUntil(() -> text(home, "Geography") != null);
		return home;
	}

	static void click(View view) throws Exception {
		assertNotNull(view);
		assertTrue(view.performClick());
		Launcher.settle();
	}

	/** Launches the activity that the program started last. */
	static Activity next() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("an activity was started", intent);
		Activity activity = Launcher.launch(intent);
		Launcher.settle();
		return activity;
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 60; i++) {
			if (condition.call()) {
				return;
			}
			Launcher.settle();
		}
		throw new AssertionError("waited in vain");
	}

	/** The shown text view of this text. */
	static TextView text(Activity activity, String text) {
		return text(activity.getWindow().getDecorView(), text);
	}

	static TextView text(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = text(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The list row that holds the view. */
	static View row(View view) {
		while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView) && !(view.getParent() instanceof android.widget.AbsListView)) {
			view = (View) view.getParent();
		}
		return view;
	}
}
