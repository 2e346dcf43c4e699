package com.velreren.qyui.style.css;

import com.facebook.yoga.YogaAlign;
import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "align-self" of a flex item.
 */
public class AlignSelfStyle extends AbsStyle<YogaAlign> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<AlignSelfStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new AlignSelfStyle(name, t, StyleParser.readEnum(YogaAlign.class, t)), null);

    public AlignSelfStyle(String name, String cssValueText, YogaAlign value) {
        setStyle(name, cssValueText, value);
    }
}
