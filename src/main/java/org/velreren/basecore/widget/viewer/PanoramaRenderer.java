// Stand-in for the panorama viewer's GL renderer: keeps the picture, scale and matrices it is given and clears the surface to one plain colour; draws no sphere.
package org.velreren.basecore.widget.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PanoramaRenderer implements GLSurfaceView.Renderer {
    private final TextureLoader textureLoader;
    private int resourceId;
    private Bitmap bitmap;
    private float scale = 1f;
    private final float[] mvpMatrix = new float[16];
    private final float[] modelRotationMatrix = new float[16];

    public PanoramaRenderer(Context context, TextureLoader textureLoader, int defaultTexture,
                            float initialRotationX, float initialRotationY, float initialRotationZ) {
        this.textureLoader = textureLoader;
        this.resourceId = defaultTexture;
        Matrix.setIdentityM(modelRotationMatrix, 0);
        Matrix.setRotateEulerM(modelRotationMatrix, 0, initialRotationX, initialRotationY, initialRotationZ);
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float[] getMVPMatrix() {
        return mvpMatrix;
    }

    public void setModelRotationMatrix(float[] matrix) {
        if (matrix != null && matrix.length >= 16) {
            System.arraycopy(matrix, 0, modelRotationMatrix, 0, 16);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
        this.bitmap = null;
    }

    public void release() {
        bitmap = null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.2f, 0.2f, 0.2f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }
}
