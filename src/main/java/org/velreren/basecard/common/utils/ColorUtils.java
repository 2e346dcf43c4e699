/*
 * Converts color strings into Android int colors. parseColor(String) first tries the platform
 * parser and falls back to parseRGBColor for rgb(r,g,b) or rgba(r,g,b,a) text. Empty input or text
 * neither parser accepts yields 0, which is fully transparent black.
 */
package org.velreren.basecard.common.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.velreren.baselib.utils.calc.ColorUtil;

import java.math.BigDecimal;

import org.velreren.basecard.common.statics.CardContext;

public class ColorUtils {

    private ColorUtils() {
    }
    /**
     * @param color         colorString 比如"#333333"
     * @param defaultColor  默认的int型Color值
     * @return  返回int型Color值
     */
    public static int parseColor (String color, int defaultColor) {
        return ColorUtil.parseColor(color, defaultColor);
    }

    /**
     * 将color string转换成为int color, 比如"#333333"
     *
     * @param color 给定的色值字符串，比如 #333333
     * @return 对应的Java color值.
     */
    public static Integer parseColor(String color) {
        Integer colorInt = 0;//default value
        if (!TextUtils.isEmpty(color)) {
            try {
                colorInt = Color.parseColor(color);
            } catch (Exception e) {
                colorInt = parseRGBColor(color);
            }
        }
        return colorInt;
    }

    private static int parseRGBColor(String color) {
        try {
            if (color.contains("rgb") || color.contains("rgba")) {
                // Keeps only the text between the first '(' and the first ')', so "rgba(10, 20,
                // 30, 0.5)" becomes "10, 20, 30, 0.5".
                color = color.substring(color.indexOf('(') + 1, color.indexOf(')'));
                String[] rgb = color.split(",");
                if (rgb.length == 3 || rgb.length == 4) {
                    Integer r = Integer.valueOf(rgb[0].trim());
                    Integer g = Integer.valueOf(rgb[1].trim());
                    Integer b = Integer.valueOf(rgb[2].trim());
                    int a = 255;
                    if (rgb.length == 4) {
                        // Alpha is given as a fraction, scaled to 0..255 and truncated: 0.5 times
                        // 255 is 127.5, which becomes 127.
                        BigDecimal aTemp = BigDecimal.valueOf(Float.parseFloat(rgb[3].trim())).multiply(BigDecimal.valueOf(255));
                        a = aTemp.intValue();
                    }
                    return Color.argb(a, r, g, b);
                }
            }
        } catch (Exception e) {
            // In debug builds, malformed input throws out through parseColor to its caller;
            // otherwise it falls through to return 0.
            if (CardContext.isDebug()) {
                throw e;
            }
        }
        return 0;
    }
}
