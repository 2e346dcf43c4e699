package com.iqiyi.videoview.panelservice;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iqiyi.videoview.panelservice.episode.RightPanelEpisodePresenter;
import com.iqiyi.videoview.panelservice.lannedor.RightPanelLanneDorPresenter;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.playerpresenter.IControlParentPresenter;
import com.iqiyi.videoview.radiostation.rightlist.RadioStationRightListPresenter;
import com.iqiyi.videoview.radiostation.timer.RadioStationTimerPresenter;
import com.iqiyi.videoview.radiostation.video.IRadioStationContract;

/**
 * The right-side panels of the landscape player and the radio station: one panel at a time in a
 * container on the right of the player. Types 0 (episodes), 14 (only-you stars), 16 (station
 * list) and 17 (sleep timer) have their own presenters; any other type shows the view it is
 * given.
 */
public class RightPanelManager {

    private final Activity mActivity;
    private final IVideoPlayerModel mVideoPlayerModel;
    private final IControlParentPresenter mParentPresenter;
    private VideoViewConfig mVideoViewConfig;
    private ViewGroup mContainer;
    private AbsRightPanelCommonPresenter<?> mCurrentPresenter;
    private int mCurrentType = -1;

    public RightPanelManager(Activity activity, IVideoPlayerModel videoPlayerModel,
                             IControlParentPresenter parentPresenter) {
        mActivity = activity;
        mVideoPlayerModel = videoPlayerModel;
        mParentPresenter = parentPresenter;
    }

    /** Adds the (hidden) panel container to the given parent, once. */
    public void initContainView(ViewGroup parent) {
        if (mContainer != null || parent == null) {
            return;
        }
        mContainer = new FrameLayout(mActivity);
        mContainer.setVisibility(View.GONE);
        mContainer.setClickable(true);
        ViewGroup.LayoutParams params;
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params = lp;
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        parent.addView(mContainer, params);
    }

    public void setVideoViewConfig(VideoViewConfig videoViewConfig) {
        mVideoViewConfig = videoViewConfig;
    }

    public void showPanel(int panelType, boolean animate) {
        showPanel(panelType, null, animate);
    }

    /** Shows the panel of this type, replacing the one shown; view is used for types without a presenter. */
    public void showPanel(int panelType, View view, boolean animate) {
        if (mContainer == null) {
            return;
        }
        clearPanel();
        AbsRightPanelCommonPresenter<?> presenter = createPresenter(panelType);
        if (presenter != null) {
            presenter.setPanelManager(this);
            presenter.initPanel();
            presenter.updatePanel();
        } else if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mContainer.addView(view);
        } else {
            return;
        }
        mCurrentPresenter = presenter;
        mCurrentType = panelType;
        mContainer.setVisibility(View.VISIBLE);
    }

    private AbsRightPanelCommonPresenter<?> createPresenter(int panelType) {
        switch (panelType) {
            case 0:
                return new RightPanelEpisodePresenter(mActivity, mContainer, mVideoPlayerModel);
            case 14:
                return new RightPanelLanneDorPresenter(mActivity, mContainer, mParentPresenter, mVideoPlayerModel);
            case 16:
                return new RadioStationRightListPresenter(mActivity, mVideoPlayerModel, mContainer);
            case 17:
                if (mParentPresenter instanceof IRadioStationContract.Presenter) {
                    return new RadioStationTimerPresenter(mActivity,
                            (IRadioStationContract.Presenter) mParentPresenter, mContainer);
                }
                return null;
            default:
                return null;
        }
    }

    private void clearPanel() {
        if (mCurrentPresenter != null) {
            mCurrentPresenter.hidePanel();
            mCurrentPresenter = null;
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        mCurrentType = -1;
    }

    public void hidePanel(boolean animate) {
        clearPanel();
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
    }

    public boolean isRightPanelShow() {
        return mContainer != null && mContainer.getVisibility() == View.VISIBLE && mCurrentType != -1;
    }

    public void updatePanel() {
        if (mCurrentPresenter != null) {
            mCurrentPresenter.updatePanel();
        }
    }

    public void onActivityResume() {
        if (mCurrentPresenter != null) {
            mCurrentPresenter.onActivityResume();
        }
    }
}
