package com.velreren.qyui.style.css;

import com.facebook.yoga.YogaDisplay;
import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "display" of a flex item (flex or none).
 */
public class DisplayStyle extends AbsStyle<YogaDisplay> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<DisplayStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new DisplayStyle(name, t, StyleParser.readEnum(YogaDisplay.class, t)), null);

    public DisplayStyle(String name, String cssValueText, YogaDisplay value) {
        setStyle(name, cssValueText, value);
    }
}
