package com.iqiyi.videoview.widgets;

import android.view.View;

import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.IWaterMarkController;
import com.iqiyi.videoview.player.VideoPlayerModel;

/**
 * Drives the watermark view of one player screen (and its VR copy): shows or hides it, pins it to
 * the top or bottom right corner, and keeps it hidden while a hide is in force. A hide finished
 * with an error code holds for the whole process until resetWaterMarkHideSource.
 */
public class WaterMarkViewMgr {

    private static int sHideSource;

    private final WaterMarkImageView mWaterMarkView;
    private WaterMarkImageView mVRWaterMarkView;
    private IWaterMarkController mWaterMarkController;
    private boolean mVRMode;

    public WaterMarkViewMgr(WaterMarkImageView waterMarkView, IVideoPlayerModel videoPlayerModel) {
        mWaterMarkView = waterMarkView;
        if (mWaterMarkView != null && videoPlayerModel instanceof VideoPlayerModel) {
            mWaterMarkView.setVideoModel((VideoPlayerModel) videoPlayerModel);
        }
    }

    public static void resetWaterMarkHideSource() {
        sHideSource = 0;
    }

    private WaterMarkImageView currentView() {
        return mVRMode && mVRWaterMarkView != null ? mVRWaterMarkView : mWaterMarkView;
    }

    public void setIsLandscape(boolean landscape) {
        if (mWaterMarkView != null) {
            mWaterMarkView.setIsLandscape(landscape);
        }
    }

    public void setIWaterMarkController(IWaterMarkController controller) {
        mWaterMarkController = controller;
    }

    public void setWaterViewVR(WaterMarkImageView vrView, boolean landscape) {
        mVRWaterMarkView = vrView;
        if (mVRWaterMarkView != null) {
            mVRWaterMarkView.setIsLandscape(landscape);
        }
    }

    public void onVRModeChange(boolean vrMode) {
        boolean shown = currentView() != null && currentView().getVisibility() == View.VISIBLE;
        if (currentView() != null) {
            currentView().setVisibility(View.GONE);
        }
        mVRMode = vrMode;
        if (shown) {
            showOrHiddenWaterMarkView(true);
        }
    }

    public void showOrHiddenWaterMarkView(boolean show) {
        WaterMarkImageView view = currentView();
        if (view == null) {
            return;
        }
        boolean noWaterMark = mWaterMarkController != null
                && mWaterMarkController.obtainWaterMarkMode() == IWaterMarkController.MODE_NO_WATERMARK;
        view.setVisibility(show && sHideSource == 0 && !noWaterMark ? View.VISIBLE : View.GONE);
    }

    public void showOnlyRightTopWatermark(int delayShowTime) {
        final WaterMarkImageView view = currentView();
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.showFirst();
                }
            }, delayShowTime);
        }
    }

    public void showOnlyRightBottomWatermark(int delayShowTime) {
        final WaterMarkImageView view = currentView();
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.showSecond();
                }
            }, delayShowTime);
        }
    }

    /** A hide that finished with this code keeps the watermark hidden until reset. */
    public void waterMarkHideFinish(int errorCode) {
        sHideSource = errorCode;
        if (errorCode != 0) {
            showOrHiddenWaterMarkView(false);
        }
    }

    public void updatePadding(int marginX, int marginY) {
        WaterMarkImageView view = currentView();
        if (view != null) {
            view.setPadding(0, marginY, marginX, marginY);
        }
    }

    public void updateLayout() {
        WaterMarkImageView view = currentView();
        if (view != null) {
            view.updateLayoutParams();
        }
    }

    public void stop() {
        if (mWaterMarkView != null) {
            mWaterMarkView.cancelMessages();
        }
        if (mVRWaterMarkView != null) {
            mVRWaterMarkView.cancelMessages();
        }
    }
}
