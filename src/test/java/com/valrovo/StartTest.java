/*
 * Starts the program through Launcher.start and checks that it lands on BooksActivity, whose
 * visible text includes Library, Dictionaries, Notes and Search.
 */
package com.valrovo;

import android.app.Activity;

import com.valrovo.books.BooksActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void theLauncherGoesThroughTheSplashToTheHomeScreenWithItsTabs() throws Exception {
		Activity activity = Launcher.start();
		assertEquals(BooksActivity.class, activity.getClass());
		assertTrue(Launcher.visibleText(activity).containsAll(java.util.Arrays.asList("Library", "Dictionaries", "Notes", "Search")));
	}
}
