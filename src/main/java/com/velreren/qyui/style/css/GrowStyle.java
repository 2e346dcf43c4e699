package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "grow": the flex grow of a flex item.
 */
public class GrowStyle extends AbsStyle<Float> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<GrowStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new GrowStyle(name, t, StyleParser.readFloat(t)), null);

    public GrowStyle(String name, String cssValueText, Float value) {
        setStyle(name, cssValueText, value);
    }
}
