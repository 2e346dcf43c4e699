/*
 * Runs on the UI thread to change a view's visibility, either at once or with a 300 ms fade.
 * Showing fades in from alpha 0; hiding fades to 0 and then sets the visibility through
 * VisibilityEndListener. A null view is only logged.
 */
package cast.panel;

import android.view.View;

import org.velreren.android.corejar.debug.DebugLog;

class VisibilityRunnable implements Runnable {
    final AbstractDlanController controller;
    final View targetView;
    final boolean animate;
    final int visibility;
    final String tag;

    VisibilityRunnable(AbstractDlanController controller, View view, boolean animate, int visibility, String tag) {
        this.controller = controller;
        this.targetView = view;
        this.animate = animate;
        this.visibility = visibility;
        this.tag = tag;
    }

    @Override
    public void run() {
        try {
            if (targetView != null) {
                if (animate) {
                    if (visibility == View.VISIBLE) {
                        // The listener is cleared before cancelling, so cancelling a running
                        // fade-out does not fire its end listener and hide the view again after
                        // this show.
                        targetView.animate().setListener(null).cancel();
                        targetView.setAlpha(0f);
                        targetView.setVisibility(visibility);
                        targetView.animate().alpha(1f).setDuration(300).setListener(null);
                    } else {
                        targetView.animate().alpha(0f).setDuration(300).setListener(new VisibilityEndListener(this));
                    }
                } else {
                    // Alpha is reset to 1 so a view left transparent by an earlier fade-out shows
                    // fully.
                    targetView.setVisibility(visibility);
                    targetView.setAlpha(1f);
                }
            } else {
                DebugLog.i(controller.logTag, "set ", tag, " null view");
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }
}
