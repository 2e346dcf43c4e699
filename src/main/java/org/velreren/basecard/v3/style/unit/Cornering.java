package org.velreren.basecard.v3.style.unit;

import java.io.Serializable;

/**
 * The radius of each corner of a view ("border-radius").
 */
public class Cornering implements Serializable {

    private static final long serialVersionUID = 1L;

    public Sizing topLeft = Sizing.UNSUPPORT;
    public Sizing topRight = Sizing.UNSUPPORT;
    public Sizing bottomRight = Sizing.UNSUPPORT;
    public Sizing bottomLeft = Sizing.UNSUPPORT;

    /** The radius of the top-left corner in pixels (0 when unset). */
    public float getTopLeft() {
        return sizeOf(topLeft);
    }

    public float getTopRight() {
        return sizeOf(topRight);
    }

    public float getBottomRight() {
        return sizeOf(bottomRight);
    }

    public float getBottomLeft() {
        return sizeOf(bottomLeft);
    }

    /** True when the four corners have the same radius. */
    public boolean isCornersIdentical() {
        float tl = getTopLeft();
        return tl == getTopRight() && tl == getBottomRight() && tl == getBottomLeft();
    }

    private static float sizeOf(Sizing sizing) {
        return sizing == null ? 0f : sizing.size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Cornering)) {
            return false;
        }
        Cornering that = (Cornering) o;
        return eq(topLeft, that.topLeft) && eq(topRight, that.topRight)
                && eq(bottomRight, that.bottomRight) && eq(bottomLeft, that.bottomLeft);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        int result = topLeft != null ? topLeft.hashCode() : 0;
        result = 31 * result + (topRight != null ? topRight.hashCode() : 0);
        result = 31 * result + (bottomRight != null ? bottomRight.hashCode() : 0);
        result = 31 * result + (bottomLeft != null ? bottomLeft.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Cornering{" + topLeft + ", " + topRight + ", " + bottomRight + ", " + bottomLeft + '}';
    }
}
