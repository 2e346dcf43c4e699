package com.iqiyi.sensor;

import android.opengl.Matrix;

/**
 * Turns the tracker's head views into the views shown: each view is taken relative to the
 * orientation of the first view after a reset (so that one looks straight ahead), then turned by
 * the offset the user gave in manual mode. All matrices are 4x4, column major.
 */
public class SensorDataProcessor {

    /** Inverse of the first view after a reset; null until that view comes. */
    private float[] reference;
    /** The manual turn, identity until changeView. */
    private final float[] offset = new float[16];

    public SensorDataProcessor() {
        Matrix.setIdentityM(offset, 0);
    }

    /** Forgets the reference orientation and the manual turn. */
    public synchronized void reset() {
        reference = null;
        Matrix.setIdentityM(offset, 0);
    }

    /** Sets the manual turn; a null or short matrix is ignored. */
    public synchronized void changeView(float[] headView) {
        if (headView == null || headView.length < 16) {
            return;
        }
        System.arraycopy(headView, 0, offset, 0, 16);
    }

    /** The view relative to the reference orientation (the first view after reset is identity). */
    public synchronized float[] processView(float[] headView) {
        if (headView == null || headView.length < 16) {
            return headView;
        }
        if (reference == null) {
            float[] inverse = new float[16];
            if (!Matrix.invertM(inverse, 0, headView, 0)) {
                return headView;
            }
            reference = inverse;
        }
        float[] result = new float[16];
        Matrix.multiplyMM(result, 0, headView, 0, reference, 0);
        return result;
    }

    /** The view turned by the manual offset. */
    public synchronized float[] processViewOffset(float[] headView) {
        if (headView == null || headView.length < 16) {
            return headView;
        }
        float[] result = new float[16];
        Matrix.multiplyMM(result, 0, headView, 0, offset, 0);
        return result;
    }
}
