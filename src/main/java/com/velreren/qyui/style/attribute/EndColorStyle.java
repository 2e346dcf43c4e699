package com.velreren.qyui.style.attribute;

import com.velreren.qyui.style.AbsStyle;

/**
 * A "end-color": the last colour of a background gradient (ARGB).
 */
public class EndColorStyle extends AbsStyle<Integer> {

    private static final long serialVersionUID = 1L;

    public EndColorStyle(String name, String cssValueText, Integer value) {
        setStyle(name, cssValueText, value);
    }
}
