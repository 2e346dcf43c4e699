package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "background-press-color": the background colour while pressed (ARGB).
 */
public class BackgroundPressColorStyle extends AbsStyle<Integer> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<BackgroundPressColorStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new BackgroundPressColorStyle(name, t, StyleParser.readColor(t)), StyleSet::setBackgroundPressedColor);

    public BackgroundPressColorStyle(String name, String cssValueText, Integer value) {
        setStyle(name, cssValueText, value);
    }
}
