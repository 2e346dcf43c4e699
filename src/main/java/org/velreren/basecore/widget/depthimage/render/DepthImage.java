package org.velreren.basecore.widget.depthimage.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.velreren.basecore.widget.depthimage.util.DepthMeshMaker;

/**
 * The turn of a depth image and its drawing. The mesh turns about the y axis (left and right) and
 * the x axis (up and down), within limits, around a point at the focus depth, which therefore
 * stays still while nearer and farther parts move against each other.
 * <p>
 * Turns come from touch (states 0 down, 1 move, 2 up: offsets from where the finger went down)
 * or from the device's orientation (state 3: roll and pitch, taken relative to the first reading,
 * so the picture does not jump). With anti-shake the sensor's turns are smoothed and tiny changes
 * are dropped.
 */
public class DepthImage {

    private static final float DEFAULT_LIMIT = (float) Math.toRadians(10);
    private static final float SHAKE_THRESHOLD = 0.002f;
    private static final float SMOOTHING = 0.25f;

    private final RenderProgram program;
    private RenderHost renderHost;

    private volatile float minX = -DEFAULT_LIMIT;
    private volatile float maxX = DEFAULT_LIMIT;
    private volatile float minY = -DEFAULT_LIMIT;
    private volatile float maxY = DEFAULT_LIMIT;
    /** The focus depth, 0 (far) to 1 (near) of the mesh's depth range. */
    private volatile float focusDepth = 0.5f;
    private volatile boolean antiShake;

    /** The turn now: about the x axis (up and down) and the y axis (left and right), radians. */
    private float angleX;
    private float angleY;
    private float touchBaseX;
    private float touchBaseY;
    private boolean hasSensorBase;
    private float sensorBaseY;
    private float sensorBaseX;

    private final float[] model = new float[16];
    private final float[] mvp = new float[16];

    public DepthImage(RenderProgram program) {
        this.program = program;
    }

    public void setRenderHost(RenderHost host) {
        renderHost = host;
    }

    public void setAntiShakeEnabled(boolean enabled) {
        antiShake = enabled;
    }

    /** The depth (0 far to 1 near) that stays still while the picture turns; redraws. */
    public void setFocusDepth(float depth) {
        focusDepth = Math.max(0f, Math.min(1f, depth));
        requestRender();
    }

    /** The upper limit of the up and down turn, radians. */
    public void setMaxX(float radians) {
        maxX = radians;
    }

    /** The lower limit of the up and down turn, radians. */
    public void setMinx(float radians) {
        minX = radians;
    }

    /** The upper limit of the left and right turn, radians. */
    public void setMaxY(float radians) {
        maxY = radians;
    }

    /** The lower limit of the left and right turn, radians. */
    public void setMinY(float radians) {
        minY = radians;
    }

    /** All limits at once, in degrees, and the focus depth. */
    public void setRotationParams(float minXDegrees, float maxXDegrees, float minYDegrees,
                                  float maxYDegrees, float depth) {
        minX = (float) Math.toRadians(minXDegrees);
        maxX = (float) Math.toRadians(maxXDegrees);
        minY = (float) Math.toRadians(minYDegrees);
        maxY = (float) Math.toRadians(maxYDegrees);
        setFocusDepth(depth);
    }

    /**
     * Turns by the input: horizontal is the left and right turn, vertical the up and down one.
     * True when the turn changed, so a new frame is needed.
     */
    public synchronized boolean rotate(double horizontal, double vertical, int state) {
        float targetY;
        float targetX;
        if (state == 3) {
            float h = (float) horizontal;
            float v = (float) vertical;
            if (!hasSensorBase) {
                // Continue from the turn now, whatever the device's orientation.
                sensorBaseY = h - angleY;
                sensorBaseX = v - angleX;
                hasSensorBase = true;
            }
            targetY = h - sensorBaseY;
            targetX = v - sensorBaseX;
            // Past a limit the base follows, so turning back answers at once.
            if (targetY > maxY) {
                sensorBaseY += targetY - maxY;
                targetY = maxY;
            } else if (targetY < minY) {
                sensorBaseY += targetY - minY;
                targetY = minY;
            }
            if (targetX > maxX) {
                sensorBaseX += targetX - maxX;
                targetX = maxX;
            } else if (targetX < minX) {
                sensorBaseX += targetX - minX;
                targetX = minX;
            }
            if (antiShake) {
                if (Math.abs(targetY - angleY) < SHAKE_THRESHOLD
                        && Math.abs(targetX - angleX) < SHAKE_THRESHOLD) {
                    return false;
                }
                targetY = angleY + (targetY - angleY) * SMOOTHING;
                targetX = angleX + (targetX - angleX) * SMOOTHING;
            }
        } else {
            if (state == 0) {
                touchBaseY = angleY;
                touchBaseX = angleX;
            }
            // The sensor continues from where the finger leaves the picture.
            hasSensorBase = false;
            targetY = clamp(touchBaseY + (float) horizontal, minY, maxY);
            targetX = clamp(touchBaseX + (float) vertical, minX, maxX);
        }
        boolean changed = targetY != angleY || targetX != angleX;
        angleY = targetY;
        angleX = targetX;
        return changed;
    }

    /**
     * Draws the mesh with the texture through viewProjection, turned as it is now. The buffers
     * hold the mesh's positions (x, y, z), texture coordinates and triangle indices.
     */
    public void draw(float[] viewProjection, FloatBuffer positions, FloatBuffer texCoords,
                     ShortBuffer indices, int indexCount, int textureId) {
        if (!program.use()) {
            return;
        }
        float pivot = focusDepth * DepthMeshMaker.DEPTH_RANGE;
        float ax;
        float ay;
        synchronized (this) {
            ax = angleX;
            ay = angleY;
        }
        Matrix.setIdentityM(model, 0);
        Matrix.translateM(model, 0, 0f, 0f, pivot);
        Matrix.rotateM(model, 0, (float) Math.toDegrees(ax), 1f, 0f, 0f);
        Matrix.rotateM(model, 0, (float) Math.toDegrees(ay), 0f, 1f, 0f);
        Matrix.translateM(model, 0, 0f, 0f, -pivot);
        Matrix.multiplyMM(mvp, 0, viewProjection, 0, model, 0);
        drawMesh(program, mvp, positions, texCoords, indices, indexCount, textureId);
    }

    /** Draws triangles of the buffers with the program (already in use) through matrix. */
    static void drawMesh(RenderProgram program, float[] matrix, FloatBuffer positions,
                         FloatBuffer texCoords, ShortBuffer indices, int indexCount, int textureId) {
        GLES20.glUniformMatrix4fv(program.getMatrixHandle(), 1, false, matrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(program.getTextureHandle(), 0);
        positions.position(0);
        texCoords.position(0);
        indices.position(0);
        GLES20.glEnableVertexAttribArray(program.getPositionHandle());
        GLES20.glVertexAttribPointer(program.getPositionHandle(), 3, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(program.getTexCoordHandle());
        GLES20.glVertexAttribPointer(program.getTexCoordHandle(), 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indices);
        GLES20.glDisableVertexAttribArray(program.getPositionHandle());
        GLES20.glDisableVertexAttribArray(program.getTexCoordHandle());
    }

    /** Asks the host for a new frame. */
    void requestRender() {
        RenderHost host = renderHost;
        if (host != null) {
            host.requestRender();
        }
    }

    private static float clamp(float v, float min, float max) {
        return v < min ? min : (v > max ? max : v);
    }
}
