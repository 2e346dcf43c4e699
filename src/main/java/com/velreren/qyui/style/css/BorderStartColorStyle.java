package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "border-start-color": the first colour of a gradient border (ARGB).
 */
public class BorderStartColorStyle extends AbsStyle<Integer> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<BorderStartColorStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new BorderStartColorStyle(name, t, StyleParser.readColor(t)), StyleSet::setBorderStartColor);

    public BorderStartColorStyle(String name, String cssValueText, Integer value) {
        setStyle(name, cssValueText, value);
    }
}
