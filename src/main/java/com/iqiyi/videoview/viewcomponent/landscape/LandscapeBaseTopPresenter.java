/*
 * Presenter for the landscape top bar. It creates or adopts a top component view, binds itself to
 * it, and forwards UI calls such as show, hide, config, text, audio mode and Dolby progress to
 * that view. Data queries and playback commands go to the PlayerModel, and panel and player-info
 * requests go to the RightPanelCallback parent. Every method shares the mIsActive flag: release()
 * clears it and drops the view, so guarded getters then return empty defaults and guarded view
 * calls do nothing. Until setParentPresenter runs, getPlayerInfo returns null and isAdShowing
 * reports true.
 */
package com.iqiyi.videoview.viewcomponent.landscape;

import cast.control.PlayerControlListener;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.videoview.util.RequestParam;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract.ILandscapeTopComponent;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract.ILandscapeTopPresenter;

import player.core.PlayerModel;

import player.control.RightPanelCallback;

import components.ComponentUtils;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayerRate;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.speaker.util.StringUtils2;

import player.module.SpeakerPlayerDataCenter;

/**
 * 横屏top组件Presenter
 */
public class LandscapeBaseTopPresenter implements ILandscapeTopPresenter<ILandscapeTopComponent> {

    private static final String TAG = "LandscapeBaseTopPresenter";
    private PlayerModel mViewModel;
    private ILandscapeTopComponent mTopComponent;
    private PlayerControlListener mCastCallback;
    private RightPanelCallback mLandscapeComponentParent;
    /**
     * Starts true and is set false only in release(); volatile makes that change visible to
     * threads that later query or drive the presenter.
     */
    private volatile boolean mIsActive = true;
    /**
     * Holds the last config passed to initTopComponent; modifyComponentConfig passes its value to
     * the view without updating this field.
     */
    private long mTopConfig;
    /**
     * Album ctype that isSupportDolby treats as live content.
     */
    private static final int LIVE_TYPE = 3;
    /**
     * Value of the "fast_res_dolby" preference that counts as fast Dolby enabled; any other value,
     * including the default 0 when unset, counts as disabled.
     */
    private static final int IS_OPEN_FAST_DOLBY = 1;

    public LandscapeBaseTopPresenter(Activity activity,
                                     RelativeLayout bottomBar,
                                     PlayerModel playerViewModel,
                                     ILandscapeComponentContract.ILandscapeComponentView componentView) {
        mViewModel = playerViewModel;
        // A null view, or one that ComponentUtils reports as default, is replaced by a new
        // LandscapeBaseTopComponent; any other view is cast, which throws ClassCastException if it
        // is not an ILandscapeTopComponent.
        ILandscapeTopComponent component = componentView == null ||
                ComponentUtils.isDefaultComponent(componentView) ?
                new LandscapeBaseTopComponent(activity, bottomBar) : (ILandscapeTopComponent) componentView;
        // Binding happens before the field is set, so the component already holds this presenter
        // when the constructor returns.
        component.setPresenter(this);
        setView(component);
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        // After release() this returns null instead of asking the model.
        if (mIsActive) {
            return mViewModel.getAudioTrackInfo();
        }
        return null;
    }

    @Override
    public IState getCurrentState() {
        return mViewModel != null ? mViewModel.getCurrentState() : null;
    }

    @Override
    public long getDolbyTrialWatchingEndTime() {
        return mViewModel != null ? mViewModel.getDolbyTrialWatchingEndTime() : 0;
    }

    @Override
    public long getDuration() {
        if (mIsActive && mViewModel != null) {
            return mViewModel.getDuration();
        }
        return 0;
    }

    @Override
    public AudioTrack getOneAudioTrack(boolean isFromClick) {
        return mViewModel != null ? mViewModel.getOneAudioTrack(isFromClick) : null;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return mLandscapeComponentParent != null ? mLandscapeComponentParent.getPlayerInfo() : null;
    }

    @Override
    public String getSubTitle() {
        String title = "";
        if (mIsActive) {
            // Whatever the model reports, an empty title is normalized to "", so callers get ""
            // rather than an empty value.
            String str = mViewModel.getCurrentTitle();
            DebugLog.i(TAG, "getSubTitle() = ", str);
            if (StringUtils2.isEmptyString(str)) {
                title = "";
            } else {
                title = str;
            }
        }
        return title;
    }

    @Override
    public String getTitle() {
        String title = "";
        if (mIsActive) {
            // The title is looked up in the data center keyed by the model's hash code; a null
            // anywhere in that chain is swallowed and leaves title as "".
            try {
                title = SpeakerPlayerDataCenter.getInstance(mViewModel.getHashcode()).getPlayData().getTitle();
            } catch (NullPointerException e) {
            }
            // An empty title falls back to the album id, so the bar still shows something
            // identifying the video.
            if (StringUtils2.isEmptyString(title)) {
                title = mViewModel.getAlbumId();
            }
            DebugLog.i(TAG, "getTitle() = ", title);
        }
        return title;
    }

    @Override
    public int getVideoHashCode() {
        return mViewModel != null ? mViewModel.getHashcode() : 0;
    }

    @Override
    public void hideComponent() {
        if (mIsActive) {
            mTopComponent.hide();
        }
    }

    @Override
    public void hideDanmaku() {
        if (mViewModel != null) {
            mViewModel.hideDanmaku();
        }
    }

