// Stand-in for a small vector math library's helpers (package vecmath; no registry serves it): distances, the law of cosines and angles.
package vecmath;

public final class VectorMath {

    private VectorMath() {
    }

    public static float distance(Vector3 a, Vector3 b) {
        float dx = a.x - b.x;
        float dy = a.y - b.y;
        float dz = a.z - b.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** The cosine of the angle between sides a and b of a triangle whose third side is c. */
    public static float cosineOf(float a, float b, float c) {
        return (a * a + b * b - c * c) / (2.0F * a * b);
    }

    /** The angle (radians) at the vertex facing the side, from its cosine. */
    public static float vertexAngle(float side, float cosine) {
        return (float) Math.acos(cosine);
    }

    /** The angle (radians) beside the side, from its cosine. */
    public static float sideAngle(float side, float cosine) {
        return (float) Math.acos(cosine);
    }

    /** Degrees brought into [0, 360). */
    public static float normalizeAngle(double degrees) {
        double d = degrees % 360.0D;
        if (d < 0.0D) {
            d += 360.0D;
        }
        return (float) d;
    }
}
