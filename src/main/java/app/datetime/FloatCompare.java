package app.datetime;

/**
 * Float equality within a small tolerance.
 */
public class FloatCompare {
    private static final float EPSILON = 1e-6f;

    private FloatCompare() {
    }

    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

    public static boolean isEqual(float a, int b) {
        return isEqual(a, (float) b);
    }
}
