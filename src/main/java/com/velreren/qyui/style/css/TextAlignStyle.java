package com.velreren.qyui.style.css;

import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.values.Align;

/**
 * "text-align": where the text is placed inside the view.
 */
public class TextAlignStyle extends AlignStyle {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<TextAlignStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new TextAlignStyle(name, t, Align.parse(t)), StyleSet::setTextAlign);

    public TextAlignStyle(String name, String cssValueText, Align value) {
        super(name, cssValueText, value);
    }
}
