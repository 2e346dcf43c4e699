package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "gradient-angle" of a background gradient in degrees.
 */
public class GradientAngleStyle extends AbsStyle<Integer> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<GradientAngleStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new GradientAngleStyle(name, t, StyleParser.readInt(t)), StyleSet::setGradientAngle);

    public GradientAngleStyle(String name, String cssValueText, Integer value) {
        setStyle(name, cssValueText, value);
    }
}
