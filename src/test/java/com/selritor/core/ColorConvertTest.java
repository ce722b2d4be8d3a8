/*
 * Checks that rgbToHsv gives a hue in radians within one turn, that hsvToColor turns the result
 * back into the same opaque color, and that hues of a turn or more wrap around.
 */
package com.selritor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ColorConvertTest {

	private static final float TURN = (float) (2 * Math.PI);

	@Test
	public void rgbToHsvAndBackGivesTheSameColor() {
		float[] hsb = new float[3];
		// Steps of 17 reach 255 exactly, since 15 × 17 = 255, so each channel's two extremes are
		// covered.
		for (int r = 0; r < 256; r += 17)
			for (int g = 0; g < 256; g += 17)
				for (int b = 0; b < 256; b += 17) {
					ColorConvert.rgbToHsv(r, g, b, hsb);
					assertTrue(hsb[0] >= 0 && hsb[0] < TURN);
					assertEquals(0xff000000 | r << 16 | g << 8 | b, ColorConvert.hsvToColor(hsb[0], hsb[1], hsb[2]));
				}
		ColorConvert.rgbToHsv(0, 0, 255, hsb);
		assertEquals(TURN * 2 / 3, hsb[0], 1e-5);
		assertEquals(1, hsb[1], 0);
		assertEquals(1, hsb[2], 0);
	}

	@Test
	public void hueOfATurnOrMoreWraps() {
		assertEquals(0xffff0000, ColorConvert.hsvToColor(TURN, 1, 1));
		assertEquals(0xff00ff00, ColorConvert.hsvToColor(TURN + TURN / 3, 1, 1));
		assertEquals(0xff0000ff, ColorConvert.hsvToColor(2 * TURN + TURN * 2 / 3, 1, 1));
	}
}
