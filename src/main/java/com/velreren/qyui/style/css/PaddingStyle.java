package com.velreren.qyui.style.css;

import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.unit.SpaceAttribute;

/**
 * "padding" ("10px", "10px 20px", ...) or one side of it ("padding-top: 10px"), which changes
 * that side of the padding that the style set has.
 */
public class PaddingStyle extends com.velreren.qyui.style.attribute.PaddingStyle {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<PaddingStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new PaddingStyle(name, t,
                    StyleParser.readSpace(name, t, set != null ? set.getPadding() : null)),
            StyleSet::setPadding);

    public PaddingStyle(String name, String cssValueText, SpaceAttribute value) {
        super(name, cssValueText, value);
    }
}
