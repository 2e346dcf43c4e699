/*
 * Immutable value holding a shadow's radius, x and y offsets and packed int color, compared and
 * hashed by all four fields.
 */
package app.ui.theme;

public final class Shadow {

    private final float radius;

    private final float dx;

    private final float dy;

    private final int color;

    public Shadow(float radius, float dx, float dy, int color) {
        this.radius = radius;
        this.dx = dx;
        this.dy = dy;
        this.color = color;
    }

    public final int getColor() {
        return color;
    }

    public final float getDx() {
        return dx;
    }

    public final float getDy() {
        return dy;
    }

    public final float getRadius() {
        return radius;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Shadow)) return false;

        Shadow shadow = (Shadow) o;

        // Float.compare, unlike ==, treats NaN as equal to NaN and 0.0f as different from -0.0f,
        // which matches the bit patterns hashCode uses, so equal shadows always hash alike.
        if (Float.compare(radius, shadow.radius) != 0) return false;
        if (Float.compare(dx, shadow.dx) != 0) return false;
        if (Float.compare(dy, shadow.dy) != 0) return false;
        if (color != shadow.color) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the four fields in declaration order with the usual multiplier 31; overflow simply
        // wraps.
        int result = Float.floatToIntBits(radius);
        result = 31 * result + Float.floatToIntBits(dx);
        result = 31 * result + Float.floatToIntBits(dy);
        result = 31 * result + color;
        return result;
    }

    @Override
    public String toString() {
        return "UIShadow{ radius:" + radius + ", dx:" + dx + ", dy:" + dy + " color:" + color + " }";
    }
}
