package com.velreren.baselib.utils.common;

/**
 * Sets a colour's alpha (as calc.ColorUtil does).
 */
public class ColorAlphaUtils {

    private ColorAlphaUtils() {
    }

    public static int applyAlpha(float alpha, int color) {
        return com.velreren.baselib.utils.calc.ColorUtil.alphaColor(alpha, color);
    }
}
