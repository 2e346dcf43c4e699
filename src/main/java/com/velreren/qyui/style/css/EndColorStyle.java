package com.velreren.qyui.style.css;

import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "end-color": the last colour of a background gradient (ARGB).
 */
public class EndColorStyle extends com.velreren.qyui.style.attribute.EndColorStyle {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<EndColorStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new EndColorStyle(name, t, StyleParser.readColor(t)), StyleSet::setEndColor);

    public EndColorStyle(String name, String cssValueText, Integer value) {
        super(name, cssValueText, value);
    }
}
