package com.selritor.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes drawables subsampled to about the size they will be shown at.
 */
public final class ScaledBitmapDecoder {

    /**
     * Decodes a drawable, subsampled by the largest power of two that keeps it at least
     * width by height.
     *
     * @param res the resources holding the drawable
     * @param resId the drawable's id
     * @param width the smallest width wanted
     * @param height the smallest height wanted
     * @return the decoded bitmap, or null if it could not be decoded
     */
    public static Bitmap decodeSampled(Resources res, int resId, int width, int height) {
        // The first pass reads only the size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Halving stops before either side would fall below the size wanted.
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width
                && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(res, resId, options);
    }

}
