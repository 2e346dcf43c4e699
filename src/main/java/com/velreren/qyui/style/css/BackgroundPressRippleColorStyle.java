package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "background-press-ripple-color": the ripple colour while pressed (ARGB).
 */
public class BackgroundPressRippleColorStyle extends AbsStyle<Integer> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<BackgroundPressRippleColorStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new BackgroundPressRippleColorStyle(name, t, StyleParser.readColor(t)), StyleSet::setBackgroundPressedRippleColor);

    public BackgroundPressRippleColorStyle(String name, String cssValueText, Integer value) {
        setStyle(name, cssValueText, value);
    }
}
