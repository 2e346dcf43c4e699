package com.velreren.qyui.style.css;

import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "border-radius": "4px" for all corners, or "4px 4px 0 0" (top left, top right, bottom right,
 * bottom left).
 */
public class BorderRadiusStyle extends com.velreren.qyui.style.attribute.BorderRadiusStyle {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<BorderRadiusStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new BorderRadiusStyle(name, t, StyleParser.readCorners(t)), StyleSet::setBorderRadius);

    public BorderRadiusStyle(String name, String cssValueText, float[] value) {
        super(name, cssValueText, value);
    }
}
