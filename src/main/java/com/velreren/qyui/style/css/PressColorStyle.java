package com.velreren.qyui.style.css;

import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "press-color": the text colour while pressed (ARGB).
 */
public class PressColorStyle extends ColorStyle {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<PressColorStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new PressColorStyle(name, t, StyleParser.readColor(t)), StyleSet::setPressedColor);

    public PressColorStyle(String name, String cssValueText, Integer value) {
        super(name, cssValueText, value);
    }
}
