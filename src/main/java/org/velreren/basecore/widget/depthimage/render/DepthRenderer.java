package org.velreren.basecore.widget.depthimage.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.widget.ImageView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.velreren.basecore.widget.depthimage.util.DepthMeshMaker;

/**
 * Draws a depth image: once the mesh maker has built a mesh (onDataReady) and the picture is a
 * texture, the turned mesh fills the view (cropping the picture to the view's shape); until then
 * the place-holder picture, if any, is shown flat in its scale type. Transparent elsewhere.
 */
public class DepthRenderer implements GLSurfaceView.Renderer {

    private static final float FIELD_OF_VIEW = 30f;

    private final RenderProgram program;
    private final DepthImage depthImage;
    private final DepthMeshMaker maker;

    private final float[] projection = new float[16];
    private final float[] view = new float[16];
    private final float[] viewProjection = new float[16];
    private final float[] placeholderMatrix = new float[16];

    private int surfaceWidth;
    private int surfaceHeight;

    // Mesh, kept across surfaces (client-side buffers).
    private FloatBuffer positions;
    private FloatBuffer texCoords;
    private ShortBuffer indices;
    private int indexCount;
    private float meshAspect = 1f;
    private int pictureTexture;
    // The picture waiting to become the texture.
    private final Object pictureLock = new Object();
    private Bitmap pendingPicture;
    private boolean pendingRecycle;

    // Place-holder, set from any thread, uploaded on the GL thread.
    private final Object placeholderLock = new Object();
    private Bitmap placeholder;
    private ImageView.ScaleType placeholderType = ImageView.ScaleType.CENTER_INSIDE;
    private boolean placeholderRecycle;
    private boolean placeholderDirty;
    private int placeholderTexture;
    private int placeholderWidth;
    private int placeholderHeight;
    private FloatBuffer quadPositions;
    private FloatBuffer quadTexCoords;
    private ShortBuffer quadIndices;

