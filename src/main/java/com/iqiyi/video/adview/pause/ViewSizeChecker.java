/*
 * Compares the wrapped view's current width and height with a given pair and returns true if
 * either differs, e.g. a 1080x608 view against 1080x607 gives true.
 */
package com.iqiyi.video.adview.pause;

import android.view.View;

class ViewSizeChecker {
    private View view;

    public ViewSizeChecker(View view) {
        this.view = view;
    }

    public boolean isSizeDifferent(int otherWidth, int otherHeight) {
        int width = getViewWidth();
        int height = getViewHeight();
        if (width != otherWidth || (height) != (otherHeight)) {
            return true;
        }
        return false;
    }

    public int getViewHeight() {
        return view.getHeight();
    }

    public int getViewWidth() {
        return view.getWidth();
    }
}
