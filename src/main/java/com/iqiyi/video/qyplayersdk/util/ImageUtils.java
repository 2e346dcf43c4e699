package com.iqiyi.video.qyplayersdk.util;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Image helpers of the player SDK.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Builds a bitmap of the given size and config from raw pixel bytes, as the player core
     * hands them over for a captured frame. Returns null when the data is missing, the size is
     * not positive or the bytes are too few for the size.
     */
    public static Bitmap bytes2Bitmap(byte[] data, int width, int height, Bitmap.Config config) {
        if (data == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap.Config cfg = config != null ? config : Bitmap.Config.ARGB_8888;
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, cfg);
            if (data.length < bitmap.getByteCount()) {
                bitmap.recycle();
                return null;
            }
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data, 0, bitmap.getByteCount()));
            return bitmap;
        } catch (RuntimeException | OutOfMemoryError e) {
            return null;
        }
    }
}
