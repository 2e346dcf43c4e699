/*
 * View animation that rotates its target around the X, Y or Z axis through a Camera. It
 * interpolates linearly from fromDegrees to toDegrees, can move the target along Z by depth, and
 * keeps the rotation centred on the pivot. The Camera is created in initialize, which the
 * animation framework calls before the first applyTransformation.
 */
package com.iqiyi.videoview.viewcomponent.dolbyvision;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class FlipAnimation extends Animation {
    /**
     * Axis codes are boxed Bytes compared with equals; any other value, including null, rotates
     * about Z.
     */
    public static final Byte AXIS_X = 0;
    public static final Byte AXIS_Y = 1;
    public static final Byte AXIS_Z = 2;

    private final float fromDegrees;
    private final float toDegrees;

    private final float pivotX;
    private final float pivotY;
    private final float depth;

    private Camera camera;
    private Byte axis;
    private final boolean reverse;

    public FlipAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY, float depth, Byte axis, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.depth = depth;
        this.axis = axis;
        this.reverse = reverse;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // From 0 to -90 at interpolatedTime 0.5, this gives -45 degrees.
        float f = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        float cx = pivotX;
        float cy = pivotY;
        Camera camera = this.camera;

        Matrix matrix = t.getMatrix();
        camera.save();
        if (reverse) {
            camera.translate(0f, 0f, depth * interpolatedTime);
        } else {
            // Without reverse, the Z offset shrinks from depth to 0; with a depth of 0, as
            // DolbyImageView passes, there is no Z movement.
            camera.translate(0f, 0f, depth * (1f - interpolatedTime));
        }

        if (AXIS_X.equals(axis)) {
            camera.rotateX(f);
        } else if (AXIS_Y.equals(axis)) {
            camera.rotateY(f);
        } else {
            camera.rotateZ(f);
        }
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before the rotation and back after it makes the turn
        // happen about (cx, cy).
        matrix.preTranslate(-cx, -cy);
        matrix.postTranslate(cx, cy);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }
}
