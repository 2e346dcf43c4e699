/*
 * Parses a color string, returning -1 on failure; -1 is also opaque white.
 */
package app.log3;

import android.graphics.Color;

public class ColorParser {

    public static int parseColor(String colorString) {
        int color = -1;
        try {
            color = Color.parseColor(colorString);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return color;
    }
}
