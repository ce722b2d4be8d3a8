package com.selritor.core.color;

/**
 * Keeps a color channel inside the range a packed ARGB byte can hold.
 */
public final class ColorClamp {

    /**
     * Clamps a channel value.
     *
     * @param value the channel value, possibly out of range
     * @return the value limited to 0..255
     */
    public static int clamp(int value) {
        if (value < 0) {
            return 0;
        } else if (value > 255) {
            return 255;
        }
        return value;
    }

}
