package app.datetime;

import android.content.Context;

import com.velreren.baselib.utils.calc.ColorUtil;

import org.velreren.context.QyContext;

/**
 * Colour strings to colour ints ("#RRGGBB", "#AARRGGBB", a colour name), alpha helpers, and
 * colour resources looked up by name.
 */
public class ColorUtils2 {

    private ColorUtils2() {
    }

    /** Transparent (0) when the string is no colour. */
    public static int parseColor(String color) {
        return ColorUtil.parseColor(color);
    }

    public static int parseColor(String color, int defaultColor) {
        return ColorUtil.parseColor(color, defaultColor);
    }

    public static int toColor(String color) {
        return ColorUtil.parseColor(color);
    }

    public static int toColorInt(String color) {
        return ColorUtil.parseColor(color);
    }

    /** The colour with its alpha set to alpha (0 to 1). */
    public static int withAlpha(float alpha, int color) {
        return ColorUtil.alphaColor(alpha, color);
    }

    public static int applyAlpha(float alpha, int color) {
        return ColorUtil.alphaColor(alpha, color);
    }

    /** The app's colour resource of that name; 0 when there is none. */
    public static int getColorByName(String colorName) {
        Context context = QyContext.getAppContext();
        if (context == null || colorName == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier(colorName, "color", context.getPackageName());
        return id == 0 ? 0 : context.getResources().getColor(id);
    }
}
