package com.velreren.qyui.style.css;

import com.facebook.yoga.YogaPositionType;
import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "position-type" of a flex item (relative or absolute).
 */
public class PositionTypeStyle extends AbsStyle<YogaPositionType> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<PositionTypeStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new PositionTypeStyle(name, t, StyleParser.readEnum(YogaPositionType.class, t)), null);

    public PositionTypeStyle(String name, String cssValueText, YogaPositionType value) {
        setStyle(name, cssValueText, value);
    }
}
