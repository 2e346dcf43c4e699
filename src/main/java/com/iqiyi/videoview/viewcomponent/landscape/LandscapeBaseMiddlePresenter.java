/*
 * Presents the landscape middle overlay: it links one view component to a PlayerModel and an
 * optional RightPanelCallback parent. The constructors build the default component unless a custom
 * view is supplied, then link the two both ways. The volatile mIsActive flag gates most view
 * calls. release clears it and then releases and drops the component, so later gated calls do
 * nothing. Playback and play-mode requests go to the PlayerModel, while right-panel, ad and
 * orientation-lock queries go to the parent callback when one is set.
 */
package com.iqiyi.videoview.viewcomponent.landscape;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.util.RequestParamFactory;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;

import player.control.RightPanelCallback;
import player.core.PlayerModel;

import java.lang.ref.WeakReference;

import components.ComponentUtils;

import org.json.JSONException;

public class LandscapeBaseMiddlePresenter implements ILandscapeComponentContract.ILandscapeMiddlePresenter<ILandscapeComponentContract.ILandscapeMiddleComponent> {
    /**
     * True from construction; only release sets it to false.
     */
    private volatile boolean mIsActive = true;

    private ILandscapeComponentContract.ILandscapeMiddleComponent mMiddleComponent;
    private long mMiddleConfig;
    private boolean mLockedOrientation;
    private RightPanelCallback mLandscapeComponentParent;

    private PlayerModel mViewModel;
    private WeakReference<Activity> mActivityRef;

    public LandscapeBaseMiddlePresenter(Activity activity, RelativeLayout parent, PlayerModel viewModel, ILandscapeComponentContract.ILandscapeComponentView divisionComponentView) {
        mActivityRef = new WeakReference<>(activity);
        mViewModel = viewModel;

        ILandscapeComponentContract.ILandscapeMiddleComponent component;
        // The supplied view is used only when it is non-null and ComponentUtils does not report it
        // as the default view. It is cast, so it must implement ILandscapeMiddleComponent or a
        // ClassCastException follows.
        if (divisionComponentView == null || ComponentUtils.isDefaultView(divisionComponentView)) {
            component = new LandscapeBaseMiddleComponent(activity, parent);
        } else {
            component = (ILandscapeComponentContract.ILandscapeMiddleComponent) divisionComponentView;
        }

        // The presenter link comes before anything else, because the component reads it in
        // initComponent, show and its click handling.
        component.setPresenter(this);
        setView(component);
    }

    /**
     * Always uses the default middle component.
     */
    public LandscapeBaseMiddlePresenter(Activity activity, RelativeLayout parent, PlayerModel viewModel) {
        mActivityRef = new WeakReference<>(activity);
        mViewModel = viewModel;

        ILandscapeComponentContract.ILandscapeMiddleComponent component
                = new LandscapeBaseMiddleComponent(activity, parent);

        component.setPresenter(this);
        setView(component);
    }

    @Override
    public void doImageRecog() throws JSONException {
        //奇观请求相关
        mViewModel.prepareVideo();
    }

    @Override
    public void enableOrDisableLockScreenOrientation(boolean isLocked) {
        // Recorded even with no parent set, so isLockedOrientation reports the last request.
        mLockedOrientation = isLocked;
        if (mLandscapeComponentParent != null) {
            mLandscapeComponentParent.enableOrDisableLockScreenOrientation(isLocked);
        }
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        // Returns null after release, even though the model is still held.
        if (mIsActive) {
            return mViewModel.getCurrentPlayerInfo();
        }
        return null;
    }

    @Override
    public int getVideoHashCode() {
        // Falls back to 0 without a model; the component uses this value as the key for
        // SpeakerPlayerDataCenter and EpisodeManager lookups.
        if (mViewModel != null) {
            return mViewModel.getHashcode();
        }
        return 0;
    }

    @Override
    public void hideComponent() {
        if (mIsActive) {
            mMiddleComponent.hide();
        }
    }

    @Override
    public void initMiddleComponent(long config) {
        if (mIsActive) {
            mMiddleConfig = config;
            mMiddleComponent.initComponent(config);
        }
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public boolean isAdShowing() {
        if (mLandscapeComponentParent != null) {
            return mLandscapeComponentParent.isAdShowing();
        }

        return false;
    }

    @Override
    public boolean isLockedOrientation() {
        return mLockedOrientation;
    }

    @Override
    public boolean isPlaying() {
        if (mViewModel != null) {
            return mViewModel.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isShowing() {
        if (mIsActive) {
            return mMiddleComponent.isShowing();
        }
        return false;
    }

    @Override
    public void modifyComponentConfig(long config) {
        if (mIsActive) {
            mMiddleComponent.modifyConfig(config);
        }
    }

    @Override
    public void onCompletion() {
        // Checks for null instead of mIsActive; after release the component is null, so this does
        // nothing.
        if (mMiddleComponent != null) {
            mMiddleComponent.onCompletion();
        }
    }

    @Override
    public void playOrPause(boolean play) {
        if (!mIsActive) return;

        // true calls start and false calls canStart, both with a user request parameter; after
        // release it returns before touching the model.
        if (play) {
            mViewModel.start(RequestParamFactory.userRequestParam());
        } else {
            mViewModel.canStart(RequestParamFactory.userRequestParam());
        }
    }

    @Override
    public void release() {
        // The flag is cleared first, so every gated method returns early from this point on.
        mIsActive = false;
        mActivityRef = null;

        if (mMiddleComponent != null) {
            mMiddleComponent.release();
            mMiddleComponent = null;
        }
    }

    @Override
    public void setParentPresenter(RightPanelCallback presenter) {
        mLandscapeComponentParent = presenter;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        if (mMiddleComponent != null) {
            mMiddleComponent.setPlayerComponentClickListener(listener);
        }
    }

    @Override
    public void showComponent() {
        if (mIsActive) {
            mMiddleComponent.show();
        }
    }

    @Override
    public void showOrHideLockedScreenOrientationPanel() {
        if (mIsActive) {
            mMiddleComponent.showOrHideLockedScreenOrientationIcon();
        }
    }

    @Override
    public void showRightPanel() {
        // With a player for which isTalteRioPlayer is true and a parent set, it asks the parent
        // for panel type 26 and stops. Otherwise it sets play mode 28 for a short-video player and
        // 26 for any other player. The config returned by the model must be non-null.
        VideoViewConfig config = mViewModel.getVideoViewConfig();
        if (config.isTalteRioPlayer()) {
            if (mLandscapeComponentParent != null) {
                int type = 26;
                mLandscapeComponentParent.showRightPanel(type);
                return;
            }
        }

        if (config.isShortVideoPlayer()) {
            mViewModel.setPlayMode(28);
        } else {
            mViewModel.setPlayMode(26);

        }
    }

    @Override
    public void showSuggest() {
        // Not gated by mIsActive, so this needs a live component and must not be called after
        // release.
        mMiddleComponent.showSuggest();
    }

    @Override
    public ILandscapeComponentContract.ILandscapeMiddleComponent getView() {
        return mMiddleComponent;
    }

    @Override
    public void setView(ILandscapeComponentContract.ILandscapeMiddleComponent view) {
        mMiddleComponent = view;
    }
}
