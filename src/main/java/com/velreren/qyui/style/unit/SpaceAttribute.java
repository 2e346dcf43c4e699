package com.velreren.qyui.style.unit;

/**
 * The value of a "margin" or "padding" style: its four sides (see {@link StyleSpacing}).
 */
public class SpaceAttribute extends Spacing {

    private static final long serialVersionUID = 1L;

    public SpaceAttribute(StyleSize left, StyleSize top, StyleSize right, StyleSize bottom) {
        super(left, top, right, bottom);
    }

    /** "10px", "10px 20px", ... (see {@link StyleSpacing#parseSides(String)}). */
    public static SpaceAttribute parse(String cssValue) {
        StyleSize[] s = parseSides(cssValue);
        return new SpaceAttribute(s[0], s[1], s[2], s[3]);
    }

    /** A copy with one side ("left", "top", "right" or "bottom") replaced. */
    public SpaceAttribute withSide(String side, StyleSize size) {
        switch (side) {
            case "left":
                return new SpaceAttribute(size, top, right, bottom);
            case "top":
                return new SpaceAttribute(left, size, right, bottom);
            case "right":
                return new SpaceAttribute(left, top, size, bottom);
            case "bottom":
                return new SpaceAttribute(left, top, right, size);
            default:
                return this;
        }
    }
}
