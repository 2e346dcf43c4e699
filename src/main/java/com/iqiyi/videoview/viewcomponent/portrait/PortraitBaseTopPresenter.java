/*
 * Presents the portrait top bar: the constructor uses the supplied component, or creates a
 * PortraitBaseTopComponent when none is given or ComponentUtils asks for the default, then binds
 * both sides and runs initComponent. Some forwarders check mIsActive and others check for a null
 * component; either way they do nothing after release, which clears the flag and drops the
 * component. Questions from the component about ads, audio mode and audio-mode support are
 * answered from PlayerModel. Cast pushes go to the PlayerControlListener set by setICastCallback.
 */
package com.iqiyi.videoview.viewcomponent.portrait;

import cast.control.PlayerControlListener;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.videoview.player.VideoViewPropertyConfig;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;

import com.iqiyi.videoview.playerpresenter.IPortraitComponentParent;

import components.ComponentUtils;

import player.core.PlayerModel;

public class PortraitBaseTopPresenter implements IPortraitComponentContract.IPortraitTopPresenter<IPortraitComponentContract.IPortraitTopComponent> {

    private IPortraitComponentContract.IPortraitTopComponent mTopComponent;
    private PlayerModel mViewModel;
    private PlayerControlListener mCastCallback;
    /**
     * Declared volatile so that a release on one thread is seen by other threads reading the flag.
     */
    private volatile boolean mIsActive = true;
    private Context mContext;
    private long mTopConfig;
    private IPortraitComponentParent mParentPresenter;

    public PortraitBaseTopPresenter(Activity activity,
                                    RelativeLayout parent, PlayerModel viewModel, long componentConfig,
                                    VideoViewPropertyConfig propertyConfig, IPortraitComponentContract.IPortraitComponentView topComponent, IPortraitComponentParent parentPresenter) {
        mContext = activity;
        mViewModel = viewModel;
        mTopConfig = componentConfig;

        IPortraitComponentContract.IPortraitTopComponent component;
        // A null view, or one ComponentUtils flags for the default, falls back to a fresh
        // PortraitBaseTopComponent on the same parent.
        if (topComponent == null || ComponentUtils.shouldUseDefaultComponent(topComponent)) {
            component = new PortraitBaseTopComponent(activity, parent);
        } else {
            component = (IPortraitComponentContract.IPortraitTopComponent) topComponent;
        }

        // This order matters: initComponent consults the presenter's isCastEnable and
        // isSupportAudioMode and the property config, so both must be set first.
        component.setPresenter(this);
        component.setPropertyConfig(propertyConfig);
        setView(component);
        component.initComponent(componentConfig);
    }

    @Override
    public void beginOutAudioAnim() {

    }

    @Override
    public void hideComponent() {
        if (mIsActive) {
            mTopComponent.hide();
        }
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public boolean isAdShowing() {
        if (mViewModel != null) {
            // Returns true while playing or paused with a video type other than 3. Any other
            // state, or a missing model, gives false.
            BaseState state = (BaseState) mViewModel.getCurrentState();
            if (state.isOnPlaying()) {
                return ((Playing) state).getVideoType() != 3;
            } else if (state.isOnPaused()) {
                return ((Pause) state).getVideoType() != 3;
            }
        }
        return false;
    }

    @Override
    public boolean isAudioMode() {
        // Audio mode is true only when a model exists and its current audio mode equals 1.
        return mViewModel != null && mViewModel.getCurrentAudioMode() == 1;
    }

    @Override
    public boolean isCastEnable() {
        // Because this returns false, initQimoIcon never enables the qimo icon and show always
        // sets it to GONE.
        return false;
    }

    @Override
    public boolean isOnlineVideo() {
        throw null;
    }

    @Override
    public boolean isShowing() {
        if (mIsActive) {
            return mTopComponent.isShowing();
        }
        return false;
    }

    @Override
    public boolean isSupportAudioMode() {
        // Support requires all three: not full screen, the model reports support, and statistic 13
        // is null or empty. For example, a non-empty statistic value disables the icon even in
        // portrait.
        boolean isFullScreen = mViewModel.isFullScreen();
        boolean isSupporAudioMode = mViewModel.isSurpportAudioMode();
        String flowStatisticValue = mViewModel.getStatisticValue(13, "{}");
        boolean useFlowInAudioMode = TextUtils.isEmpty(flowStatisticValue);

        return !isFullScreen && isSupporAudioMode && useFlowInAudioMode;
    }

    @Override
    public void modifyComponentConfig(long componentConfig) {
        if (mIsActive) {
            mTopComponent.modifyConfig(componentConfig);
        }
    }

    @Override
    public void onBackEvent() {

    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        if (mIsActive) {
            mTopComponent.onConfigurationChanged(isLandscape);
        }
    }

    @Override
    public void onPushVideo() {
        if (mCastCallback != null) {
            mCastCallback.onPushVideo();
        }
    }

    @Override
    public void onVideoChanged() {
        if (mIsActive) {
            mTopComponent.onVideoChanged();
        }
    }

    @Override
    public void release() {
        // The flag is cleared before the component is released, so the guarded forwarders stop at
        // once.
        mIsActive = false;
        mContext = null;
        if (mTopComponent != null) {
            mTopComponent.release();
            mTopComponent = null;
        }
    }

    @Override
    public void setFlowBtnStatus() {
        if (mTopComponent != null) {
            mTopComponent.setFlowBtnStatus();
        }
    }

    @Override
    public void setICastCallback(PlayerControlListener callback) {
        mCastCallback = callback;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener playercomponentclicklistener) {
        // This forwarder is guarded by a null check rather than mIsActive; after release, the
        // listener is simply dropped.
        IPortraitComponentContract.IPortraitComponentView portraittopcomponent = mTopComponent;
        if (portraittopcomponent != null) {
            portraittopcomponent.setPlayerComponentClickListener(playercomponentclicklistener);
        }
    }

    @Override
    public void showComponent() {
        if (mIsActive) {
            mTopComponent.show();
        }
    }

    @Override
    public void switchVideoAndAudio(boolean switchAudio) {
        if (mViewModel != null) {
            // Switching to audio passes true to setBufferingState. Without a model this does
            // nothing.
            mViewModel.setBufferingState(switchAudio);
        }
    }

    @Override
    public void updateAudioModeUI(boolean isAudioMode) {
        if (mTopComponent != null) {
            mTopComponent.updateAudioModeUI(isAudioMode);
        }
    }

    @Override
    public IPortraitComponentContract.IPortraitTopComponent getView() {
        return mTopComponent;
    }

    @Override
    public void setView(IPortraitComponentContract.IPortraitTopComponent view) {
        // Only stores the view. The constructor calls setPresenter on the component itself.
        mTopComponent = view;
    }

}
