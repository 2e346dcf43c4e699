/*
 * Presents the portrait bottom controls. It takes either a caller-supplied view or a new
 * PortraitBaseBottomComponent, wires itself in as that component's presenter and initializes the
 * component with the config bitmask. UI calls such as show, hide, seek enablement, progress and
 * play-button updates then go to the component. Playback queries, seeking and play/pause go to the
 * PlayerModel. Most methods check the volatile active flag first; release clears it and drops the
 * model, activity and component, so afterwards the guarded methods do nothing and the guarded
 * getters return false or 0.
 */
package com.iqiyi.videoview.viewcomponent.portrait;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.videoview.player.VideoViewPropertyConfig;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.util.RequestParamFactory;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.velreren.baselib.utils.CollectionUtils;

import playerdata2.ViewPointInfoImpl;

import com.iqiyi.videoview.playerpresenter.IPortraitComponentParent;

import player.core.PlayerModel;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import components.ComponentUtils;

import org.teldetix.video.mode.ViewPoint;
import org.velreren.android.corejar.debug.DebugLog;

public class PortraitBaseBottomPresenter implements IPortraitComponentContract.IPortraitBottomPresenter<IPortraitComponentContract.IPortraitBottomComponent> {

    /**
     * Set to false only by release; volatile, so a release made on one thread is seen by calls on
     * another.
     */
    private volatile boolean mIsActive = true;

    private PlayerModel mViewModel;
    /**
     * Held weakly so this presenter does not keep the activity reachable; get() can return null
     * once the activity has been collected.
     */
    private WeakReference<Activity> mActivityRef;
    private IPortraitComponentContract.IPortraitBottomComponent mBottomComponent;
    private IPortraitComponentParent mParentPresenter;
    /**
     * Config bitmask given at construction; in this class it is only reset to 0 by release.
     */
    private long mConfig;

    public PortraitBaseBottomPresenter(Activity activity, RelativeLayout parent, PlayerModel model,
                                       long config, VideoViewPropertyConfig propertyConfig,
                                       IPortraitComponentContract.IPortraitComponentView view) {
        mActivityRef = new WeakReference<>(activity);
        mViewModel = model;
        mConfig = config;

        // Use the supplied view unless the default component should be created instead
        IPortraitComponentContract.IPortraitBottomComponent component;
        if(view != null && !ComponentUtils.shouldUseDefault(view)) {
            component = (IPortraitComponentContract.IPortraitBottomComponent) view;
        } else {
            component = new PortraitBaseBottomComponent(activity, parent);
        }

        // The presenter, property config and view reference are all set before initComponent, so
        // they are already in place while the component initializes with the config.
        component.setPresenter(this);
        component.setPropertyConfig(propertyConfig);
        setView(component);
        component.initComponent(config);
    }

    @Override
    public void setParentPresenter(IPortraitComponentParent parentPresenter) {

    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        // This method checks for a null component instead of checking the active flag. After
        // release the component is null, so the listener is dropped.
        if (mBottomComponent != null) {
            mBottomComponent.setPlayerComponentClickListener(listener);
        }
    }

    @Override
    public void enableSeek(boolean enable) {
        if (mIsActive) {
            mBottomComponent.enableSeek(enable);
        }
    }

    @Override
    public void hideComponent() {
        if (mIsActive) {
            mBottomComponent.hide();
        }
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public boolean isPlaying() {
        if (mIsActive) {
            return mViewModel.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isShowing() {
        if (mIsActive) {
            return mBottomComponent.isShowing();
        }
        return false;
    }

    @Override
    public void modifyComponentConfig(long config) {
        if (mIsActive) {
            mBottomComponent.modifyConfig(config);
        }
    }

    @Override
    public void onStartToSeek(int touchProgress) {

    }

    @Override
    public void onStopToSeek(int touchProgress) {
        // The touch progress goes straight to seekTo. If the current state, cast to BaseState,
        // reports paused, start is called, so finishing a seek also resumes a paused video.
        if (mIsActive) {
            mViewModel.seekTo(touchProgress);
            if (((BaseState)mViewModel.getCurrentState()).isOnPaused()) {
                mViewModel.start();
            }
        }
    }

    @Override
    public void onChangeProgressFromUser(int progress) {

    }

    @Override
    public void onVideoChanged() {
        if (mIsActive) {
            mBottomComponent.onVideoChanged();
        }
    }

    @Override
    public void changeToLandscape() {
        // The active check sits inside the try, so nothing is attempted after release. Exceptions
        // from the screen switch are rethrown when DebugLog reports debug mode and are only
        // printed otherwise.
        try {
            if (mIsActive) {
                PlayTools.changeScreen(mActivityRef.get(), true);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void playOrPause(boolean play) {
        if (!mIsActive) {
            return;
        }
        // true calls start and false calls canStart, each with a fresh user request param.
        if (play) {
            mViewModel.start(RequestParamFactory.userRequestParam());
        } else {
            mViewModel.canStart(RequestParamFactory.userRequestParam());
        }
    }

    @Override
    public void release() {
        // The flag is cleared before the fields are nulled, so guarded calls made after this point
        // skip them instead of reaching null references.
        mIsActive = false;
        mActivityRef = null;
        mViewModel = null;
        if (mBottomComponent != null) {
            mBottomComponent.release();
            mBottomComponent = null;
        }
        mConfig = 0L;
    }

    @Override
    public void showComponent() {
        if (mIsActive) {
            mBottomComponent.show();
        }
    }

    @Override
    public void updateLanneDorProgress() {
        if (mIsActive) {
            // The model's repository is cast to ViewPointInfoImpl, and its tag selects one list
            // from the view-point map. When the tag or the map is empty, the component receives
            // null. A tag with no entry in the map also yields null from Map.get, so the component
            // gets null in that case too.
            ViewPointInfoImpl mViewPointInfo = (ViewPointInfoImpl) mViewModel.getLanneDorRepository();
            String tag = mViewPointInfo.getTag();
            Map<String, List<ViewPoint>> mViewPointsMap = mViewPointInfo.getViewPoints();
            List<ViewPoint> viewPoints = null;
            if (!TextUtils.isEmpty(tag) && !CollectionUtils.isEmpty(mViewPointsMap)) {
                viewPoints = mViewPointsMap.get(tag);
                mBottomComponent.updateLanneDorProgress(viewPoints);
            } else {
                mBottomComponent.updateLanneDorProgress(viewPoints);
            }
        }
    }

    @Override
    public void updatePlayBtnState(boolean play) {
        if (mIsActive) {
            mBottomComponent.updatePlayBtnState(play);
        }
    }

    @Override
    public void updateProgress(long progerss) {
        if (mIsActive) {
            mBottomComponent.updateProgress(progerss);
        }
    }

    @Override
    public long getBufferLength() {
        // Like the other model getters, this returns 0 after release instead of touching the
        // nulled model.
        if (mIsActive) {
            return mViewModel.getBufferLength();
        }
        return 0L;
    }

    @Override
    public long getCurrentPosition() {
        if (mIsActive) {
            return mViewModel.getCurrentPosition();
        }
        return 0L;
    }

    @Override
    public long getDuration() {
        if (mIsActive) {
            return mViewModel.getDuration();
        }
        return 0L;
    }

    @Override
    public IPortraitComponentContract.IPortraitBottomComponent getView() {
        return mBottomComponent;
    }

    @Override
    public void setView(IPortraitComponentContract.IPortraitBottomComponent portraitComponent) {
        // Only stores the reference; the constructor calls it before initComponent, so the
        // component is reachable during initialization.
        mBottomComponent = portraitComponent;
    }
}
