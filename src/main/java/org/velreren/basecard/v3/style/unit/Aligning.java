package org.velreren.basecard.v3.style.unit;

/**
 * Where a view, or the content inside it, is placed ("align", "inner-align", "text-align").
 */
public enum Aligning {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    CENTER,
    CENTER_HORIZONTAL,
    CENTER_VERTICAL,
    /** A value that is none of the above. */
    UNKNOWN;

    /** "left", "top", "right", "bottom", "center", "center-horizontal", "center-vertical" (case and "_" or "-" do not matter). */
    public static Aligning parse(String value) {
        if (value == null) {
            return UNKNOWN;
        }
        String v = value.trim().toLowerCase().replace('_', '-');
        switch (v) {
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
            case "middle":
                return CENTER;
            case "center-horizontal":
                return CENTER_HORIZONTAL;
            case "center-vertical":
                return CENTER_VERTICAL;
            default:
                return UNKNOWN;
        }
    }
}
