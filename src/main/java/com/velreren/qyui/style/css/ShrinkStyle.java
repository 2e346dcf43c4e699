package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "shrink": the flex shrink of a flex item.
 */
public class ShrinkStyle extends AbsStyle<Float> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<ShrinkStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new ShrinkStyle(name, t, StyleParser.readFloat(t)), null);

    public ShrinkStyle(String name, String cssValueText, Float value) {
        setStyle(name, cssValueText, value);
    }
}
