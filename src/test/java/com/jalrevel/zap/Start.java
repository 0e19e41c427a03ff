/*
 * Launches MainActivity with the launcher intent under Robolectric and prints each visible text of
 * the first screen; it asserts nothing, so it passes whenever the launch succeeds.
 */
package com.jalrevel.zap;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test): Robolectric is the host. It creates ZapApplication from the manifest,
 * launches MainActivity with the launcher intent, and prints the texts that the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		for (String text : AppTestBase.texts(activity.getWindow().getDecorView()))
			System.out.println(text);
	}
}
