package com.velreren.qyui.style.css;

import com.facebook.yoga.YogaFlexDirection;
import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "direction" of a flex container (row, column, ...).
 */
public class DirectionStyle extends AbsStyle<YogaFlexDirection> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<DirectionStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new DirectionStyle(name, t, StyleParser.readEnum(YogaFlexDirection.class, t)), null);

    public DirectionStyle(String name, String cssValueText, YogaFlexDirection value) {
        setStyle(name, cssValueText, value);
    }
}
