package com.velreren.qyui.style.css;

import com.velreren.qyui.style.AbsStyle;
import com.velreren.qyui.style.unit.StyleSize;

/**
 * A "width" style: its size (see {@link StyleSize}).
 */
public class Width extends AbsStyle<StyleSize> {

    private static final long serialVersionUID = 1L;

    public Width(String name, String cssValueText, StyleSize value) {
        setStyle(name, cssValueText, value);
    }

    /** The size in pixels (a fraction for a percentage). */
    public int getSize() {
        return (int) getAttribute().getSize();
    }
}
