package com.selritor.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.selritor.core.color.ColorClamp;
import com.selritor.core.color.HsbAdjust;
import com.selritor.core.color.RgbAdjust;

/**
 * Applies whole-image color treatments, each built from channel blends followed by an RGB and an
 * HSB adjustment.
 */
public class EffectProcessor {

    /**
     * The treatments the processor knows.
     */
    public enum ProcessStyle {
        ADORABLE, ANTIQUE, CHARMING, CUTE, DAZZLING, DELIGHTFUL, FASCINATING, PASSIONATE
    }

    /**
     * Constructs a new processor. The treatments are pure color math, so nothing is kept from the
     * context.
     *
     * @param context the context
     */
    public EffectProcessor(Context context) {
    }

    /**
     * Applies a treatment to a bitmap in place.
     *
     * @param bitmap a mutable bitmap
     * @param style the treatment
     */
    public void process(Bitmap bitmap, ProcessStyle style) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // The adjustments are built per call, since HsbAdjust buffers its work in the instance.
        // tintR, tintG and tintB are the fixed color each style blends with.
        RgbAdjust rgb;
        HsbAdjust hsb;
        int tintR, tintG, tintB;
        switch (style) {
            case ADORABLE:
                rgb = new RgbAdjust(0.05f, 0.0f, 0.05f);
                hsb = new HsbAdjust(0.0f, 0.1f, 0.05f);
                tintR = 255; tintG = 182; tintB = 193;
                break;
            case ANTIQUE:
                rgb = new RgbAdjust(0.1f, 0.0f, -0.1f);
                hsb = new HsbAdjust(0.0f, -0.2f, 0.0f);
                tintR = 112; tintG = 66; tintB = 20;
                break;
            case CHARMING:
                rgb = new RgbAdjust(0.0f, -0.05f, 0.05f);
                hsb = new HsbAdjust(0.0f, 0.15f, 0.0f);
                tintR = 60; tintG = 20; tintB = 80;
                break;
            case CUTE:
                rgb = new RgbAdjust(0.1f, 0.0f, 0.1f);
                hsb = new HsbAdjust(0.0f, 0.0f, 0.05f);
                tintR = 250; tintG = 200; tintB = 220;
                break;
            case DAZZLING:
                rgb = new RgbAdjust();
                hsb = new HsbAdjust(0.0f, 0.3f, 0.05f);
                tintR = 0; tintG = 0; tintB = 0;
                break;
            case DELIGHTFUL:
                rgb = new RgbAdjust();
                hsb = new HsbAdjust(0.05f, 0.1f, 0.0f);
                tintR = 255; tintG = 230; tintB = 150;
                break;
            case FASCINATING:
                rgb = new RgbAdjust(-0.05f, 0.0f, 0.05f);
                hsb = new HsbAdjust(-0.1f, 0.0f, 0.0f);
                tintR = 40; tintG = 160; tintB = 170;
                break;
            default:
                rgb = new RgbAdjust(0.2f, -0.05f, -0.05f);
                hsb = new HsbAdjust(0.0f, 0.2f, 0.0f);
                tintR = 220; tintG = 40; tintB = 60;
                break;
        }

        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int alpha = pixel & 0xff000000;
            int r = (pixel >> 16) & 0xff;
            int g = (pixel >> 8) & 0xff;
            int b = pixel & 0xff;
            int gray;

            switch (style) {
                case ADORABLE:
                    r = BlendMath.softLight(r, tintR);
                    g = BlendMath.softLight(g, tintG);
                    b = BlendMath.softLight(b, tintB);
                    break;
                case ANTIQUE:
                    // Half the color is given up to gray before the sepia overlay.
                    gray = BlendMath.luminance(r, g, b);
                    r = BlendMath.overlay(BlendMath.average(gray, r), tintR);
                    g = BlendMath.overlay(BlendMath.average(gray, g), tintG);
                    b = BlendMath.overlay(BlendMath.average(gray, b), tintB);
                    break;
                case CHARMING:
                    r = BlendMath.screen(r, tintR);
                    g = BlendMath.screen(g, tintG);
                    b = BlendMath.screen(b, tintB);
                    break;
                case CUTE:
                    r = BlendMath.overlay(r, tintR);
                    g = BlendMath.overlay(g, tintG);
                    b = BlendMath.overlay(b, tintB);
                    break;
                case DAZZLING:
                    // Overlaying each channel with itself raises the contrast.
                    r = BlendMath.overlay(r, r);
                    g = BlendMath.overlay(g, g);
                    b = BlendMath.overlay(b, b);
                    break;
                case DELIGHTFUL:
                    r = BlendMath.weight(BlendMath.softLight(r, tintR), r);
                    g = BlendMath.weight(BlendMath.softLight(g, tintG), g);
                    b = BlendMath.weight(BlendMath.softLight(b, tintB), b);
                    break;
                case FASCINATING:
                    r = BlendMath.weight(BlendMath.overlay(r, tintR), r);
                    g = BlendMath.weight(BlendMath.overlay(g, tintG), g);
                    b = BlendMath.weight(BlendMath.overlay(b, tintB), b);
                    break;
                default:
                    // The darker of each channel and the luminance deepens the shadows before the
                    // red overlay.
                    gray = BlendMath.luminance(r, g, b);
                    r = BlendMath.overlay(BlendMath.darken(gray, r), tintR);
                    g = BlendMath.overlay(BlendMath.darken(gray, g), tintG);
                    b = BlendMath.overlay(BlendMath.darken(gray, b), tintB);
                    break;
            }

            pixel = alpha | ColorClamp.clamp(r) << 16 | ColorClamp.clamp(g) << 8 | ColorClamp.clamp(b);
            pixels[i] = hsb.adjustColor(rgb.adjustColor(pixel));
        }

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

}
