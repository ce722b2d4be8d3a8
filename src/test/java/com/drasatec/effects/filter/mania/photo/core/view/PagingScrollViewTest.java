package com.drasatec.effects.filter.mania.photo.core.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PagingScrollViewTest {

	/** A drag from fromX released at toX, fed to the pager's own touch listener. */
	public static void swipe(PagingScrollView pager, float fromX, float toX) {
		pager.onTouch(pager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, fromX, 0, 0));
		pager.onTouch(pager, MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 0, 0));
	}

	@Test
	public void releaseMovesPastATenthOfAPageAndStaysWithinThePages() {
		int[] ends = {0}; // releases made on the last of 2 pages
		PagingScrollView pager = new PagingScrollView(RuntimeEnvironment.getApplication(), 2, 100);
		pager.setPageEndListener(() -> ends[0]++);
		swipe(pager, 200, 190); // exactly a tenth to the left: stays on page 0
		assertEquals(0, ends[0]);
		swipe(pager, 200, 189); // past it: page 1, the last
		assertEquals(1, ends[0]);
		swipe(pager, 200, 100); // no page past the last: still page 1
		assertEquals(2, ends[0]);
		swipe(pager, 200, 210); // exactly a tenth to the right: stays on page 1
		assertEquals(3, ends[0]);
		swipe(pager, 200, 211); // past it: page 0
		swipe(pager, 200, 300); // no page below 0
		assertEquals(3, ends[0]);
		swipe(pager, 200, 189); // one page on from 0 is the last again
		assertEquals(4, ends[0]);
		// A tap away from where that swipe started keeps the last page.
		pager.onTouch(pager, MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 300, 0, 0));
		pager.onTouch(pager, MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 300, 0, 0));
		assertEquals(5, ends[0]);
	}
}
