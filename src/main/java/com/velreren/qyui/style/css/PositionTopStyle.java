package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.unit.StyleSize;

/**
 * "position-top" of a flex item.
 */
public class PositionTopStyle extends AbsStyle<StyleSize> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<PositionTopStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new PositionTopStyle(name, t, StyleParser.readSize(t)), null);

    public PositionTopStyle(String name, String cssValueText, StyleSize value) {
        setStyle(name, cssValueText, value);
    }
}
