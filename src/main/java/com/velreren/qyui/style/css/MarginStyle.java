package com.velreren.qyui.style.css;

import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.unit.SpaceAttribute;

/**
 * "margin" ("10px", "10px 20px", ...) or one side of it ("margin-left: 10px"), which changes that
 * side of the margin that the style set has.
 */
public class MarginStyle extends com.velreren.qyui.style.attribute.MarginStyle {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<MarginStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new MarginStyle(name, t,
                    StyleParser.readSpace(name, t, set != null ? set.getMargin() : null)),
            StyleSet::setMargin);

    public MarginStyle(String name, String cssValueText, SpaceAttribute value) {
        super(name, cssValueText, value);
    }
}
