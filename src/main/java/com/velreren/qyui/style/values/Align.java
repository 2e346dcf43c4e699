package com.velreren.qyui.style.values;

/**
 * Where a view or its content is placed ("align", "inner-align", "text-align").
 */
public enum Align {
    LEFT, TOP, RIGHT, BOTTOM, CENTER, CENTER_HORIZONTAL, CENTER_VERTICAL;

    /** "left", "center-vertical", "center_horizontal", ...; null for an unknown value. */
    public static Align parse(String value) {
        if (value == null) {
            return null;
        }
        switch (value.trim().toLowerCase().replace('_', '-')) {
            case "left":
            case "start":
                return LEFT;
            case "top":
                return TOP;
            case "right":
            case "end":
                return RIGHT;
            case "bottom":
                return BOTTOM;
            case "center":
                return CENTER;
            case "center-horizontal":
                return CENTER_HORIZONTAL;
            case "center-vertical":
                return CENTER_VERTICAL;
            default:
                return null;
        }
    }
}
