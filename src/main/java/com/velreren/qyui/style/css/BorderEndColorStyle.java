package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "border-end-color": the last colour of a gradient border (ARGB).
 */
public class BorderEndColorStyle extends AbsStyle<Integer> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<BorderEndColorStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new BorderEndColorStyle(name, t, StyleParser.readColor(t)), StyleSet::setBorderEndColor);

    public BorderEndColorStyle(String name, String cssValueText, Integer value) {
        setStyle(name, cssValueText, value);
    }
}
