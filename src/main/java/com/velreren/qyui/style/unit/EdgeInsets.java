package com.velreren.qyui.style.unit;

/**
 * The sides of a margin or padding, in screen pixels (see {@link StyleSpacing}).
 */
public class EdgeInsets extends StyleSpacing {

    private static final long serialVersionUID = 1L;

    protected EdgeInsets(StyleSize left, StyleSize top, StyleSize right, StyleSize bottom) {
        super(left, top, right, bottom);
    }
}
