package com.velreren.qyui.style.css;

import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "selected-color": the text colour while selected (ARGB).
 */
public class SelectedColorStyle extends ColorStyle {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<SelectedColorStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new SelectedColorStyle(name, t, StyleParser.readColor(t)), StyleSet::setSelectedColor);

    public SelectedColorStyle(String name, String cssValueText, Integer value) {
        super(name, cssValueText, value);
    }
}
