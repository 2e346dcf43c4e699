package com.velreren.qyui.style.unit;

/**
 * A css size with its unit (see {@link com.velreren.qyui.style.values.Sizing}), read through the
 * size mode and size type names that the card layouts use.
 */
public class Sizing extends com.velreren.qyui.style.values.Sizing {

    private static final long serialVersionUID = 1L;

    public enum SizeMode {EXACT, PERCENT, AUTO, EM, RELATIVE}

    public enum SizeType {EXACT, PERCENT, AUTO, EM, RELATIVE}

    /** The units under their size-unit name. */
    public static final class SizeUnit {
        public static final Unit EXACT = Unit.EXACT;
        public static final Unit PERCENT = Unit.PERCENT;
        public static final Unit AUTO = Unit.AUTO;
        public static final Unit EM = Unit.EM;
        public static final Unit RELATIVE = Unit.RELATIVE;

        private SizeUnit() {
        }
    }

    protected Sizing(float size, Unit unit) {
        super(size, unit);
    }

    public SizeMode getSizeMode() {
        return SizeMode.valueOf(unit.name());
    }

    public SizeType getSizeType() {
        return SizeType.valueOf(unit.name());
    }

    /** Reads a css size ("12px", "50%", "auto"); see {@link StyleSize#parse(String)}. */
    public static Sizing parse(String cssValue) {
        return StyleSize.parse(cssValue);
    }
}