    public DepthRenderer(RenderProgram program, DepthImage depthImage, DepthMeshMaker maker) {
        this.program = program;
        this.depthImage = depthImage;
        this.maker = maker;
        quadPositions = floats(new float[]{-1f, 1f, 0f, -1f, -1f, 0f, 1f, 1f, 0f, 1f, -1f, 0f});
        quadTexCoords = floats(new float[]{0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f});
        quadIndices = shorts(new short[]{0, 1, 2, 2, 1, 3});
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new GL context: every texture has to be uploaded again.
        pictureTexture = 0;
        placeholderTexture = 0;
        synchronized (placeholderLock) {
            placeholderDirty = placeholder != null && !placeholder.isRecycled();
        }
        program.init();
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
        updateCamera();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (!program.isReady()) {
            return;
        }
        synchronized (pictureLock) {
            if (pendingPicture != null) {
                if (!pendingPicture.isRecycled()) {
                    pictureTexture = upload(pictureTexture, pendingPicture);
                    if (pendingRecycle) {
                        pendingPicture.recycle();
                    }
                }
                pendingPicture = null;
            }
        }
        if (indexCount > 0 && pictureTexture != 0) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            depthImage.draw(viewProjection, positions, texCoords, indices, indexCount, pictureTexture);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            return;
        }
        drawPlaceholder();
    }

    /**
     * Makes bitmap the picture's texture at the next frame (call on the GL thread); with recycle
     * it is recycled once uploaded.
     */
    public void updateTexture(Bitmap bitmap, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        synchronized (pictureLock) {
            dropPendingPicture(bitmap);
            pendingPicture = bitmap;
            pendingRecycle = recycle;
        }
    }

    /** Takes the mesh the maker built, with its picture (on the GL thread). */
    public void onDataReady() {
        DepthMeshMaker.Mesh mesh = maker.takeMesh();
        if (mesh == null) {
            return;
        }
        positions = floats(mesh.positions);
        texCoords = floats(mesh.texCoords);
        indices = shorts(mesh.indices);
        indexCount = mesh.indices.length;
        meshAspect = mesh.aspect;
        updateCamera();
        updateTexture(mesh.picture, mesh.recyclePicture);
    }

    /** Turns the image; true when a new frame is needed. */
    public boolean rotate(double horizontal, double vertical, int state) {
        return depthImage.rotate(horizontal, vertical, state);
    }

    /**
     * The picture shown until the depth image is ready; with shouldRecycle it is recycled when
     * another place-holder replaces it.
     */
    public void setPlaceHolderImage(Bitmap bitmap, ImageView.ScaleType type, boolean shouldRecycle) {
        synchronized (placeholderLock) {
            if (placeholder != null && placeholder != bitmap && placeholderRecycle && !placeholder.isRecycled()) {
                placeholder.recycle();
            }
            placeholder = bitmap;
            placeholderType = type != null ? type : ImageView.ScaleType.CENTER_INSIDE;
            placeholderRecycle = shouldRecycle;
            placeholderDirty = bitmap != null;
        }
    }

    /**
     * The surface is going (called on the UI thread). Its GL context may stay, so the textures are
     * kept; when a new context comes, onSurfaceCreated starts afresh. A picture still waiting for
     * upload is dropped: the view loads the picture again when its surface comes back.
     */
    public void onSurfaceDestroyed() {
        synchronized (pictureLock) {
            dropPendingPicture(null);
            pendingPicture = null;
        }
    }

    /** Recycles the waiting picture (when it was to be recycled) unless it is keep. */
    private void dropPendingPicture(Bitmap keep) {
        if (pendingPicture != null && pendingPicture != keep && pendingRecycle && !pendingPicture.isRecycled()) {
            pendingPicture.recycle();
        }
    }

    private void drawPlaceholder() {
        ImageView.ScaleType type;
        synchronized (placeholderLock) {
            if (placeholderDirty && placeholder != null && !placeholder.isRecycled()) {
                placeholderTexture = upload(placeholderTexture, placeholder);
                placeholderWidth = placeholder.getWidth();
                placeholderHeight = placeholder.getHeight();
            }
            placeholderDirty = false;
            type = placeholderType;
        }
        if (placeholderTexture == 0 || surfaceWidth == 0 || surfaceHeight == 0
                || placeholderWidth == 0 || placeholderHeight == 0 || !program.use()) {
            return;
        }
        float sx;
        float sy;
        float fit = Math.min((float) surfaceWidth / placeholderWidth, (float) surfaceHeight / placeholderHeight);
        float fill = Math.max((float) surfaceWidth / placeholderWidth, (float) surfaceHeight / placeholderHeight);
        if (type == ImageView.ScaleType.FIT_XY) {
            sx = 1f;
            sy = 1f;
        } else if (type == ImageView.ScaleType.CENTER_CROP) {
            sx = placeholderWidth * fill / surfaceWidth;
            sy = placeholderHeight * fill / surfaceHeight;
        } else if (type == ImageView.ScaleType.CENTER_INSIDE) {
            float scale = Math.min(1f, fit);
            sx = placeholderWidth * scale / surfaceWidth;
            sy = placeholderHeight * scale / surfaceHeight;
        } else if (type == ImageView.ScaleType.CENTER) {
            sx = (float) placeholderWidth / surfaceWidth;
            sy = (float) placeholderHeight / surfaceHeight;
        } else {
            sx = placeholderWidth * fit / surfaceWidth;
            sy = placeholderHeight * fit / surfaceHeight;
        }
        Matrix.setIdentityM(placeholderMatrix, 0);
        Matrix.scaleM(placeholderMatrix, 0, sx, sy, 1f);
        DepthImage.drawMesh(program, placeholderMatrix, quadPositions, quadTexCoords, quadIndices, 6,
                placeholderTexture);
    }

    /** The camera sees the picture's middle fill the view, the picture cropped to its shape. */
    private void updateCamera() {
        if (surfaceWidth == 0 || surfaceHeight == 0) {
            return;
        }
        float viewAspect = (float) surfaceWidth / surfaceHeight;
        // Half the visible height at the picture's plane: the picture's half width is 1 and its
        // half height meshAspect.
        float halfHeight = 1f / viewAspect;
        if (halfHeight > meshAspect) {
            halfHeight = meshAspect;
        }
        float distance = halfHeight / (float) Math.tan(Math.toRadians(FIELD_OF_VIEW / 2f));
        Matrix.perspectiveM(projection, 0, FIELD_OF_VIEW, viewAspect, 0.1f, distance + 10f);
        Matrix.setLookAtM(view, 0, 0f, 0f, distance, 0f, 0f, 0f, 0f, 1f, 0f);
        Matrix.multiplyMM(viewProjection, 0, projection, 0, view, 0);
    }

    private static int upload(int texture, Bitmap bitmap) {
        int id = texture;
        if (id == 0) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            id = ids[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return id;
    }

    private static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static ShortBuffer shorts(short[] values) {
        ShortBuffer buffer = ByteBuffer.allocateDirect(values.length * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
