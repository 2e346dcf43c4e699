package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "center-x": the horizontal centre of a gradient, 0 to 1.
 */
public class CenterXStyle extends AbsStyle<Float> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<CenterXStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new CenterXStyle(name, t, StyleParser.readFloat(t)), StyleSet::setGradientCenterX);

    public CenterXStyle(String name, String cssValueText, Float value) {
        setStyle(name, cssValueText, value);
    }
}
