/*
 * Checks the walk-through pager. It follows the intent FirstActivity starts into
 * WalkThroughActivity, whose layer holds a PagingScrollView of four display-wide pages. Each swipe
 * must advance the scroll by exactly one page width until a swipe on the end page finishes the
 * activity. A second instance checks that the button laid over the pager also finishes it.
 */
package com.drasatec.effects.filter.mania.free;

import static com.drasatec.effects.filter.mania.photo.core.view.PagingScrollViewTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import com.drasatec.effects.filter.mania.photo.core.view.PagingScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalkThroughActivityTest {

	@Test
	public void fourFullWidthPagesSwipedOneByOneAndCloseButtonFinish() {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		Intent intent = shadowOf(first).getNextStartedActivity();
		WalkThroughActivity walk = Robolectric.buildActivity(WalkThroughActivity.class, intent).setup().get();
		ViewGroup layer = walk.findViewById(R.id.layer);
		PagingScrollView pager = (PagingScrollView) layer.getChildAt(0);
		ViewGroup pages = (ViewGroup) pager.getChildAt(0);
		// Page widths are compared against the default display's width.
		int width = walk.getWindowManager().getDefaultDisplay().getWidth();
		assertEquals(4, pages.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(width, pages.getChildAt(i).getWidth());
		}
		for (int page = 1; page < 3; page++) {
			swipe(pager, width, width * 0.8f);
			// Gives the snap animation a second of looper time to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// Drawing the layer makes it draw its pager child, and that draw step runs the pager's
			// scroll computation, so getScrollX reaches the page the animation was heading for.
			layer.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))); // a frame
			// For example, after the second swipe the scroll is 2 times the width.
			assertEquals(page * width, pager.getScrollX());
			assertFalse(walk.isFinishing());
		}
		swipe(pager, width, width * 0.8f); // the release on the last page
		assertTrue(walk.isFinishing());

		// A fresh activity from the same intent, so the close button can be tested on its own.
		WalkThroughActivity again = Robolectric.buildActivity(WalkThroughActivity.class, intent).setup().get();
		layer = again.findViewById(R.id.layer);
		assertEquals(2, layer.getChildCount()); // the close button is added on top of the pager
		layer.getChildAt(1).performClick();
		assertTrue(again.isFinishing());
	}
}
