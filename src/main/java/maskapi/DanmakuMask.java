package maskapi;

import android.graphics.Bitmap;

/**
 * Gives the danmaku renderer the mask of the current video frame (where bullets must not be
 * drawn), or null when there is none.
 */
public interface DanmakuMask {
    Bitmap getMaskBitmap();
}
