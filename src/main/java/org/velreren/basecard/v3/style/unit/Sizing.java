/*
 * Interns immutable size values parsed from style strings. obtain maps a StyleSize to a cached
 * Sizing, so each distinct spec yields one shared instance, and the qyui unit is folded into the
 * local SizeUnit enum. The pool is static and lives for the whole process.
 */
package org.velreren.basecard.v3.style.unit;

import com.velreren.baselib.utils.math.FloatUtils;
import com.velreren.qyui.style.unit.StyleSize;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Sizing implements Serializable {

    public static final String SIZE_UNIT_VW = "vw";
    public static final String SIZE_UNIT_VH = "vh";
    public static final String SIZE_UNIT_PX = "pt";
    public static final String SIZE_UNIT_DP = "px";
    public static final String SIZE_UNIT_AUTO = "auto";
    public static final String SIZE_UNIT_PERCENT = "%";
    public static final String SIZE_UNIT_EM = "em";

    private static final String TAG = "Sizing";

    /**
     * Shared across threads; obtain is also synchronized, so a lookup and an insert cannot
     * interleave and create two instances for the same spec.
     */
    private static Map<StyleSize, Sizing> SIZINGPOOL = new ConcurrentHashMap<>();

    public enum SizeUnit {AUTO, EXACT, PERCENT, RELATIVE, EM}

    /**
     * Placeholder for a zero exact size, used as the default side value in Spacing.
     */
    public static final Sizing UNSUPPORT = new Sizing(SizeUnit.EXACT, 0, 0);

    public final float size;
    private final float originalSize;
    public final SizeUnit unit;
    private int mHash;

    private Sizing(SizeUnit unit, float originalSize, float size) {
        this.size = size;
        this.unit = unit;
        this.originalSize = originalSize;
    }

    /**
     * Any unit not listed falls through to EXACT.
     */
    private static SizeUnit getUnit(StyleSize.Unit sizeUnit) {
        switch (sizeUnit) {
            case AUTO:
                return SizeUnit.AUTO;
            case PERCENT:
                return SizeUnit.PERCENT;
            case EM:
                return SizeUnit.EM;
            case RELATIVE:
                return SizeUnit.RELATIVE;
            default:
                return SizeUnit.EXACT;
        }
    }

    public synchronized static Sizing obtain(StyleSize SizeSpec) {
        Sizing sizing = SIZINGPOOL.get(SizeSpec);
        if (null != sizing) {
            return sizing;
        }
        // size and originalSize both take the parsed value.
        Sizing newSizing = new Sizing(getUnit(SizeSpec.getUnit()), SizeSpec.getSize(), SizeSpec.getSize());

        SIZINGPOOL.put(SizeSpec, newSizing);
        return newSizing;
    }

    /**
     * Parses first and then reuses the StyleSize overload; whether an instance is reused depends
     * on how StyleSize implements equals and hashCode.
     */
    public synchronized static Sizing obtain(String sizing) {
        return obtain(StyleSize.parse(sizing));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Sizing sizing = (Sizing) o;

        if (Float.compare(sizing.size, size) != 0) return false;
        if (Float.compare(sizing.originalSize, originalSize) != 0) return false;
        return unit == sizing.unit;
    }

    @Override
    public int hashCode() {
        // An mHash of 0 means not yet computed, so a real hash of 0 is recomputed on every call.
        if (mHash == 0) {
            int result = (FloatUtils.floatsEqual(size, size + 0.0f) ? 0 : Float.floatToIntBits(size));
            result = 31 * result + (FloatUtils.floatsEqual(originalSize, 0.0f + originalSize) ? 0
                    : Float.floatToIntBits(originalSize));
            result = 31 * result + (unit != null ? unit.hashCode() : 0);
            mHash = result;
        }
        return mHash;
    }

    @Override
    public String toString() {
        return "Sizing{"
                + "size=" + size
                + ", originalSize=" + originalSize
                + ", unit=" + unit + '}';
    }
}
