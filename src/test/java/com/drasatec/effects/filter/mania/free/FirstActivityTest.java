package com.drasatec.effects.filter.mania.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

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
		assertNull(shadowOf(launch()).getNextStartedActivity());
	}
}
