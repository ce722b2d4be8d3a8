package com.selritor.core;

/**
 * Conversions between RGB and HSV. The hue is in radians, in [0, 2π); saturation and value are
 * in 0..1.
 */
public final class ColorConvert {

    private static final float TWO_PI = (float) (Math.PI * 2);

    /**
     * Converts a color given by its channels to HSV.
     *
     * @param r red, 0..255
     * @param g green, 0..255
     * @param b blue, 0..255
     * @param hsb receives hue (radians), saturation and value, in that order
     */
    public static void rgbToHsv(int r, int g, int b, float[] hsb) {
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        float delta = max - min;

        float hue = 0;
        if (delta > 0) {
            // The hue is found in sixths of a turn, then turned into radians.
            if (max == r) {
                hue = (g - b) / delta;
                if (hue < 0) {
                    hue += 6;
                }
            } else if (max == g) {
                hue = (b - r) / delta + 2;
            } else {
                hue = (r - g) / delta + 4;
            }
            hue *= TWO_PI / 6;
        }

        hsb[0] = hue;
        hsb[1] = max == 0 ? 0 : delta / max;
        hsb[2] = max / 255.0f;
    }

    /**
     * Converts an HSV triple to an opaque color.
     *
     * @param h hue in radians; values outside [0, 2π) are wrapped by whole turns
     * @param s saturation, 0..1
     * @param v value, 0..1
     * @return the opaque ARGB color
     */
    public static int hsvToColor(float h, float s, float v) {
        h %= TWO_PI;
        if (h < 0) {
            h += TWO_PI;
        }

        float sector = h / (TWO_PI / 6);
        int i = (int) sector;
        // Rounding can put the sector at exactly 6; that is the same as 0.
        if (i >= 6) {
            i = 0;
            sector = 0;
        }
        float f = sector - i;
        float p = v * (1 - s);
        float q = v * (1 - s * f);
        float t = v * (1 - s * (1 - f));

        float r, g, b;
        switch (i) {
            case 0: r = v; g = t; b = p; break;
            case 1: r = q; g = v; b = p; break;
            case 2: r = p; g = v; b = t; break;
            case 3: r = p; g = q; b = v; break;
            case 4: r = t; g = p; b = v; break;
            default: r = v; g = p; b = q; break;
        }

        return 0xff000000
                | (Math.round(r * 255) << 16)
                | (Math.round(g * 255) << 8)
                | Math.round(b * 255);
    }

}
