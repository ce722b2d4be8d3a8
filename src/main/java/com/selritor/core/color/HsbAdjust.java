package com.selritor.core.color;

import com.selritor.core.ColorConvert;

/**
 * This filter changes an image's hue, saturation, and/or brightness.
 * To do this, it converts each pixel's color into an HSB triple. 
 * Then it sums the initial HSB values with the values the user has specified, encoded as a vector in a HsbAdjust object.
 * Finally, it converts the HSB triple back into a RGB value.
 */
public final class HsbAdjust extends ColorEffect {

    /**
     * The hue shift. The initial hue is summed with this value.
     */
    public float hueShift;

    /**
     * The saturation shift. The initial saturation is summed with this value.
     */
    public float saturationShift;

    /**
     * The brightness shift. The initial brightness is summed with this value.
     */
    public float brightnessShift;


    /**
     * Buffers the intermediate HSB triple.
     */
    private float hsb[] = new float[3];
    
	/**
	 * Constructs a new HsbAdjust color effect.
	 * 
	 * @param hueShift the hue shift. The initial hue is summed with this value.
     * @param saturationShift the saturation shift. The initial saturation is summed with this value.
     * @param brightnessShift brightness shift. The initial brightness is summed with this value.
	 */
	public HsbAdjust(float hueShift, float saturationShift, float brightnessShift) {
		this.hueShift = hueShift;
		this.saturationShift = saturationShift;
		this.brightnessShift = brightnessShift;
	}

	/**
	 * Constructs a new HsbAdjust color effect with null hue/saturation/brightness shift values.
	 */
	HsbAdjust() {
		this(0.0f, 0.0f, 0.0f);
	}

	@Override
	public final String toString() {
		return "Colors/Adjust HSB...";
	}

	public final int adjustColor(int pixel) {
        int alpha = pixel & 0xff000000;

        int r = (pixel >> 16) & 0xff;
        int g = (pixel >> 8) & 0xff;
        int b = pixel & 0xff;

        // The shared hsb buffer is overwritten on every call, so concurrent calls on one instance
        // would overwrite each other's intermediate values.
        ColorConvert.rgbToHsv(r, g, b, hsb);

        hsb[0] += hueShift;
        // Negative hues are raised by whole turns of 2π until they are non-negative; for example,
        // -0.5 becomes about 5.78.
        while (hsb[0] < 0) {
            hsb[0] += Math.PI * 2;
        }

        hsb[1] += saturationShift;
        // Saturation and brightness are clamped to 0..1 rather than wrapped, so 0.8 plus a 0.5
        // shift gives 1.
        if (hsb[1] < 0) {
            hsb[1] = 0;
        } else if (hsb[1] > 1) {
            hsb[1] = 1;
        }

        hsb[2] += brightnessShift;
        if (hsb[2] < 0) {
            hsb[2] = 0;
        } else if (hsb[2] > 1) {
            hsb[2] = 1;
        }

        // The mask drops any high byte returned by the converter, so only the input's original
        // alpha survives.
        pixel = ColorConvert.hsvToColor(hsb[0], hsb[1], hsb[2]) & 0xffffff;
        pixel |= alpha;

        return pixel;
	}
}
