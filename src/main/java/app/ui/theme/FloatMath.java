/*
 * Passes a color and a float factor to ColorUtil.adjustAlpha and returns its result.
 */
package app.ui.theme;

import app.layout2.ColorUtil;

public abstract class FloatMath {
    public static int scale(int color, float value) {
        return ColorUtil.adjustAlpha(color, value);
    }
}
