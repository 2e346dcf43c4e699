package com.velreren.baselib.utils.math;

/**
 * Float comparison with a tolerance.
 */
public class MathUtils {

    private static final float EPSILON = 1e-6f;

    private MathUtils() {
    }

    /** True when the two differ by less than one millionth. */
    public static boolean floatsEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
