// Stand-in for a small vector math library's 4-space vector (package vecmath; no registry serves it): plain float x, y, z, w.
package vecmath;

public class Vector4 {
    public float x;
    public float y;
    public float z;
    public float w;

    public Vector4 set(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
        return this;
    }

    /** This vector (a column) becomes matrix times this vector. */
    public Vector4 multiply(Matrix4 matrix) {
        float[] m = matrix.values;
        return set(m[0] * x + m[1] * y + m[2] * z + m[3] * w,
                m[4] * x + m[5] * y + m[6] * z + m[7] * w,
                m[8] * x + m[9] * y + m[10] * z + m[11] * w,
                m[12] * x + m[13] * y + m[14] * z + m[15] * w);
    }
}
