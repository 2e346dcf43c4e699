/*
 * Static helpers that compile two GLSL sources into a linked GLES 2.0 program and check for GL
 * errors. createProgram compiles each source through compileShader and returns 0 after any compile
 * or link failure, logging the info log. checkGlError throws instead of returning a code. Every
 * call needs a current GL context, such as on the renderer thread of AdGLVideoView.
 */
package ad.player;

import android.opengl.GLES20;

import org.velreren.android.corejar.debug.DebugLog;

public class ShaderUtils {
    /**
     * Reads one pending GL error flag and throws a RuntimeException naming the operation and code,
     * so a failure inside a renderer callback propagates on the GL thread.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != 0) {
            DebugLog.e("ShaderUtils", op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    /**
     * Returns early with 0 if either shader fails to compile. On a failed link the program is
     * deleted and 0 is returned, so callers must treat 0 as failure.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int program;
        int vertexShader = compileShader(35633, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = compileShader(35632, fragmentSource);
        if (fragmentShader == 0) {
            return 0;
        }
        program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            checkGlError("glAttachShader");
            GLES20.glAttachShader(program, fragmentShader);
            checkGlError("glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, 35714, linkStatus, 0);
            if (linkStatus[0] != 1) {
                DebugLog.w("ShaderUtils", "Could not link program: ");
                DebugLog.w("ShaderUtils", GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    /**
     * Returns 0 when glCreateShader fails or the queried compile status is 0. In the second case
     * the shader is deleted after its log is written.
     */
    public static int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, 35713, compiled, 0);
            if (compiled[0] == 0) {
                DebugLog.w("ShaderUtils", "Could not compile shader " + shaderType + ":");
                DebugLog.w("ShaderUtils", GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }
}
