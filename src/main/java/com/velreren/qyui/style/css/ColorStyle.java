package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "color" (ARGB).
 */
public class ColorStyle extends AbsStyle<Integer> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<ColorStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new ColorStyle(name, t, StyleParser.readColor(t)), StyleSet::setColor);

    public ColorStyle(String name, String cssValueText, Integer value) {
        setStyle(name, cssValueText, value);
    }
}
