package org.velreren.basecore.widget.depthimage.util;

import android.view.SurfaceView;

/**
 * Puts a surface view's surface at a level of the window's z order: 1 above other surfaces as a
 * media overlay, 2 on top of the window itself; any other level leaves the default (below the
 * window).
 */
public final class SurfaceLevelHelper {

    public static final int LEVEL_MEDIA_OVERLAY = 1;
    public static final int LEVEL_ON_TOP = 2;

    private SurfaceLevelHelper() {
    }

    public static void applyLevel(SurfaceView view, int level) {
        if (view == null) {
            return;
        }
        if (level == LEVEL_MEDIA_OVERLAY) {
            view.setZOrderMediaOverlay(true);
        } else if (level == LEVEL_ON_TOP) {
            view.setZOrderOnTop(true);
        }
    }

    /** Undoes applyLevel with the same level. */
    public static void resetLevel(SurfaceView view, int level) {
        if (view == null) {
            return;
        }
        if (level == LEVEL_MEDIA_OVERLAY) {
            view.setZOrderMediaOverlay(false);
        } else if (level == LEVEL_ON_TOP) {
            view.setZOrderOnTop(false);
        }
    }
}
