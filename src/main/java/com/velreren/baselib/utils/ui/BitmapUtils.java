package com.velreren.baselib.utils.ui;

import android.graphics.Bitmap;

/**
 * Blur and colour masks (those of bitmap.BitmapUtils).
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    public static Bitmap blur(Bitmap source, int radius) {
        return com.velreren.baselib.utils.bitmap.BitmapUtils.blur(source, radius);
    }

    public static void applyMaskColor(Bitmap bitmap, int maskColor) {
        com.velreren.baselib.utils.bitmap.BitmapUtils.applyMaskColor(bitmap, maskColor);
    }
}
