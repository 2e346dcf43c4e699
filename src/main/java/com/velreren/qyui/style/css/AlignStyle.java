package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.StyleParser;
import com.velreren.qyui.style.values.Align;

/**
 * "align": where the view is placed in its parent (left, center, ...).
 */
public class AlignStyle extends AbsStyle<Align> {

    private static final long serialVersionUID = 1L;

    public static final StyleParser.Companion<AlignStyle> INSTANCE = new StyleParser.Companion<>(
            (set, name, t) -> new AlignStyle(name, t, Align.parse(t)), StyleSet::setAlign);

    public AlignStyle(String name, String cssValueText, Align value) {
        setStyle(name, cssValueText, value);
    }
}
