package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "aspect-ratio" of a flex item (width / height).
 */
public class AspectRatioStyle extends AbsStyle<Float> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<AspectRatioStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new AspectRatioStyle(name, t, StyleParser.readFloat(t)), null);

    public AspectRatioStyle(String name, String cssValueText, Float value) {
        setStyle(name, cssValueText, value);
    }
}
