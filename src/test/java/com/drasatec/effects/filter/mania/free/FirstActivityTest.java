/*
 * Launches FirstActivity through the package's launcher intent and checks the banner, that the
 * walkthrough starts on the first launch only, and where each button in the screen's column leads.
 */
package com.drasatec.effects.filter.mania.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

	/**
	 * The component is resolved through the PackageManager, so the test fails if the manifest has
	 * no launcher activity in this package; idling the main looper afterwards runs anything posted
	 * during start.
	 */
	private FirstActivity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.drasatec.effects.filter.mania.free");
		ComponentName target = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launcher, 0).getComponentInfo().getComponentName();
		FirstActivity activity = Robolectric.buildActivity(FirstActivity.class, launcher.setComponent(target))
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void firstLaunchShowsBannerAndWalkThroughOnce() {
		FirstActivity first = launch();
		assertNotNull(first.findViewById(R.id.adView));
		Intent walk = shadowOf(first).getNextStartedActivity();
		assertEquals(WalkThroughActivity.class.getName(), walk.getComponent().getClassName());
		// A second launch starts nothing, so the first launch must have recorded that the
		// walkthrough was shown.
		assertNull(shadowOf(launch()).getNextStartedActivity());
	}

	/** The button at index i of the screen's column (0 is the banner). */
	private static Intent click(FirstActivity first, int i) {
		// The content view's first child is the column; index 0 is the banner, so buttons start at
		// 1.
		ViewGroup column = (ViewGroup) ((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0);
		column.getChildAt(i).performClick();
		return shadowOf(first).getNextStartedActivity();
	}

	@Test
	public void shareRateAndMoreAppsStartTheirIntents() {
		FirstActivity first = launch();
		// Drained so that getNextStartedActivity afterwards returns the intent a click starts.
		shadowOf(first).getNextStartedActivity(); // the walkthrough
		String pkg = "com.drasatec.effects.filter.mania.free";
		// Index 2 shares: a chooser wrapping a plain-text ACTION_SEND.
		Intent chooser = click(first, 2);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains(first.getString(R.string.app_name)));
		// The store link must be followed by a newline inside the shared text.
		assertTrue(text.contains("https://play.google.com/store/apps/details?id=" + pkg + "\n"));
		Intent rate = click(first, 3);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=" + pkg, rate.getDataString());
		// Index 4 opens the developer's page on the store website.
		Intent more = click(first, 4);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
	}

	@Test
	public void tapToStartOpensSecondActivity() {
		FirstActivity first = launch();
		shadowOf(first).getNextStartedActivity(); // the walkthrough
		Intent next = click(first, 1);
		assertEquals(SecondActivity.class.getName(), next.getComponent().getClassName());
		// The intent from the start button must be enough to build SecondActivity with its gallery
		// button.
		SecondActivity second = Robolectric.buildActivity(SecondActivity.class, next).setup().get();
		assertNotNull(second.findViewById(R.id.from_gallery_id));
	}
}
