package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "background-selected-color": the background colour while selected (ARGB).
 */
public class BackgroundSelectedColorStyle extends AbsStyle<Integer> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<BackgroundSelectedColorStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new BackgroundSelectedColorStyle(name, t, StyleParser.readColor(t)), StyleSet::setBackgroundSelectedColor);

    public BackgroundSelectedColorStyle(String name, String cssValueText, Integer value) {
        setStyle(name, cssValueText, value);
    }
}
