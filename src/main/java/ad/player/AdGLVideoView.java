/*
 * Plays an ad video through an OpenGL ES 2.0 surface so the picture can be rotated and zoomed, and
 * reports a stop event with the largest device tilt seen. Decoded frames from AdMediaPlayerWrapper
 * go into a Surface built on a SurfaceTexture, which feeds an external-OES texture that
 * VideoRenderer draws on a quad transformed by a model-view-projection matrix. Rotation and zoom
 * requests are queued onto the GL thread, where they rebuild the model matrix. The player gets the
 * Surface only once the GL surface exists and the player reports prepared, whichever happens
 * second. A rotation sensor fires the postpone-finish listener when the tilt reaches a configured
 * angle.
 */
package ad.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.Surface;
import android.view.View;

import constant.AdEvent2;
import ad.utils.AdUtils;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.video.qysplashscreen.ad.AdsClientWrapper;
import org.velreren.android.corejar.debug.DebugLog;
import rotate.RotateSensorController;
import surfacelevel.SurfaceLevelHelper;
import rotateview.RotatableView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AdGLVideoView extends GLSurfaceView implements VideoPlayer, RotatableView {

    private int videoWidth;
    private int videoHeight;
    private Uri videoUri;
    /**
     * Kept so that rotateTo can reapply the current zoom, and scaleTo can read the rotation field
     * below to reapply the current angle.
     */
    private float zoomScale = 1.0f;
    private float rotation = 0.0f;
    /**
     * Created on the GL thread in onSurfaceCreated and null before that, which the prepared
     * callback checks before attaching.
     */
    private Surface surface;
    /**
     * prepared and surfaceAttached let the two attach paths, onSurfaceCreated and the prepared
     * callback, skip the hand-over once the other path has done it.
     */
    private boolean prepared;
    private boolean surfaceAttached;
    /**
     * Video width divided by height, applied as the quad's x scale; for example, 1920x1080 gives
     * about 1.78.
     */
    private float aspectRatio;
    /**
     * Keeps release from sending the stop event more than once for this view.
     */
    private boolean adStopSent;
    /**
     * Largest folded sensor angle seen so far, reported in the stop event.
     */
    private int maxRotatedAngle;
    private RotateSensorController rotationSensor;
    /**
     * Stays null until setSurfaceLevel is called, and in that case the attach and detach hooks
     * skip SurfaceLevelHelper.
     */
    private Integer surfaceLevel;

    private PostponeFinishListener postponeFinishListener;
    private VideoRenderer renderer;

    private AdMediaPlayerWrapper player = new AdMediaPlayerWrapper();
    /**
     * Records the new video size and rebuilds the projection so the quad's x scale follows the new
     * aspect ratio.
     */
    private AdMediaPlayerWrapper.VideoSizeListener playerListener = new AdMediaPlayerWrapper.VideoSizeListener() {

        @Override
        public void onVideoSizeChanged(int width, int height) {
            videoWidth = width;
            videoHeight = height;

            renderer.updateProjection(width, height);
        }

    };

    /**
     * Holds all GL state; its callbacks run on the GLSurfaceView render thread, which is why the
     * view queues rotate and zoom work there.
     */
    private class VideoRenderer implements Renderer {

        private int program;
        private int positionHandle;
        private int uMatrixHandle;
        private int uSTMatrixHandle;
        private int sTextureHandle;
        private int texCoordHandle;
        private SurfaceTexture surfaceTexture;
        private int viewWidth;
        private int viewHeight;
        /**
         * Positions each vertex by uMatrix and maps its texture coordinate through uSTMatrix, the
         * transform reported by the SurfaceTexture for the current frame.
         */
        private final static String vertexShader = "" +
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTexCoord;//S T 纹理坐标\n" +
                "varying vec2 vTexCoord;\n" +
                "uniform mat4 uMatrix;\n" +
                "uniform mat4 uSTMatrix;\n" +
                "void main() {\n" +
                "    vTexCoord = (uSTMatrix * aTexCoord).xy;\n" +
                "    gl_Position = uMatrix*aPosition;\n" +
                "}";
        /**
         * A SurfaceTexture-backed texture has to be sampled through samplerExternalOES, and that
         * needs the external image extension.
         */
        private final static String fragmentShader = "" +
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 vTexCoord;\n" +
                "uniform samplerExternalOES sTexture;\n" +
                "void main() {\n" +
                "    gl_FragColor=texture2D(sTexture, vTexCoord);\n" +
                "}";

        /**
         * Four quad corners in triangle-strip order: bottom-right, bottom-left, top-right,
         * top-left. They span -1..1 in x and y at z = 0.
         */
        private final float[] vertexCoords = {1.0f, -1.0f, 0.0f,
                -1.0f, -1.0f, 0.0f,
                1.0f, 1.0f, 0.0f,
                -1.0f, 1.0f, 0.0f
        };

        private final float[] projectionMatrix = new float[16];
        private final float[] viewMatrix = new float[16];
        private final float[] mvpMatrix = new float[16];
        private final float[] modelMatrix = new float[16];
        /**
         * One (s, t) pair per vertex in the same order, so the right-hand corners get s = 1 and
         * the top corners get t = 1.
         */
        private final float[] texCoords = {1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f};

        private int textureId;
        private float[] stMatrix = new float[16];
        /**
         * GL reads vertex data from native memory, so the buffer is direct and in native byte
         * order; 12 floats times 4 bytes gives 48 bytes.
         */
        private FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertexCoords);
        private FloatBuffer texCoordBuffer;

        /**
         * put leaves each buffer's position at its end, so both are rewound here; otherwise the
         * first attribute read would start past the data.
         */
        VideoRenderer() {
            vertexBuffer.position(0);

            texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(texCoords);
            texCoordBuffer.position(0);
        }

        /**
         * Computes mvp = projection × view × model. Android matrices multiply column vectors, so
         * the model transform is applied to the vertices first.
         */
        private void updateMatrix() {
            float[] viewModel = new float[16];
            Matrix.multiplyMM(viewModel, 0, viewMatrix, 0, modelMatrix, 0);
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewModel, 0);
        }

        /**
         * Rebuilds the model matrix from identity: a rotation about z, then a scale of x by
         * aspectRatio×zoom and y by zoom. The scaling reaches the vertices before the rotation, so
         * the quad is stretched to the video's shape and then turned. A z scale of 0 flattens the
         * quad.
         */
        private void rotateTo(float angle) {
            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.rotateM(modelMatrix, 0, angle, 0, 0, 1);
            Matrix.scaleM(modelMatrix, 0, aspectRatio * zoomScale, zoomScale, 0);
            updateMatrix();
            rotation = angle;
        }

        /**
         * Same construction as rotateTo, but it keeps the stored rotation and replaces the zoom.
         */
        private void scaleTo(float scale) {
            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.rotateM(modelMatrix, 0, rotation, 0, 0, 1);
            Matrix.scaleM(modelMatrix, 0, aspectRatio * scale, scale, 0);
            updateMatrix();
            zoomScale = scale;
        }

        /**
         * Builds a frustum whose near plane spans -ratio..ratio by -1..1 at distance 2.5. The eye
         * sits at z = 2.5, so the quad at z = 0 lies on that plane and its y range -1..1 fills the
         * view height. For example, a 1080x1920 view gives ratio 0.5625, while a 1920x1080 video
         * stretches the quad to ±1.78 in x, so it overflows the sides. The model matrix is reset
         * here without the current rotation and zoom, although their fields keep their values.
         */
        private void updateProjection(int videoWidth, int videoHeight) {
            float ratio = (float) viewWidth / viewHeight;
            aspectRatio = (float) videoWidth / videoHeight;

            Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1, 1, 2.5f, 10);
            Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 2.5f, 0f, 0f, -5.0f, 0f, 1.0f, 0.0f);
            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.scaleM(modelMatrix, 0, aspectRatio, 1, 0);

            updateMatrix();
        }

        /**
         * Latches the newest video frame into the texture, fetches its transform, binds the
         * program, its attributes and the texture, then draws the quad.
         */
        @Override
        public void onDrawFrame(GL10 gl) {
            DebugLog.v("AdPlayerGLSurfaceView", "onDrawFrame!");

            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            // Must run on the thread that owns the GL context. The transform read next belongs to
            // the frame latched here.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(stMatrix);

            GLES20.glUseProgram(program);

            GLES20.glUniformMatrix4fv(uMatrixHandle, 1, false, mvpMatrix, 0);
            GLES20.glUniformMatrix4fv(uSTMatrixHandle, 1, false, stMatrix, 0);

            vertexBuffer.position(0);
            GLES20.glEnableVertexAttribArray(positionHandle);
            // The stride of 12 bytes is 3 floats per position; the texture coordinates below use 8
            // bytes, which is 2 floats.
            GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer);

            texCoordBuffer.position(0);
            GLES20.glEnableVertexAttribArray(texCoordHandle);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);

            // Binds the external texture to unit 0 and points the sTexture sampler at that unit.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glUniform1i(sTextureHandle, 0);

            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            // Four vertices in a triangle strip make two triangles that cover the quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        /**
         * Stores the view size. The projection is only rebuilt if the video size is already known;
         * otherwise the player's size callback builds it later.
         */
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

            this.viewWidth = width;
            this.viewHeight = height;
            if (videoWidth > 0 && videoHeight > 0) {
                updateProjection(videoWidth, videoHeight);
            }
        }

        /**
         * Runs when the GL context is created. It compiles the program, looks up the handles,
         * creates the external texture and wraps it in a SurfaceTexture and a Surface for the
         * player.
         */
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            program = ShaderUtils.createProgram(vertexShader, fragmentShader);
            positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
            uMatrixHandle = GLES20.glGetUniformLocation(program, "uMatrix");
            uSTMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");
            sTextureHandle = GLES20.glGetUniformLocation(program, "sTexture");
            texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");

            int[] tex = new int[1];
            GLES20.glGenTextures(1, tex, 0);
            textureId = tex[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            ShaderUtils.checkGlError("glBindTexture mTextureID");

            // Nearest filtering when minifying
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER,
                    GL10.GL_NEAREST);
            // Linear interpolation
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER,
                    GL10.GL_LINEAR);

            // Binding the SurfaceTexture to textureId makes each frame written to the Surface
            // available as that texture after updateTexImage.
            surfaceTexture = new SurfaceTexture(textureId);

            surface = new Surface(surfaceTexture);

            // Covers the case where the player was prepared before the GL surface existed. If not
            // yet prepared, the prepared callback attaches instead.
            if(!surfaceAttached && prepared) {
                player.onSurfaceCreated(null, surface);
                surfaceAttached = true;
            }
        }
    }

    /**
     * The ES 2 context has to be requested before setRenderer, which starts the render thread. The
     * renderer is kept in a field because the zoom, rotate and size paths call into it.
     */
    public AdGLVideoView(Context context) {
        super(context);

        setEGLContextClientVersion(2);
        renderer = new VideoRenderer();
        setRenderer(renderer);
        setZOrderMediaOverlay(true);
        initPlayer(context);
    }

    private void initPlayer(Context context) {
        player.init(context);
        player.setVideoSizeCallback(playerListener);
        initRotationSensor();
    }

    private void initRotationSensor() {
        rotationSensor = new RotateSensorController(getContext(), this, new RotateSensorController.RotationListener() {

            @Override
            public void onAngleChanged(int angle) {
                // The threshold comes from the creative value "rotatedAngle", with 45 passed to
                // NumberUtils.toInt as the fallback.
                int mAngle = NumberUtils.toInt(AdsClientWrapper.getInstance().getCreativeObjectValue("rotatedAngle"), 45);
                // Fold angles above 180 back into the 0..180 range
                if (angle >= 180) {
                    angle = 360 - angle;
                }
                // For example, a reading of 300 folds to 60 and becomes the new maximum if it is
                // larger than the current one.
                if (maxRotatedAngle < angle) {
                    maxRotatedAngle = angle;
                }
                // Checked on every sensor callback, so the listener can fire again for each
                // reading at or above the threshold.
                if (angle >= mAngle && postponeFinishListener != null) {
                    postponeFinishListener.onPostponeFinish();
                }
            }
        });
    }

    /**
     * Passes the current Surface, which is still null if the GL surface has not been created; the
     * Surface then reaches the player later through onSurfaceCreated.
     */
    private void openVideo() {
        if (videoUri == null) {
            DebugLog.d("AdPlayerGLSurfaceView", "openVideo mVideoPath=null");
            return;
        }
        player.openVideo(videoUri, null, surface);
    }

    @Override
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    @Override
    public void stopPlayback() {
        // Stops playback by releasing the player and clearing the target state.
        release(true);
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    public float getExpectRatio() {
        return player.getAspectRatio();
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public View getVideoView() {
        return this;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceLevel != null) {
            SurfaceLevelHelper.onAttached(this, surfaceLevel);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (surfaceLevel != null) {
            SurfaceLevelHelper.onDetached(this, surfaceLevel);
        }
    }

    /**
     * Stops the sensor together with the player so no tilt is tracked while paused; start restarts
     * both.
     */
    @Override
    public void pause() {
        rotationSensor.stop();
        player.pause();
    }

    /**
     * Stops the sensor and sends the stop event at most once, with the maximum angle and the
     * playback position in whole seconds (12500 ms gives 12). The player is released only after
     * that, so the position is read first.
     */
    @Override
    public void release(boolean cleartargetstate) {
        rotationSensor.stop();

        if (!adStopSent) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("maxRotatedAngle", maxRotatedAngle);
            data.put("playDuration", player.getCurrentPosition() / 1000);
            AdsClientWrapper.getInstance().onAdEventWithProperties(AdEvent2.AD_EVENT_STOP, data);
            DebugLog.v("AdPlayerGLSurfaceView", "AdsClient onEvent: AD_EVENT_STOP, maxAngle:" + maxRotatedAngle);
            adStopSent = true;
        }

        player.release(cleartargetstate);
    }

    /**
     * Queued onto the GL thread because onDrawFrame reads the matrices there. It sets the absolute
     * model rotation to the negated angle rather than adding to the current one.
     */
    @Override
    public void rotateBy(float angle) {
        queueEvent(new Runnable() {

            @Override
            public void run() {
                renderer.rotateTo(-angle);
            }
        });
    }

    @Override
    public void seekTo(int time) {
        player.seekTo(time);
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        player.setOnCompletionCallback(listener);
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        player.setOnErrorCallback(listener);
    }

    /**
     * Wraps the caller's listener so that a prepared player first gets marked, then receives the
     * Surface if the GL side has already made one, and only then is the listener called; listener
     * must be non-null.
     */
    @Override
    public void setOutOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        player.setOnPreparedCallback(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if(!surfaceAttached && surface != null) {
                    player.onSurfaceCreated(null, surface);
                    surfaceAttached = true;
                }
                listener.onPrepared(mp);
            }
        });
    }

    @Override
    public void setPostponeFinishListener(PostponeFinishListener listener) {
        postponeFinishListener = listener;
    }

    @Override
    public void setSurfaceLevel(int level) {
        surfaceLevel = Integer.valueOf(level);
    }

    /**
     * A null or empty path is ignored apart from the log line. A non-empty path is parsed and
     * opened at once.
     */
    @Override
    public void setVideoPath(String videoPath) {
        if (StringUtils2.isNotEmpty(videoPath)) {
            this.videoUri = AdUtils.parseResourceUri(videoPath);
            openVideo();
        }
        DebugLog.d("AdPlayerGLSurfaceView", "ImageMaxAdVideoView videoPath = ", videoPath);
    }

    /**
     * Queued onto the GL thread. The requested scale is divided by 3.64, so zoomBy(3.64f) gives a
     * model scale of 1.0 and a quad at plain video-aspect size.
     */
    @Override
    public void zoomBy(final float scale) {
        queueEvent(new Runnable() {

            @Override
            public void run() {
                renderer.scaleTo(scale / 3.64f);

            }
        });

    }

    /**
     * Starts tilt tracking before the player, matching the order pause uses to stop them.
     */
    @Override
    public void start() {
        rotationSensor.start();
        player.start();
    }

}
