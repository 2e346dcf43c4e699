package com.velreren.qyui.style.unit;

/**
 * The sides of a margin or padding (see {@link StyleSpacing}).
 */
public class Insets extends EdgeInsets {

    private static final long serialVersionUID = 1L;

    protected Insets(StyleSize left, StyleSize top, StyleSize right, StyleSize bottom) {
        super(left, top, right, bottom);
    }
}
