package org.velreren.basecore.widget.depthimage.render;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

/**
 * The GL program that draws a textured mesh: positions through one matrix, colours from one
 * texture (premultiplied alpha). It is built on the GL thread each time a GL context is created.
 */
public class RenderProgram {

    private static final String TAG = "RenderProgram";

    private static final String VERTEX_SHADER =
            "uniform mat4 uMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = uMatrix * aPosition;\n"
                    + "  vTexCoord = aTexCoord;\n"
                    + "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "uniform sampler2D uTexture;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
                    + "}\n";

    private int program;
    private int matrixHandle;
    private int positionHandle;
    private int texCoordHandle;
    private int textureHandle;

    /**
     * Made before the host view gets its renderer: a GL surface view host is asked for the
     * OpenGL ES 2 context the program needs, with an alpha channel (for a translucent surface) and
     * a depth buffer.
     */
    public RenderProgram(RenderHost host) {
        if (host instanceof GLSurfaceView) {
            GLSurfaceView view = (GLSurfaceView) host;
            view.setEGLContextClientVersion(2);
            view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        }
    }

    /** Builds the program; on the GL thread, once the surface is created. */
    public void init() {
        program = 0;
        int vertex = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        if (vertex == 0 || fragment == 0) {
            return;
        }
        int p = GLES20.glCreateProgram();
        GLES20.glAttachShader(p, vertex);
        GLES20.glAttachShader(p, fragment);
        GLES20.glLinkProgram(p);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(p, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(p));
            GLES20.glDeleteProgram(p);
            return;
        }
        program = p;
        matrixHandle = GLES20.glGetUniformLocation(p, "uMatrix");
        positionHandle = GLES20.glGetAttribLocation(p, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(p, "aTexCoord");
        textureHandle = GLES20.glGetUniformLocation(p, "uTexture");
    }

    public boolean isReady() {
        return program != 0;
    }

    /** Makes the program current; false when it is not built. */
    public boolean use() {
        if (program == 0) {
            return false;
        }
        GLES20.glUseProgram(program);
        return true;
    }

    public int getMatrixHandle() {
        return matrixHandle;
    }

    public int getPositionHandle() {
        return positionHandle;
    }

    public int getTexCoordHandle() {
        return texCoordHandle;
    }

    public int getTextureHandle() {
        return textureHandle;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
