/*
 * Connects the portrait middle component to the PlayerModel. The constructor takes a supplied view
 * or a new PortraitBaseMiddleComponent, wires itself in as its presenter and initializes it. Later
 * calls, including configuration changes and click-listener registration, reach the component only
 * while the active flag is set, while playback state and play/pause go to the model. release
 * clears the flag and releases the component but keeps the model reference.
 */
package com.iqiyi.videoview.viewcomponent.portrait;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.iqiyi.videoview.player.VideoViewPropertyConfig;
import com.iqiyi.videoview.util.RequestParamFactory;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;

import player.core.PlayerModel;

import components.ComponentUtils;

public class PortraitBaseMiddlePresenter implements IPortraitComponentContract.IPortraitMiddlePresenter<IPortraitComponentContract.IPortraitMiddleComponent> {

    private volatile boolean mIsActive = true;

    private PlayerModel mViewModel;

    private IPortraitComponentContract.IPortraitMiddleComponent mMiddleComponent;

    public PortraitBaseMiddlePresenter(Activity activity, RelativeLayout parent, PlayerModel model,
                                       long config, VideoViewPropertyConfig propertyConfig,
                                       IPortraitComponentContract.IPortraitComponentView view) {
        // The model is assigned before the component is initialized. The default component's
        // initComponent refreshes its play/pause drawable through isPlaying, which reads this
        // model.
        mViewModel = model;

        // Use the supplied view unless the default component should be created instead
        IPortraitComponentContract.IPortraitMiddleComponent component;
        if(view != null && !ComponentUtils.shouldUseDefault(view)) {
            component = (IPortraitComponentContract.IPortraitMiddleComponent) view;
        } else {
            component = new PortraitBaseMiddleComponent(activity, parent);
        }
        // setPresenter has to come before initComponent, because the default component skips its
        // drawable update while it has no presenter.
        component.setPresenter(this);
        component.setPropertyConfig(propertyConfig);
        setView(component);
        component.initComponent(config);
    }

    @Override
    public void hideComponent() {
        if (mIsActive) {
            mMiddleComponent.hide();
        }
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    /**
     * This is guarded by a null model, not by the active flag. Because release does not clear the
     * model, it still reports playback state after release.
     */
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
    public void onConfigurationChanged(boolean land) {
        if (mIsActive) {
            mMiddleComponent.onConfigurationChanged(land);
        }
    }

    @Override
    public void onVideoChanged() {
        if (mIsActive) {
            mMiddleComponent.onVideoChanged();;
        }
    }

    /**
     * true calls start and false calls canStart, each with a new user request param. The default
     * component passes the inverse of isPlaying here.
     */
    @Override
    public void playOrPause(boolean play) {
        if (!mIsActive) {
            return;
        }
        if (play) {
            mViewModel.start(RequestParamFactory.userRequestParam());
        } else {
            mViewModel.canStart(RequestParamFactory.userRequestParam());
        }
    }

    @Override
    public void release() {
        mIsActive = false;
        if (mMiddleComponent != null) {
            mMiddleComponent.release();
            mMiddleComponent = null;
        }
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        // Guarded by the active flag, so a listener set after release is dropped.
        if (mIsActive) {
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
    public void updatePlayBtnState(boolean play) {
        if (mIsActive) {
            mMiddleComponent.updatePlayBtnState(play);
        }
    }

    @Override
    public IPortraitComponentContract.IPortraitMiddleComponent getView() {
        return mMiddleComponent;
    }

    @Override
    public void setView(IPortraitComponentContract.IPortraitMiddleComponent portraitComponent) {
        mMiddleComponent = portraitComponent;
    }
}
