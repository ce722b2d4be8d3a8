package com.selritor.core;

import com.selritor.core.color.ColorClamp;

/**
 * Blend modes on single color channels. Every argument and result is a channel in 0..255; the
 * first argument is the base and the second the blend (layer) value.
 */
public final class BlendMath {

    /**
     * Soft light: darkens the base where the blend is below the middle, lightens it above.
     */
    public static int softLight(int base, int blend) {
        // (1 - 2b)a² + 2ba, on 0..255 values.
        return ColorClamp.clamp((255 - 2 * blend) * base * base / (255 * 255) + 2 * blend * base / 255);
    }

    /**
     * Overlay: multiplies where the base is dark and screens where it is light.
     */
    public static int overlay(int base, int blend) {
        if (base < 128) {
            return ColorClamp.clamp(2 * base * blend / 255);
        }
        return ColorClamp.clamp(255 - 2 * (255 - base) * (255 - blend) / 255);
    }

    /**
     * Screen: the inverse of multiplying the inverses, so the result is never darker than either.
     */
    public static int screen(int base, int blend) {
        return ColorClamp.clamp(255 - (255 - base) * (255 - blend) / 255);
    }

    /**
     * Darken: the darker of the two.
     */
    public static int darken(int base, int blend) {
        return Math.min(base, blend);
    }

    /**
     * Average: the mean of the two.
     */
    public static int average(int base, int blend) {
        return (base + blend) / 2;
    }

    /**
     * Blends a channel with a fixed color channel by multiplying them, so the result tints the
     * channel toward the fixed value and never lightens it.
     */
    public static int blend(int base, int blend) {
        return base * blend / 255;
    }

    /**
     * Combines an effect result with the source channel it came from, weighted two parts effect to
     * one part source.
     *
     * @param effect the effect result
     * @param source the source channel
     */
    public static int weight(int effect, int source) {
        return (effect * 2 + source) / 3;
    }

    /**
     * The luminance of a color, with the ITU-R BT.601 weights.
     */
    public static int luminance(int r, int g, int b) {
        return ColorClamp.clamp((r * 299 + g * 587 + b * 114) / 1000);
    }

}
