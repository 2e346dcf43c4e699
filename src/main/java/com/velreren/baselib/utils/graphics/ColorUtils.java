package com.velreren.baselib.utils.graphics;

/**
 * Colour parsing and alpha (those of calc.ColorUtil).
 */
public class ColorUtils {

    private ColorUtils() {
    }

    public static int parseColor(String color) {
        return com.velreren.baselib.utils.calc.ColorUtil.parseColor(color);
    }

    public static int alphaColor(float alpha, int color) {
        return com.velreren.baselib.utils.calc.ColorUtil.alphaColor(alpha, color);
    }
}
