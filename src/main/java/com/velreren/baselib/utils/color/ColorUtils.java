package com.velreren.baselib.utils.color;

/**
 * Colour parsing and alpha helpers (those of calc.ColorUtil).
 */
public class ColorUtils {

    private ColorUtils() {
    }

    public static int parseColor(String color) {
        return com.velreren.baselib.utils.calc.ColorUtil.parseColor(color);
    }

    public static int parseColor(String color, int defaultColor) {
        return com.velreren.baselib.utils.calc.ColorUtil.parseColor(color, defaultColor);
    }

    public static int applyAlpha(float alpha, int color) {
        return com.velreren.baselib.utils.calc.ColorUtil.alphaColor(alpha, color);
    }
}
