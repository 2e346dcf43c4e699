package surfacelevel;

import android.view.SurfaceView;

/**
 * Puts a video SurfaceView on a window layer of its own while it is attached: level 1 above the
 * window's other media surfaces (a media overlay), level 2 above the window itself. Any other level
 * keeps the default layer, below the window.
 */
public final class SurfaceLevelHelper {

    public static final int LEVEL_MEDIA_OVERLAY = 1;
    public static final int LEVEL_ON_TOP = 2;

    private SurfaceLevelHelper() {
    }

    public static void onAttached(SurfaceView view, int level) {
        if (view == null) {
            return;
        }
        if (level == LEVEL_ON_TOP) {
            view.setZOrderOnTop(true);
        } else if (level == LEVEL_MEDIA_OVERLAY) {
            view.setZOrderMediaOverlay(true);
        }
    }

    /** Back to the default layer, so a later attach starts from it. */
    public static void onDetached(SurfaceView view, int level) {
        if (view == null) {
            return;
        }
        if (level == LEVEL_ON_TOP) {
            view.setZOrderOnTop(false);
        } else if (level == LEVEL_MEDIA_OVERLAY) {
            view.setZOrderMediaOverlay(false);
        }
    }
}
