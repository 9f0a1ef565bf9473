package com.valrovo;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): `mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false` starts the program
 * from its launcher, prints the visible text of the screen it rests on and saves its screenshot as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// The activity returned is the one left showing once start-up is over.
		Activity activity = Launcher.start();
		System.out.println("== The program rests on " + activity.getClass().getName());
		for (String text : Launcher.visibleText(activity)) {
			System.out.println(text);
		}
		// The name "start" gives the target/start.png of the class comment.
		System.out.println("== Screenshot: " + Launcher.screenshot(activity, "start").getPath());
	}
}
