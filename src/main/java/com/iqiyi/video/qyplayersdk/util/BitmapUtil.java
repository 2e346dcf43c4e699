/*
 * Wraps raw pixel bytes in a new Bitmap of the given size and config; null or empty bytes return
 * null.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class BitmapUtil {
    public static Bitmap createBitmapFromBytes(byte[] bitmapBytes, int width, int height, Bitmap.Config config) {
        if (bitmapBytes == null || bitmapBytes.length == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        // The array must hold at least width*height*bytes-per-pixel, e.g. 32 bytes for a 4x2
        // ARGB_8888 bitmap, or the copy throws.
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bitmapBytes));
        return bitmap;
    }
}
