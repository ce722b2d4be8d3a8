/*
 * Checks that an effect returns a new bitmap and leaves its argument unchanged once init has been
 * given a context, and that before init it hands back the same bitmap it was given.
 */
package com.selritor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class PhotoEffectTest {

	/**
	 * Red varies by column (0 to 224) and green by row (255, 195, 135, 75), while blue stays 90,
	 * so no pixel has two equal channels and a gray result can be told apart from the source.
	 */
	private static Bitmap gradient() {
		Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 4; y++)
				bitmap.setPixel(x, y, Color.rgb(x * 32, 255 - y * 60, 90));
		return bitmap;
	}

	@Test
	public void applyReturnsANewBitmapAndLeavesItsArgument() {
		PhotoEffect.init(RuntimeEnvironment.getApplication());
		Bitmap src = gradient();
		Bitmap result = PhotoEffect.GRAYSCALE.apply(src);
		assertNotSame(src, result);
		assertTrue(src.sameAs(gradient()));
		assertFalse(result.sameAs(src));
		// At (5, 2) the source has red 160, green 135 and blue 90, so equal channels there come
		// from the effect.
		int pixel = result.getPixel(5, 2);
		assertEquals(Color.red(pixel), Color.green(pixel));
		assertEquals(Color.green(pixel), Color.blue(pixel));
	}

	/**
	 * Static state lives as long as the Robolectric sandbox; legacy graphics gives this test a
	 * sandbox of its own, where nothing has called init.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void beforeInitApplyHandsBackItsArgument() {
		Bitmap src = gradient();
		assertSame(src, PhotoEffect.DISCO.apply(src));
		assertSame(src, PhotoEffect.V_GOLDEN.apply(src));
	}
}
