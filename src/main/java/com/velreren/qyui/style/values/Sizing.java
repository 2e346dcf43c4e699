package com.velreren.qyui.style.values;

import android.content.res.Resources;

import java.io.Serializable;

/**
 * A css size: a number and its unit ("12px", "50%", "auto", "2em", "30vw"). EXACT sizes are in
 * pixels already; PERCENT and RELATIVE (vw/vh) sizes are fractions (50% gives 0.5).
 */
public class Sizing implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Density that design px values ("12px") are written against. */
    private static final float REFERENCE_DENSITY = 2f;

    public enum Unit {EXACT, PERCENT, AUTO, EM, RELATIVE}

    protected final float size;
    protected final Unit unit;

    protected Sizing(float size, Unit unit) {
        this.size = size;
        this.unit = unit;
    }

    public float getSize() {
        return size;
    }

    public Unit getUnit() {
        return unit;
    }

    /** Design px ("px") to screen pixels. */
    protected static float designPxToPx(float px) {
        return px / REFERENCE_DENSITY * Resources.getSystem().getDisplayMetrics().density;
    }

    /** dp to screen pixels. */
    protected static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Sizing)) {
            return false;
        }
        Sizing that = (Sizing) o;
        return Float.compare(that.size, size) == 0 && unit == that.unit;
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(size) + (unit != null ? unit.hashCode() : 0);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + size + " " + unit + '}';
    }
}
