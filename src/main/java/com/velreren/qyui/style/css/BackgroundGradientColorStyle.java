package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "background-gradient-color": the colours of a background gradient, first to last.
 */
public class BackgroundGradientColorStyle extends AbsStyle<int[]> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<BackgroundGradientColorStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new BackgroundGradientColorStyle(name, t, StyleParser.readColors(t)), StyleSet::setBackgroundGradient);

    public BackgroundGradientColorStyle(String name, String cssValueText, int[] value) {
        setStyle(name, cssValueText, value);
    }
}
