/*
 * Pinches a 20-pixel bitmap inside a 200-pixel ZoomImageView with two-finger touch events and
 * reads the drawn size back through box, checking that the scale is held between 0.5 and 4.
 */
package com.tordeto.widget;

import static com.drasatec.effects.filter.mania.free.ThirdEditActivityTest.box;
import static com.drasatec.effects.filter.mania.free.ThirdEditActivityTest.ev;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoomImageViewTest {

	@Test
	public void pinchScaleStaysBetweenHalfAndFour() {
		Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		ZoomImageView view = new ZoomImageView(RuntimeEnvironment.getApplication(), bitmap, 200, 200);
		view.layout(0, 0, 200, 200);
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 90, 100));
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				90, 100, 110, 100));

		// The span grows from 20 to 200: times 10, held at 4.
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 0, 100, 200, 100));
		// Held at scale 4, the 20-pixel bitmap spans 20 × 4 = 80 pixels.
		assertEquals(80, box(view, null).width() + 1);

		// The span shrinks from 200 to 10: 4 times 0.05, held at 0.5.
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 95, 100, 105, 100));
		// The shrink is applied to the held scale of 4, not to 10, so 4 × 0.05 = 0.2 is raised to
		// 0.5 and the bitmap spans 20 × 0.5 = 10.
		assertEquals(10, box(view, null).width() + 1);
	}
}
