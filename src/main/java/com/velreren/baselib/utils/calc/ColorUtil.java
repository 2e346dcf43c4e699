package com.velreren.baselib.utils.calc;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colour parsing and alpha helpers.
 */
public class ColorUtil {

    private ColorUtil() {
    }

    /** Parses "#RRGGBB", "#AARRGGBB" or a colour name; 0 (transparent) when it can't. */
    public static int parseColor(String color) {
        return parseColor(color, 0);
    }

    /** Parses the colour, or returns {@code defaultColor}; a missing "#" is added. */
    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        String c = color.trim();
        if (!c.startsWith("#") && (c.length() == 6 || c.length() == 8) && c.matches("[0-9a-fA-F]+")) {
            c = "#" + c;
        }
        try {
            return Color.parseColor(c);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /** The same as {@link #parseColor(String, int)}. */
    public static int parseColorOrDefault(String color, int defaultColor) {
        return parseColor(color, defaultColor);
    }

    /** {@code color} with its alpha set to {@code alpha} (0 to 1). */
    public static int alphaColor(float alpha, int color) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return (a << 24) | (color & 0x00ffffff);
    }

    public static int applyAlpha(float alpha, int color) {
        return alphaColor(alpha, color);
    }

    /** {@code color} with its own alpha multiplied by {@code factor}. */
    public static int adjustAlpha(int color, float factor) {
        int a = Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, factor)));
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** The colour halfway between the two, channel by channel. */
    public static int getMedianColor(int from, int to) {
        return Color.argb((Color.alpha(from) + Color.alpha(to)) / 2,
                (Color.red(from) + Color.red(to)) / 2,
                (Color.green(from) + Color.green(to)) / 2,
                (Color.blue(from) + Color.blue(to)) / 2);
    }
}
