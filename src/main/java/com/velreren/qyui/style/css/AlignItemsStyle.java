package com.velreren.qyui.style.css;

import com.facebook.yoga.YogaAlign;
import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "align-items" of a flex container.
 */
public class AlignItemsStyle extends AbsStyle<YogaAlign> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<AlignItemsStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new AlignItemsStyle(name, t, StyleParser.readEnum(YogaAlign.class, t)), null);

    public AlignItemsStyle(String name, String cssValueText, YogaAlign value) {
        setStyle(name, cssValueText, value);
    }
}
