package blur;

import android.content.Context;
import android.graphics.Bitmap;

/** Softens a picture for backgrounds. */
public class BlurUtils {

    /**
     * A blurred copy of the bitmap: a box blur of the given radius (in pixels, 1-25), done on a
     * copy scaled down by four and scaled back up.
     */
    public static Bitmap blur(Context context, Bitmap origin, int radius) {
        if (origin == null) {
            return null;
        }
        int r = Math.max(1, Math.min(25, radius));
        int w = Math.max(1, origin.getWidth() / 4);
        int h = Math.max(1, origin.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(origin, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxPass(pixels, tmp, w, h, Math.max(1, r / 4), true);
        boxPass(tmp, pixels, w, h, Math.max(1, r / 4), false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return Bitmap.createScaledBitmap(out, origin.getWidth(), origin.getHeight(), true);
    }

    /** Averages each pixel with its neighbours along rows (or columns). */
    private static void boxPass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int outer = horizontal ? h : w;
        int inner = horizontal ? w : h;
        for (int o = 0; o < outer; o++) {
            for (int i = 0; i < inner; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(inner - 1, i + r); k++) {
                    int p = horizontal ? src[o * w + k] : src[k * w + o];
                    a += p >>> 24;
                    red += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                int idx = horizontal ? o * w + i : i * w + o;
                dst[idx] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
