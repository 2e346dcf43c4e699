package util.sparse;

import java.util.Locale;

/**
 * Text of a point packed into a long (x in the high 32 bits, y in the low, as float bits).
 */
public final class SparseFormat {

    private SparseFormat() {
    }

    public static String format(long point) {
        float x = Float.intBitsToFloat((int) (point >>> 32));
        float y = Float.intBitsToFloat((int) point);
        return String.format(Locale.US, "(%.2f, %.2f)", x, y);
    }
}
