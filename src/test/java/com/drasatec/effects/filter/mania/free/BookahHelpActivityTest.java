/*
 * Checks that BookahHelpActivity records icon_created in the "camera" preferences, shows two pages
 * of which only the first holds an image, and finishes both from its close button and from a swipe
 * on the pager.
 */
package com.drasatec.effects.filter.mania.free;

import static com.drasatec.effects.filter.mania.photo.core.view.PagingScrollViewTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.drasatec.effects.filter.mania.photo.core.view.PagingScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookahHelpActivityTest {

	@Test
	public void tutorialAndEmptyPageUnderCloseButtonBothFinishAndIconCreatedIsSet() {
		BookahHelpActivity help = Robolectric.buildActivity(BookahHelpActivity.class).setup().get();
		// The default of false makes the check fail if setup never wrote the key.
		assertTrue(help.getSharedPreferences("camera", 0).getBoolean("icon_created", false));
		ViewGroup layer = help.findViewById(R.id.layer);
		// The pager is the first child of layer, and its own first child holds the pages.
		ViewGroup pages = (ViewGroup) ((ViewGroup) layer.getChildAt(0)).getChildAt(0);
		assertEquals(2, pages.getChildCount());
		assertNotNull(((ImageView) pages.getChildAt(0)).getDrawable());
		assertNull(((ImageView) pages.getChildAt(1)).getDrawable());
		assertEquals(2, layer.getChildCount()); // the close button is added last, on top
		// The child at index 1 is the close button.
		layer.getChildAt(1).performClick();
		assertTrue(help.isFinishing());

		// A fresh activity is needed because the first one is already finishing.
		BookahHelpActivity again = Robolectric.buildActivity(BookahHelpActivity.class).setup().get();
		swipe((PagingScrollView) ((ViewGroup) again.findViewById(R.id.layer)).getChildAt(0), 200, 100);
		assertTrue(again.isFinishing());
	}
}
