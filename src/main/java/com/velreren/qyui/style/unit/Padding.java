package com.velreren.qyui.style.unit;

/**
 * The sides of a padding or row padding (see {@link StyleSpacing}).
 */
public class Padding extends Insets {

    private static final long serialVersionUID = 1L;

    protected Padding(StyleSize left, StyleSize top, StyleSize right, StyleSize bottom) {
        super(left, top, right, bottom);
    }
}
