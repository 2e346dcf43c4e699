/*
 * Replaces a color's alpha channel while keeping its red, green and blue.
 */
package app.layout2;

import android.graphics.Color;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ColorUtil {
    private static Map<String, Integer> colorCache;
    static {
        colorCache = new ConcurrentHashMap(32);
    }

    public static int adjustAlpha(int color, float alpha) {
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        if (alpha < 0.0f) {
            alpha = 0.0f;
        }
        // Alpha is clamped to 0..1 and truncated, so 0.5 gives 127, not 128.
        return Color.argb((int) (alpha * 255.0f), Color.red(color), Color.green(color), Color.blue(color));
    }
}
