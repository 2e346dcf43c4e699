package org.velreren.basecore.widget.depthimage.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Builds the mesh of a depth image: a grid over the picture whose points stand out of the plane
 * by the depth map's brightness (white near, black far). The depth map is read every step pixels
 * (after scaling to the requested size), with at most maxCells cells along a side. The picture is
 * spread over x in [-1, 1] and y in [-h/w, h/w]; depth goes from 0 (far) to DEPTH_RANGE (near).
 * The texture coordinates leave out the hidden area portion at each edge, so turning the mesh does
 * not show the picture's border. Without a depth map the mesh is flat.
 */
public class DepthMeshMaker {

    /** How far the nearest point stands out of the plane, in units of half the picture width. */
    public static final float DEPTH_RANGE = 0.3f;

    /** A built mesh and the picture it is textured with. */
    public static final class Mesh {
        public final float[] positions;
        public final float[] texCoords;
        public final short[] indices;
        public final float aspect;
        public final Bitmap picture;
        public final boolean recyclePicture;

        Mesh(float[] positions, float[] texCoords, short[] indices, float aspect, Bitmap picture,
             boolean recyclePicture) {
            this.positions = positions;
            this.texCoords = texCoords;
            this.indices = indices;
            this.aspect = aspect;
            this.picture = picture;
            this.recyclePicture = recyclePicture;
        }
    }

    private final int step;
    private float hiddenX;
    private float hiddenY;
    private Mesh mesh;

    public DepthMeshMaker(int step) {
        this.step = Math.max(1, step);
    }

    /** The portion (0 to 0.25) of the picture's width and height hidden at each edge. */
    public synchronized void setHiddenAreaPortion(float portionX, float portionY) {
        hiddenX = clamp(portionX, 0f, 0.25f);
        hiddenY = clamp(portionY, 0f, 0.25f);
    }

    /**
     * Builds the mesh of picture with the depth map depth (may be null). A size of -1 keeps the
     * depth map's own. With shouldRecycle the depth map is recycled here and the picture once it
     * has been uploaded.
     */
    public void make(Bitmap picture, Bitmap depth, int reqWidth, int reqHeight, int maxCells,
                     boolean shouldRecycle) {
        if (picture == null) {
            return;
        }
        float aspect = picture.getWidth() > 0 ? (float) picture.getHeight() / picture.getWidth() : 1f;
        Bitmap map = depth;
        if (depth != null && reqWidth > 0 && reqHeight > 0
                && (depth.getWidth() != reqWidth || depth.getHeight() != reqHeight)) {
            map = Bitmap.createScaledBitmap(depth, reqWidth, reqHeight, true);
        }
        int mapWidth = map != null ? map.getWidth() : picture.getWidth();
        int mapHeight = map != null ? map.getHeight() : picture.getHeight();
        int limit = Math.max(1, Math.min(maxCells, 254));
        int cols = clampInt(mapWidth / step, 1, limit);
        int rows = clampInt(mapHeight / step, 1, limit);

        float hx;
        float hy;
        synchronized (this) {
            hx = hiddenX;
            hy = hiddenY;
        }
        int points = (cols + 1) * (rows + 1);
        float[] positions = new float[points * 3];
        float[] texCoords = new float[points * 2];
        int p = 0;
        int t = 0;
        for (int r = 0; r <= rows; r++) {
            float v = (float) r / rows;
            for (int c = 0; c <= cols; c++) {
                float u = (float) c / cols;
                float z = 0f;
                if (map != null) {
                    int px = Math.min(mapWidth - 1, Math.round(u * (mapWidth - 1)));
                    int py = Math.min(mapHeight - 1, Math.round(v * (mapHeight - 1)));
                    int color = map.getPixel(px, py);
                    float bright = (Color.red(color) * 0.299f + Color.green(color) * 0.587f
                            + Color.blue(color) * 0.114f) / 255f;
                    z = bright * DEPTH_RANGE;
                }
                positions[p++] = u * 2f - 1f;
                positions[p++] = (1f - v * 2f) * aspect;
                positions[p++] = z;
                texCoords[t++] = hx + u * (1f - 2f * hx);
                texCoords[t++] = hy + v * (1f - 2f * hy);
            }
        }
        short[] indices = new short[cols * rows * 6];
        int i = 0;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                short topLeft = (short) (r * (cols + 1) + c);
                short bottomLeft = (short) (topLeft + cols + 1);
                indices[i++] = topLeft;
                indices[i++] = bottomLeft;
                indices[i++] = (short) (topLeft + 1);
                indices[i++] = (short) (topLeft + 1);
                indices[i++] = bottomLeft;
                indices[i++] = (short) (bottomLeft + 1);
            }
        }
        if (shouldRecycle) {
            if (depth != null && !depth.isRecycled()) {
                depth.recycle();
            }
            if (map != depth && map != null) {
                map.recycle();
            }
        } else if (map != depth && map != null) {
            map.recycle();
        }
        synchronized (this) {
            mesh = new Mesh(positions, texCoords, indices, aspect, picture, shouldRecycle);
        }
    }

    /** Takes the last built mesh (null when none was built since the last take). */
    public synchronized Mesh takeMesh() {
        Mesh m = mesh;
        mesh = null;
        return m;
    }

    private static float clamp(float v, float min, float max) {
        return v < min ? min : (v > max ? max : v);
    }

    private static int clampInt(int v, int min, int max) {
        return v < min ? min : (v > max ? max : v);
    }
}
