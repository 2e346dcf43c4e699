package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.unit.SpaceAttribute;

/**
 * "touch-padding": how far outside the view a touch still reaches it, on each side.
 */
public class TouchPaddingStyle extends AbsStyle<SpaceAttribute> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<TouchPaddingStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new TouchPaddingStyle(name, t, StyleParser.readSpace(name, t, null)), null);

    public TouchPaddingStyle(String name, String cssValueText, SpaceAttribute value) {
        setStyle(name, cssValueText, value);
    }
}
