package com.velreren.qyui.style.unit;

import android.text.TextUtils;

/**
 * The size that the css parser reads: "12px" (design px, scaled to the screen), "12pt" (screen
 * pixels), "12dp", "50%", "30vw"/"30vh" (relative to the other side), "2em" and "auto". A bare
 * number is taken as design px. Equal sizes are equal, so they can key a cache.
 */
public class StyleSize extends RatioValue {

    private static final long serialVersionUID = 1L;

    public StyleSize(float size, Unit unit) {
        super(size, unit);
    }

    /**
     * @throws IllegalArgumentException for an empty value or one that is not a number with a unit
     */
    public static StyleSize parse(String cssValue) {
        if (TextUtils.isEmpty(cssValue) || TextUtils.isEmpty(cssValue.trim())) {
            throw new IllegalArgumentException("empty size");
        }
        String v = cssValue.trim().toLowerCase();
        if ("auto".equals(v)) {
            return new StyleSize(0, Unit.AUTO);
        }
        if (v.endsWith("%")) {
            return new StyleSize(number(v, 1) / 100f, Unit.PERCENT);
        }
        if (v.endsWith("vw") || v.endsWith("vh")) {
            return new StyleSize(number(v, 2) / 100f, Unit.RELATIVE);
        }
        if (v.endsWith("em")) {
            return new StyleSize(number(v, 2), Unit.EM);
        }
        if (v.endsWith("pt")) {
            return new StyleSize(number(v, 2), Unit.EXACT);
        }
        if (v.endsWith("dip")) {
            return new StyleSize(dpToPx(number(v, 3)), Unit.EXACT);
        }
        if (v.endsWith("dp")) {
            return new StyleSize(dpToPx(number(v, 2)), Unit.EXACT);
        }
        float px = v.endsWith("px") ? number(v, 2) : number(v, 0);
        // a one pixel line stays one pixel
        return new StyleSize(px == 1f ? 1f : designPxToPx(px), Unit.EXACT);
    }

    public static StyleSize fromString(String cssValue) {
        return parse(cssValue);
    }

    private static float number(String value, int unitLength) {
        return Float.parseFloat(value.substring(0, value.length() - unitLength).trim());
    }
}
