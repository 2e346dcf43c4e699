package com.velreren.animation.layer.internal;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/** Helpers of the layer engine: dimensions written in layer JSON, colours, view ids. */
public final class Utils {

    private Utils() {
    }

    /**
     * A dimension of layer JSON in pixels: "match_parent" and "wrap_content" (or nothing) give the
     * layout constants; a number ends in "px", "sp" or "dp" ("dip"), and a bare number is in dp.
     * A value that does not parse gives WRAP_CONTENT.
     */
    public static int getDimenInPx(Context context, String dimen) {
        if (dimen == null) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        String value = dimen.trim().toLowerCase();
        if (value.isEmpty() || "wrap_content".equals(value)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if ("match_parent".equals(value) || "fill_parent".equals(value)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        int unit = TypedValue.COMPLEX_UNIT_DIP;
        if (value.endsWith("px")) {
            unit = TypedValue.COMPLEX_UNIT_PX;
            value = value.substring(0, value.length() - 2);
        } else if (value.endsWith("sp")) {
            unit = TypedValue.COMPLEX_UNIT_SP;
            value = value.substring(0, value.length() - 2);
        } else if (value.endsWith("dip")) {
            value = value.substring(0, value.length() - 3);
        } else if (value.endsWith("dp")) {
            value = value.substring(0, value.length() - 2);
        }
        try {
            float number = Float.parseFloat(value.trim());
            return Math.round(TypedValue.applyDimension(unit, number, context.getResources().getDisplayMetrics()));
        } catch (NumberFormatException e) {
            L.e("bad dimension: " + dimen, e);
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /** A colour of layer JSON ("#RRGGBB", "#AARRGGBB" or a colour name); transparent if it does not parse. */
    public static int parseColorSafely(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            L.e("bad color: " + color, e);
            return Color.TRANSPARENT;
        }
    }

    public static int generateViewId() {
        return View.generateViewId();
    }
}
