package com.selritor.core.color;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColorAdjustTest {

	private static final float TURN = (float) (2 * Math.PI);

	@Test
	public void hsbWrapsNegativeHueAndClampsSaturationAndBrightness() {
		// Red turned back by a third of a turn is blue, also when turned back one more whole turn.
		assertEquals(0x800000ff, new HsbAdjust(-TURN / 3, 0, 0).adjustColor(0x80ff0000));
		assertEquals(0xff0000ff, new HsbAdjust(-TURN - TURN / 3, 0, 0).adjustColor(0xffff0000));
		// Saturation 0.8 + 0.5 stops at 1; below 0 it stops at 0 (white at full brightness).
		assertEquals(0xffff0000, new HsbAdjust(0, 0.5f, 0).adjustColor(0xffff3333));
		assertEquals(0xffffffff, new HsbAdjust(0, -2, 0).adjustColor(0xffff3333));
		// Brightness stops at 1 and at 0.
		assertEquals(0xffff0000, new HsbAdjust(0, 0, 1).adjustColor(0xffc80000));
		assertEquals(0x40000000, new HsbAdjust(0, 0, -2).adjustColor(0x40c86432));
	}

	@Test
	public void rgbScalesByTruncationAndClamps() {
		// 101 * 1.5 = 151.5 keeps 151; 101 * 0.5 = 50.5 keeps 50; alpha is untouched.
		assertEquals(0x7f973207, new RgbAdjust(0.5f, -0.5f, 0).adjustColor(0x7f656507));
		// 200 * 2 stops at 255 and a negative scale at 0, without spilling into other channels.
		assertEquals(0xffff0040, new RgbAdjust(1, -2, 0).adjustColor(0xffc8c840));
	}
}
