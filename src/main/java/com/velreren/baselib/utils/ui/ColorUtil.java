package com.velreren.baselib.utils.ui;

/**
 * Colour parsing (that of calc.ColorUtil).
 */
public class ColorUtil {

    private ColorUtil() {
    }

    public static int parseColor(String color) {
        return com.velreren.baselib.utils.calc.ColorUtil.parseColor(color);
    }

    public static int parseColor(String color, int defaultColor) {
        return com.velreren.baselib.utils.calc.ColorUtil.parseColor(color, defaultColor);
    }
}
