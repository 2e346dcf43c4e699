/*
 * Forwards the gravity detector's three orientation callbacks to PlayTools.changeScreen for the
 * stored activity. The first flag selects landscape over portrait, and the second marks reverse
 * landscape, so portrait always passes false for both.
 */
package com.iqiyi.videoview.module;

import android.app.Activity;

import com.iqiyi.videoview.util.PlayTools;

public class GravityDetectorListenerImpl implements GravityDetectorListener {
    private Activity mActivity;

    public GravityDetectorListenerImpl(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onScreenChangeToLandscape() {
        PlayTools.changeScreen(this.mActivity, true, false);
    }

    @Override
    public void onScreenChangeToReverseLandscape() {
        PlayTools.changeScreen(this.mActivity, true, true);
    }

    @Override
    public void onScreenChangeToPortrait() {
        PlayTools.changeScreen(this.mActivity, false, false);
    }
}
