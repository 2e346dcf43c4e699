package com.velreren.qyui.style.css;

import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.unit.SpaceAttribute;

/**
 * "shadow-padding": the room a shadow takes on each side of the view.
 */
public class ShadowPaddingStyle extends com.velreren.qyui.style.attribute.ShadowPaddingStyle {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<ShadowPaddingStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new ShadowPaddingStyle(name, t, StyleParser.readSpace(name, t, null)),
            StyleSet::setShadowPadding);

    public ShadowPaddingStyle(String name, String cssValueText, SpaceAttribute value) {
        super(name, cssValueText, value);
    }
}
