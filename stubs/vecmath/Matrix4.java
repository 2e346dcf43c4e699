// Stand-in for a small vector math library's 4x4 matrix (package vecmath; no registry serves it): 16 floats in rows, the layout SensorManager.getRotationMatrixFromVector writes.
package vecmath;

public class Matrix4 {
    final float[] values = new float[16];

    public Matrix4() {
        setToIdentity();
    }

    public Matrix4 setToIdentity() {
        for (int i = 0; i < 16; i++) {
            values[i] = i % 5 == 0 ? 1.0F : 0.0F;
        }
        return this;
    }

    /** Copies 16 values, row by row. */
    public Matrix4 setValues(float[] source) {
        System.arraycopy(source, 0, values, 0, 16);
        return this;
    }

    /** A rotation by angle degrees about the axis (x, y, z), as android.opengl.Matrix.setRotateM. */
    public Matrix4 setRotation(float angle, float x, float y, float z) {
        float[] m = new float[16];
        android.opengl.Matrix.setRotateM(m, 0, angle, x, y, z);
        // setRotateM writes columns; these values are kept in rows.
        android.opengl.Matrix.transposeM(values, 0, m, 0);
        return this;
    }

    /** This matrix becomes this matrix times other. */
    public Matrix4 multiply(Matrix4 other) {
        float[] a = values.clone();
        float[] b = other.values;
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                float sum = 0.0F;
                for (int k = 0; k < 4; k++) {
                    sum += a[row * 4 + k] * b[k * 4 + col];
                }
                values[row * 4 + col] = sum;
            }
        }
        return this;
    }
}
