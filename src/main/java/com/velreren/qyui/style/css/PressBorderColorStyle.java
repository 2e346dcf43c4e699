package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "press-border-color" (ARGB).
 */
public class PressBorderColorStyle extends AbsStyle<Integer> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<PressBorderColorStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new PressBorderColorStyle(name, t, StyleParser.readColor(t)), StyleSet::setPressBorderColor);

    public PressBorderColorStyle(String name, String cssValueText, Integer value) {
        setStyle(name, cssValueText, value);
    }
}
