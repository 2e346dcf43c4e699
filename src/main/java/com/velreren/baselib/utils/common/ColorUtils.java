package com.velreren.baselib.utils.common;

/**
 * Colour parsing (that of calc.ColorUtil).
 */
public class ColorUtils {

    private ColorUtils() {
    }

    public static int parseColor(String color, int defaultColor) {
        return com.velreren.baselib.utils.calc.ColorUtil.parseColor(color, defaultColor);
    }
}
