/*
 * Checks that DragTouchHandler clamps a dragged view inside the photo area. The left margin stays
 * between 0 and photo width minus view width, and the top margin stays between the offset given to
 * the constructor and offset plus photo height minus view height. bokehActive is static, so it is
 * cleared before the drag to make sure drags are handled.
 */
package com.drasatec.effects.filter.mania.photo.core.bokeh;

import static com.drasatec.effects.filter.mania.free.ThirdEditActivityTest.ev;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasatec.effects.filter.mania.free.ThirdEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DragTouchHandlerTest {

	@Test
	public void textStaysInsideThePhotoAndBelowTheTopBound() {
		RelativeLayout parent = new RelativeLayout(RuntimeEnvironment.getApplication());
		TextView text = new TextView(parent.getContext());
		parent.addView(text);
		// The 50x20 size set here is what the clamping subtracts from the photo size.
		text.layout(0, 0, 50, 20);
		// Photo 200x100 starting 10 px down.
		new DragTouchHandler(text, 10, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)).attachDragListener();
		ThirdEditActivity.bokehActive = false;
		text.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 0, 0));

		// A drag far up and left stops at left 0 and at top 10, the offset.
		text.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, -100, -100));
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) text.getLayoutParams();
		assertEquals(0, lp.leftMargin);
		assertEquals(10, lp.topMargin);

		// A drag far down and right stops at 150 (200 - 50) and at 90 (100 + 10 - 20).
		text.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 1000, 1000));
		lp = (RelativeLayout.LayoutParams) text.getLayoutParams();
		assertEquals(200 - 50, lp.leftMargin);
		assertEquals(100 + 10 - 20, lp.topMargin);
	}
}
