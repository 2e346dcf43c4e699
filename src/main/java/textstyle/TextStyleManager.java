package textstyle;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

import danmaku.model.TextStyle;

/**
 * Keeps one text style per colour: the colour with a black outline, or a white one when the
 * colour is dark.
 */
public class TextStyleManager {
    private static final TextStyleManager INSTANCE = new TextStyleManager();
    private final Map<Integer, TextStyle> styles = new HashMap<>();

    public static TextStyleManager getInstance() {
        return INSTANCE;
    }

    public synchronized TextStyle getStyle(int color) {
        TextStyle style = styles.get(color);
        if (style == null) {
            style = new TextStyle(color, isDark(color) ? Color.WHITE : Color.BLACK);
            styles.put(color, style);
        }
        return style;
    }

    private static boolean isDark(int color) {
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance < 64;
    }
}
