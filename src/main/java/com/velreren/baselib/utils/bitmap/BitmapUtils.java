package com.velreren.baselib.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Blur and colour masks for backdrop images.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * A blurred copy of the bitmap: a box blur of the given radius (in pixels), run twice in each
     * direction. The source is left unchanged.
     */
    public static Bitmap blur(Bitmap source, int radius) {
        if (source == null || radius < 1) {
            return source;
        }
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    public static Bitmap fastBlur(Bitmap source, int radius) {
        return blur(source, radius);
    }

    /** One box-blur pass along rows (horizontal) or columns, from {@code in} into {@code out}. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, green = 0, blue = 0;
            int count = 0;
            for (int i = -r; i <= r; i++) {
                int idx = index(line, clamp(i, length), w, horizontal);
                int c = in[idx];
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                green += (c >> 8) & 0xff;
                blue += c & 0xff;
                count++;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, w, horizontal)] = (int) ((a / count) << 24 | (red / count) << 16
                        | (green / count) << 8 | (blue / count));
                int leave = in[index(line, clamp(i - r, length), w, horizontal)];
                int enter = in[index(line, clamp(i + r + 1, length), w, horizontal)];
                a += (enter >>> 24) - (leave >>> 24);
                red += ((enter >> 16) & 0xff) - ((leave >> 16) & 0xff);
                green += ((enter >> 8) & 0xff) - ((leave >> 8) & 0xff);
                blue += (enter & 0xff) - (leave & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int pos, int w, boolean horizontal) {
        return horizontal ? line * w + pos : pos * w + line;
    }

    /** Paints {@code maskColor} (usually translucent) over the bitmap in place. */
    public static void applyMaskColor(Bitmap bitmap, int maskColor) {
        if (bitmap == null || !bitmap.isMutable()) {
            return;
        }
        new Canvas(bitmap).drawColor(maskColor);
    }
}
