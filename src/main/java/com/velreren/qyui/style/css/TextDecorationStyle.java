package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.values.TextDecoration;

/**
 * "text-decoration": none, underline or line-through.
 */
public class TextDecorationStyle extends AbsStyle<TextDecoration> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<TextDecorationStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new TextDecorationStyle(name, t, TextDecoration.parse(t)), StyleSet::setTextDecoration);

    public TextDecorationStyle(String name, String cssValueText, TextDecoration value) {
        setStyle(name, cssValueText, value);
    }
}
