package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "border-color" (ARGB).
 */
public class BorderColorStyle extends AbsStyle<Integer> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<BorderColorStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new BorderColorStyle(name, t, StyleParser.readColor(t)), StyleSet::setBorderColor);

    public BorderColorStyle(String name, String cssValueText, Integer value) {
        setStyle(name, cssValueText, value);
    }
}