    @Override
    public void initTopComponent(long topConfig) {
        if (mIsActive) {
            mTopConfig = topConfig;
            mTopComponent.initComponent(topConfig);
        }
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public boolean isAdShowing() {
        // With no parent set, this reports an ad as showing, so callers treat the bar as blocked.
        return mLandscapeComponentParent != null ? mLandscapeComponentParent.isAdShowing() : true;
    }

    @Override
    public boolean isDanmakuOpen() {
        return mViewModel != null ? mViewModel.isDanmakuOpen() : false;
    }

    @Override
    public boolean isOnlineVideo() {
        return PlayerInfoUtils.isOnlineVideo(mLandscapeComponentParent.getPlayerInfo());
    }

    @Override
    public boolean isShowing() {
        if (mIsActive) {
            return mTopComponent.isShowing();
        }
        return false;
    }

    /**
     * 是否显示杜比。
     * 未开启快速杜比且当前码率为128，或当前码率不支持杜比且为直播时不显示；其余情况均允许显示
     */
    @Override
    public boolean isSupportDolby() {
        // ViewModel为null时直接返回true
        if (mViewModel == null) {
            return true;
        }
        BitRateInfo bitRateInfo = mViewModel.getCurrentBitRate2();
        PlayerInfo info = mViewModel.getCurrentPlayerInfo();
        // Any missing bit rate, player info, current rate or album info skips the checks and falls
        // through to true at the end.
        if (bitRateInfo != null && info != null) {
            PlayerRate currentBitRate = bitRateInfo.getCurrentBitRate();
            PlayerAlbumInfo albumInfo = info.getAlbumInfo();
            if (currentBitRate != null && albumInfo != null) {
                boolean is2KUnSupportFastDolby = SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "\"fast_res_dolby\"", 0) != IS_OPEN_FAST_DOLBY;
                boolean is128Rate = currentBitRate.getRate() == 128;
                boolean isNoSupportDolbyDevice = !AudioTrackUtils.isRateSupportDolby(currentBitRate.getRate(), info) && albumInfo.getCtype() == LIVE_TYPE;
                // Since && binds tighter than ||, Dolby is hidden when fast Dolby is off at rate
                // 128, or when the rate lacks Dolby on live content. For example, an unset
                // preference (0) at rate 128 returns false, while a preference of 1 at rate 128 on
                // non-live content returns true.
                if (is2KUnSupportFastDolby && is128Rate || isNoSupportDolbyDevice) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return true;
    }


    @Override
    public void modifyComponentConfig(long config) {
        if (mIsActive) {
            mTopComponent.modifyConfig(config);
        }
    }

    @Override
    public void onBackEvent() {

    }

    @Override
    public void onCompletion() {
        if (mTopComponent != null) {
            mTopComponent.onCompletion();
        }
    }

    @Override
    public void release() {
        // The flag is cleared before the view is released, so guarded calls stop touching it;
        // unguarded ones such as onCompletion instead rely on the null check after mTopComponent
        // is cleared.
        mIsActive = false;
        if (mTopComponent != null) {
            mTopComponent.release();
            mTopComponent = null;
        }
    }

    @Override
    public void setParentPresenter(RightPanelCallback landscapeComponentParent) {
        mLandscapeComponentParent = landscapeComponentParent;
    }

    @Override
    public ILandscapeTopComponent getView() {
        return mTopComponent;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        // Does nothing after release(), because the view reference is null by then.
        if (mTopComponent != null) {
            mTopComponent.setPlayerComponentClickListener(listener);
        }
    }

    @Override
    public void setView(ILandscapeTopComponent landscapeTopComponent) {
        mTopComponent = landscapeTopComponent;
    }

    @Override
    public void showComponent() {
        if (mIsActive) {
            mTopComponent.show();
        }
    }

    @Override
    public void showDanmaku() {
        if (mViewModel != null) {
            mViewModel.showDanmaku();
        }
    }

    @Override
    public void showRightPanel(int panelType, View itemView) {
        if (mLandscapeComponentParent != null) {
            mLandscapeComponentParent.showRightPanel(panelType, itemView);
        }
    }

    @Override
    public void showRightPanel(int panelType) {
        if (mLandscapeComponentParent != null) {
            mLandscapeComponentParent.showRightPanel(panelType);
        }
    }

    @Override
    public boolean start(RequestParam param) {
        return mViewModel != null ? mViewModel.start(param) : false;
    }

    @Override
    public void switchAudioStream(AudioTrack audioTrack) {
        if (mViewModel != null) {
            mViewModel.switchAudioStream(audioTrack);
        }
    }

    @Override
    public void updateAudioModeUI(boolean isAudioMode) {
        if (mTopComponent != null) {
            mTopComponent.updateAudioModeUI(isAudioMode);
        }
    }

    @Override
    public void updateComponentText(long percent) {
        // Checks both the flag and the view, so a late progress update after release() is ignored.
        if (mIsActive && mTopComponent != null) {
            mTopComponent.updateComponentText(percent);
        }
    }

    @Override
    public void updateDolbyChangeProgress(int status) {
        // Guarded only by the null check, so this is also a no-op once release() has cleared the
        // view.
        if (mTopComponent != null) {
            mTopComponent.updateDolbyChangeProgress(status);
        }
    }

    @Override
    public void showDolbyBottomTips(String url, boolean isTips) {
        if(mViewModel != null){
            mViewModel.showDolbyBottomTips(url, isTips);
        }
    }
}
