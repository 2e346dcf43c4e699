package com.velreren.qyui.style.css;

import com.facebook.yoga.YogaAlign;
import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "align-content" of a flex container.
 */
public class AlignContentStyle extends AbsStyle<YogaAlign> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<AlignContentStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new AlignContentStyle(name, t, StyleParser.readEnum(YogaAlign.class, t)), null);

    public AlignContentStyle(String name, String cssValueText, YogaAlign value) {
        setStyle(name, cssValueText, value);
    }
}
