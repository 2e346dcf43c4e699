package com.velreren.qyui.style.unit;

/**
 * A css size read through its mode (see {@link Sizing}).
 */
public class SizeValue extends Sizing {

    private static final long serialVersionUID = 1L;

    public enum Mode {EXACT, PERCENT, AUTO, EM, RELATIVE}

    protected SizeValue(float size, Unit unit) {
        super(size, unit);
    }

    public Mode getMode() {
        return Mode.valueOf(unit.name());
    }
}
