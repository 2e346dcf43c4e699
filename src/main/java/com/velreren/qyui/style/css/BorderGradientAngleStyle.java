package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "border-gradient-angle" in degrees.
 */
public class BorderGradientAngleStyle extends AbsStyle<Integer> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<BorderGradientAngleStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new BorderGradientAngleStyle(name, t, StyleParser.readInt(t)), null);

    public BorderGradientAngleStyle(String name, String cssValueText, Integer value) {
        setStyle(name, cssValueText, value);
    }
}
