package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "center-y": the vertical centre of a gradient, 0 to 1.
 */
public class CenterYStyle extends AbsStyle<Float> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<CenterYStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new CenterYStyle(name, t, StyleParser.readFloat(t)), StyleSet::setGradientCenterY);

    public CenterYStyle(String name, String cssValueText, Float value) {
        setStyle(name, cssValueText, value);
    }
}
