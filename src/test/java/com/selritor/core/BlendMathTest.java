/*
 * Checks each BlendMath mode against its formula on the nine base and blend pairs drawn from 0,
 * 128 and 255, and checks luminance on white, black, pure green and pure blue.
 */
package com.selritor.core;

import static org.junit.Assert.assertEquals;

import java.util.function.DoubleBinaryOperator;
import java.util.function.IntBinaryOperator;

import org.junit.Test;

public class BlendMathTest {

	private static final int[] EDGES = {0, 128, 255};

	/** Compares a mode with its formula on 0..1 values, for base and blend at 0, 128 and 255. */
	private static void check(String mode, IntBinaryOperator actual, DoubleBinaryOperator formula) {
		for (int a : EDGES)
			for (int b : EDGES)
				assertEquals(mode + "(" + a + ", " + b + ")",
						255 * formula.applyAsDouble(a / 255.0, b / 255.0), actual.applyAsInt(a, b), 1.0);
	}

	@Test
	public void blendModesAtTheEdges() {
		check("softLight", BlendMath::softLight, (a, b) -> (1 - 2 * b) * a * a + 2 * b * a);
		check("overlay", BlendMath::overlay, (a, b) -> a < 0.5 ? 2 * a * b : 1 - 2 * (1 - a) * (1 - b));
		check("screen", BlendMath::screen, (a, b) -> 1 - (1 - a) * (1 - b));
		check("darken", BlendMath::darken, Math::min);
		check("average", BlendMath::average, (a, b) -> (a + b) / 2);
		check("blend", BlendMath::blend, (a, b) -> a * b);
		check("weight", BlendMath::weight, (a, b) -> (2 * a + b) / 3);
		assertEquals(255, BlendMath.luminance(255, 255, 255));
		assertEquals(0, BlendMath.luminance(0, 0, 0));
		assertEquals(149, BlendMath.luminance(0, 255, 0));
		assertEquals(29, BlendMath.luminance(0, 0, 255));
	}
}
