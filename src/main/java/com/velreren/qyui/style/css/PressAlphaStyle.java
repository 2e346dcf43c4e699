package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "press-alpha": the alpha of the view while pressed, 0 to 1.
 */
public class PressAlphaStyle extends AbsStyle<Float> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<PressAlphaStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new PressAlphaStyle(name, t, StyleParser.readFloat(t)), StyleSet::setPressAlpha);

    public PressAlphaStyle(String name, String cssValueText, Float value) {
        setStyle(name, cssValueText, value);
    }
}
