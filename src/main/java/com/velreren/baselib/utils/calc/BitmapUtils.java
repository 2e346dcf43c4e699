package com.velreren.baselib.utils.calc;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap blur, masks, saving and compression.
 */
public class BitmapUtils {

    /** Images are compressed until they are at most this many bytes. */
    private static final int MAX_COMPRESSED_BYTES = 100 * 1024;

    private BitmapUtils() {
    }

    public static Bitmap createBlurBitmap(Bitmap source, int radius) {
        return com.velreren.baselib.utils.bitmap.BitmapUtils.blur(source, radius);
    }

    public static void addMask(Bitmap bitmap, int maskColor) {
        com.velreren.baselib.utils.bitmap.BitmapUtils.applyMaskColor(bitmap, maskColor);
    }

    /** Saves the bitmap as a JPEG file; false when it can't be written. */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (path == null || bitmap == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The bitmap re-encoded as a JPEG of at most 100 KB (quality lowered step by step). */
    public static Bitmap compressImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_COMPRESSED_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
