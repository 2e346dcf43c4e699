package com.velreren.qyui.style.css;

import com.facebook.yoga.YogaOverflow;
import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "over-flow" of a flex container.
 */
public class OverflowStyle extends AbsStyle<YogaOverflow> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<OverflowStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new OverflowStyle(name, t, StyleParser.readEnum(YogaOverflow.class, t)), null);

    public OverflowStyle(String name, String cssValueText, YogaOverflow value) {
        setStyle(name, cssValueText, value);
    }
}
