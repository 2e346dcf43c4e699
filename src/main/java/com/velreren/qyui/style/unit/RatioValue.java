package com.velreren.qyui.style.unit;

/**
 * One share of a layout row ratio ("50%", "120px" or the width of a style class).
 */
public class RatioValue extends SizeValue {

    private static final long serialVersionUID = 1L;

    protected RatioValue(float size, Unit unit) {
        super(size, unit);
    }
}
