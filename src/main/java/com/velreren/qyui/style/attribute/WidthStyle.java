package com.velreren.qyui.style.attribute;

import com.velreren.qyui.style.css.Width;
import com.velreren.qyui.style.unit.StyleSize;

/**
 * A "width" style (see {@link Width}).
 */
public class WidthStyle extends Width {

    private static final long serialVersionUID = 1L;

    public WidthStyle(String name, String cssValueText, StyleSize value) {
        super(name, cssValueText, value);
    }
}
