package com.velreren.baselib.utils.ui;

/**
 * Colour parsing and alpha (those of calc.ColorUtil).
 */
public class ColorUtils {

    private ColorUtils() {
    }

    public static int parseColor(String color, int defaultColor) {
        return com.velreren.baselib.utils.calc.ColorUtil.parseColor(color, defaultColor);
    }

    public static int applyAlpha(float alpha, int color) {
        return com.velreren.baselib.utils.calc.ColorUtil.alphaColor(alpha, color);
    }
}
