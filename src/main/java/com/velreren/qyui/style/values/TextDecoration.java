package com.velreren.qyui.style.values;

/**
 * The "text-decoration" of a text: none, underline or a line through it.
 */
public enum TextDecoration {
    NONE, UNDERLINE, THROUGHLINE;

    /** "none", "underline", "line-through" / "through-line"; null for an unknown value. */
    public static TextDecoration parse(String value) {
        if (value == null) {
            return null;
        }
        switch (value.trim().toLowerCase().replace('_', '-')) {
            case "none":
                return NONE;
            case "underline":
                return UNDERLINE;
            case "line-through":
            case "through-line":
            case "throughline":
                return THROUGHLINE;
            default:
                return null;
        }
    }
}
