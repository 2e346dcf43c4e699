package com.velreren.qyui.style.unit;

/**
 * The sides of a margin or padding (see {@link StyleSpacing}).
 */
public class Spacing extends Padding {

    private static final long serialVersionUID = 1L;

    protected Spacing(StyleSize left, StyleSize top, StyleSize right, StyleSize bottom) {
        super(left, top, right, bottom);
    }
}
