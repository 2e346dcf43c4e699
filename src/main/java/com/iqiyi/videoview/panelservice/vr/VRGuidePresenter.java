package com.iqiyi.videoview.panelservice.vr;

import android.app.Activity;
import android.view.View;

/**
 * Guide before VR mode. There is no guide layout in this app, so showing the guide ends its count
 * down at once and the controller enters VR mode straight away.
 */
public class VRGuidePresenter implements VRGuideContract.IPresenter {
    private Activity mActivity;
    private View mAnchorView;
    private IVRController mController;

    public VRGuidePresenter(Activity activity, View anchorView, IVRController controller) {
        mActivity = activity;
        mAnchorView = anchorView;
        mController = controller;
    }

    @Override
    public void showGuideView() {
        if (mController != null) {
            mController.onGuideCountDownEnd();
        }
    }

    @Override
    public void hideVRGuideView() {
    }

    @Override
    public void release() {
        mActivity = null;
        mAnchorView = null;
        mController = null;
    }
}
