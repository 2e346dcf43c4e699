package com.velreren.qyui.style.attribute;

import com.velreren.qyui.style.AbsStyle;

/**
 * A "start-color": the first colour of a background gradient (ARGB).
 */
public class StartColorStyle extends AbsStyle<Integer> {

    private static final long serialVersionUID = 1L;

    public StartColorStyle(String name, String cssValueText, Integer value) {
        setStyle(name, cssValueText, value);
    }
}
