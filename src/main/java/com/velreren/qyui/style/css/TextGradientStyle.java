package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "text-gradient": the colours of a text gradient, first to last.
 */
public class TextGradientStyle extends AbsStyle<int[]> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<TextGradientStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new TextGradientStyle(name, t, StyleParser.readColors(t)), StyleSet::setTextGradient);

    public TextGradientStyle(String name, String cssValueText, int[] value) {
        setStyle(name, cssValueText, value);
    }
}
