package com.velreren.qyui.style.css;

import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "start-color": the first colour of a background gradient (ARGB).
 */
public class StartColorStyle extends com.velreren.qyui.style.attribute.StartColorStyle {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<StartColorStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new StartColorStyle(name, t, StyleParser.readColor(t)), StyleSet::setStartColor);

    public StartColorStyle(String name, String cssValueText, Integer value) {
        super(name, cssValueText, value);
    }
}
