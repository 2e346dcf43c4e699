package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;

/**
 * "text-shadow": the shadow of a text, "dx dy radius colour".
 */
public class TextShadowStyle extends AbsStyle<int[]> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<TextShadowStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new TextShadowStyle(name, t, StyleParser.readShadow(t)), StyleSet::setTextShadow);

    public TextShadowStyle(String name, String cssValueText, int[] value) {
        setStyle(name, cssValueText, value);
    }

    public int getDx() {
        return getAttribute()[0];
    }

    public int getDy() {
        return getAttribute()[1];
    }

    public int getRadius() {
        return getAttribute()[2];
    }

    public int getColor() {
        return getAttribute()[3];
    }
}
