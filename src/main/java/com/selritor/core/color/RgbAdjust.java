package com.selritor.core.color;

/**
 * This filter adjusts an image's red, green, and blue components.
 * To do so, it simply multiplies each component by a user-supplied float.
 */
public final class RgbAdjust {

    public float redScale;
    public float greenScale;
    public float blueScale;

    /**
     * Constructs a new RgbAdjust color object, with null rgb shift values.
     */
    public RgbAdjust() {
        this(0.0f, 0.0f, 0.0f);
    }

    /**
     * Constructs a new RgbAdjust color object.
     * 
     * @param redShift red shift (e.g. 0.01f to increase red by 1%)
     * @param greenShift green shift (e.g. 0.01f to increase green by 1%)
     * @param blueShift blue shift (e.g. 0.01f to increase blue by 1%)
     */
    public RgbAdjust(float redShift, float greenShift, float blueShift) {
        // Shifts are turned into multipliers: 0.01f gives a scale of 1.01f, and zero shifts leave
        // every scale at 1.
        redScale = 1.0f + redShift;
        greenScale = 1.0f + greenShift;
        blueScale = 1.0f + blueShift;
    }

    @Override
    public final String toString() {
        return "Colors/Adjust RGB...";
    }

    /**
     * Adjust a color.
     */
    public final int adjustColor(int pixel) {
        // Alpha keeps its own byte position and is recombined untouched at the end.
        int alpha = pixel & 0xff000000;
        int r = (pixel >> 16) & 0xff;
        int g = (pixel >> 8) & 0xff;
        int b = pixel & 0xff;

        // The compound assignment casts the float product back to int by truncation: 100 * 1.015
        // is 101.5 and stores 101.
        r *= redScale;
        g *= greenScale;
        b *= blueScale;
        pixel = ColorClamp.clamp(r) << 16;
        pixel |= ColorClamp.clamp(g) << 8;
        pixel |= ColorClamp.clamp(b);

        pixel = alpha | pixel;
        return pixel;

    }

}
