/*
 * Presents the landscape bottom control bar by standing between a bottom view component, the
 * PlayerModel that drives playback and a RightPanelCallback parent that owns the side panels. The
 * constructor picks or builds the component and links it both ways. Most calls are then either
 * forwarded to the model or the parent, or pushed to the component. The shared mIsActive flag
 * gates most of that traffic and is cleared by release(), which also drops the model and the
 * component. The seek bar has three modes: 0 plain, 1 hot-curve with wonderful points, 2 LanneDor
 * view points. refreshHotCurveIfNecessary and updateSeekBarMode choose among them from the model's
 * LanneDor repository and the player's VideoHotInfo, and a dirty flag limits how often hot data is
 * fetched.
 */
package com.iqiyi.videoview.viewcomponent.landscape;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.VideoHotInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.videoview.util.RequestParam;
import com.iqiyi.videoview.util.RequestParamFactory;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.landscape.model.GreeMirrorDataModel;
import com.velreren.baselib.utils.CollectionUtils;

import playerdata2.ViewPointInfo;
import playerdata2.ViewPointInfoImpl;

import player.core.PlayerModel;

import player.control.RightPanelCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import player.lannedor.StarAvatarUtils;

import components.ComponentUtils;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.StarInfo;
import org.teldetix.video.mode.ViewPoint;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.util.BuildConfigUtils;

/**
 * presenter delegate a real view component to show ui
 */
public class LandscapeBaseBottomPresenter implements ILandscapeComponentContract.ILandscapeBottomPresenter<ILandscapeComponentContract.ILandscapeBottomComponent> {
    private static final String TAG = "{LandscapeBaseBottomPresenter}";

    private PlayerModel mViewModel;
    /**
     * Starts true and only release() sets it false. It is volatile so the request callbacks in
     * requestHotCurveData see the cleared value and stop touching the released component.
     */
    private volatile boolean mIsActive = true;
    private ILandscapeComponentContract.ILandscapeBottomComponent mBottomComponent;
    /**
     * Held weakly so this presenter does not keep the Activity alive; its referent is handed to
     * the hot-curve request, and release() drops the reference itself.
     */
    private WeakReference<Activity> mActivityRef;
    private RightPanelCallback mParentPresenter;
    /**
     * Kept from construction and zeroed by release(); the component receives its own copy through
     * initComponent.
     */
    private long mConfig;
    /**
     * 进度条热区的数据对象是否待更新
     */
    private boolean mHotCurveDataCacheIsDirty = true;

    /**
     * A non-default componentView is cast to the bottom component type, so it must implement that
     * interface. Otherwise a LandscapeBaseBottomComponent is built on root. setPresenter and
     * setView run before initComponent, so any call the component makes back into this presenter
     * during init already finds both sides linked.
     */
    public LandscapeBaseBottomPresenter(Activity activity,
                                        RelativeLayout root,
                                        PlayerModel viewModel,
                                        long config,
                                        ILandscapeComponentContract.ILandscapeComponentView componentView) {
        mActivityRef = new WeakReference<>(activity);
        mViewModel = viewModel;
        mConfig = config;

        ILandscapeComponentContract.ILandscapeBottomComponent view;
        if (componentView != null && !ComponentUtils.isDefaultComponent(componentView)) {
            view = (ILandscapeComponentContract.ILandscapeBottomComponent) componentView;
        } else {
            view = new LandscapeBaseBottomComponent(activity, root);
        }
        view.setPresenter(this);
        setView(view);

        view.initComponent(config);
    }

    @Override
    public void clearHotCurveCache() {
        mHotCurveDataCacheIsDirty = true;
    }

    @Override
    public void doplay(PlayData playData) {
        mViewModel.doPlay(playData);
        mParentPresenter.refreshPanels();
    }

    @Override
    public void enableSeek(boolean isEnable) {
        if (!mIsActive) {
            return;
        }
        mBottomComponent.enableSeek(isEnable);
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        if (!mIsActive) {
            return null;
        }
        return mViewModel.getAudioTrackInfo();
    }

    @Override
    public long getBufferLength() {
        if (!mIsActive) {
            return 0;
        }
        return mViewModel.getBufferLength();
    }

    @Override
    public BitRateInfo getCurrentBitStreamInfo() {
        if (!mIsActive) {
            return null;
        }
        return mViewModel.getCurrentBitRate2();
    }

    @Override
    public long getCurrentPosition() {
        if (!mIsActive) {
            return 0;
        }
        return mViewModel.getCurrentPosition();
    }

    /**
     * Not gated by mIsActive: after release() nulls the model it falls back to 100 instead of
     * reading the model.
     */
    @Override
    public int getCurrentSpeed() {
        int currentSpeed = 100;
        PlayerModel viewModel = this.mViewModel;
        if (viewModel != null) {
            currentSpeed = viewModel.getPlaySpeed();
        }
        return currentSpeed;
    }

    @Override
    public IState getCurrentState() {
        IState currentState = null;
        PlayerModel viewModel = this.mViewModel;
        if (viewModel != null) {
            currentState = viewModel.getCurrentState();
        }
        return currentState;
    }

    @Override
    public long getDuration() {
        // Checks the model for null as well as the flag, so it returns 0 both after release and if
        // the model was never supplied.
        if (!mIsActive || mViewModel == null) {
            return 0;
        }
        return mViewModel.getDuration();
    }

    @Override
    public ViewPointInfo getLanneDorRepository() {
        if (!mIsActive) {
            return null;
        }
        return this.mViewModel.getLanneDorRepository();
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        PlayerInfo playerInfo = null;

        PlayerModel viewModel = this.mViewModel;
        if (viewModel != null) {
            playerInfo = viewModel.getCurrentPlayerInfo();
        }
        return playerInfo;
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        if (!mIsActive) {
            return null;
        }
        return mViewModel.getSubtitleInfo();
    }

    @Override
    public int getVideoHashCode() {
        // Returns 0 when no model is present, so callers cannot tell a released presenter from a
        // real hash code of 0.
        int hashCode = 0;
        PlayerModel viewModel = this.mViewModel;
        if (viewModel != null) {
            hashCode = viewModel.getHashcode();
        }
        return hashCode;
    }

    @Override
    public void hideComponent() {
        if (!mIsActive) {
            return;
        }

        mBottomComponent.hide();
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public boolean isAdShowing() {
        boolean isAdShow = true;
        if (mParentPresenter != null) {
            isAdShow = mParentPresenter.isAdShowing();
        }
        return isAdShow;
    }

    @Override
    public boolean isLanneDorEnabled() {
        return mParentPresenter != null && mParentPresenter.isLanneDorEnabled();
    }

    @Override
    public boolean isPlaying() {
        if (!mIsActive) {
            return false;
        }
        return mViewModel.isPlaying();
    }

    @Override
    public boolean isShowing() {
        if (!mIsActive) {
            return false;
        }

        return mBottomComponent.isShowing();
    }

    @Override
    public boolean isSupportAtmos(AudioTrackInfo trackInfo) {
        boolean isSupport = false;
        if (trackInfo != null) {
            isSupport = AudioTrackUtils.isSupportAtmos(trackInfo);
        }

        return isSupport;
    }

    /**
     * True only when all of these hold: active; parent absent or reporting LanneDor enabled;
     * player info with video info that is not a segment video; and both the star map and the
     * view-point map non-empty. For example, two stars but an empty view-point map gives false.
     */
    @Override
    public boolean isSupportLanneDor() {
        boolean isSupport = false;
        if (!mIsActive) {
            return isSupport;
        }
        if ((mParentPresenter == null || mParentPresenter.isLanneDorEnabled())) {
            PlayerInfo playerInfo = getPlayerInfo();
            if (playerInfo != null && playerInfo.getVideoInfo() != null && !PlayerInfoUtils.isSegmentVideo(playerInfo)) {
                Map<String, StarInfo> stars = StarAvatarUtils.getStarInfos(getPlayerInfo());
                // Reads the model's repository without a null check, so it expects the repository
                // to exist whenever player info does.
                Map<String, List<ViewPoint>> viewPoints = mViewModel.getLanneDorRepository().getViewPoints();
                isSupport = !(CollectionUtils.isEmpty(stars) || CollectionUtils.isEmpty(viewPoints));
            }
        }
        return isSupport;
    }

    @Override
    public boolean isSupportSpeedPlay() {
        return mParentPresenter != null && mParentPresenter.isSupportSpeedPlay();
    }

    @Override
    public void longShowController() {
        // Like doplay, this uses the parent directly and needs setParentPresenter to have run
        // first.
        this.mParentPresenter.longShowController();
    }

    @Override
    public void modifyComponentConfig(long config) {
        if (!mIsActive) {
            return;
        }
        mBottomComponent.modifyConfig(config);
    }

    @Override
    public void notifyLongPressEvent(boolean isLongPressed) {
        // Not gated by mIsActive; the null check is what keeps it harmless after release() nulls
        // the component.
        if (mBottomComponent != null) {
            mBottomComponent.notifyLongPressEvent(isLongPressed);
        }
    }

    @Override
    public void onChangeProgressFromUser(int progress) {
        if (mParentPresenter != null) {
            mParentPresenter.setSpeedHint(progress);
        }
    }

    @Override
    public void onCompletion() {
        if (mBottomComponent != null) {
            mBottomComponent.onCompletion();
        }
    }

    @Override
    public void onProgressChangedFromSeekBar(SeekBar seekBar, int progress, boolean fromUser) {
        if (mParentPresenter != null) {
            mParentPresenter.onProgressChangedFromSeekBar(seekBar, progress,
                    fromUser);
        }
    }

    @Override
    public void onStartToSeek(int progress) {
        if (mParentPresenter != null) {
            mParentPresenter.onStartToSeek(progress);
        }
    }

    @Override
    public void onStopToSeek(int progress) {
        if (!mIsActive) {
            return;
        }

        mViewModel.seekTo(progress);
        if (((BaseState) mViewModel.getCurrentState()).isOnPaused()) {
            mViewModel.start();
        }

        if (mParentPresenter != null) {
            mParentPresenter.showSpeedPanel();
        }
    }

    @Override
    public void playOrPause(boolean isPlay) {
        playOrPause(isPlay, RequestParamFactory.userRequestParam());
    }

    @Override
    public void refreshHotCurveIfNecessary() {
        if (mHotCurveDataCacheIsDirty) {
            // The repository is cast to ViewPointInfoImpl to read its tag. This assumes
            // getLanneDorRepository() is non-null.
            String tag = ((ViewPointInfoImpl) mViewModel.getLanneDorRepository()).getTag();
            if (!isSupportLanneDor() || TextUtils.isEmpty(tag)) {
                VideoHotInfo videoHot = PlayerInfoUtils.getVideoHotInfo(getPlayerInfo());
                if (videoHot != null) {
                    if (videoHot.isEnableHotCurve()) {
                        requestHotCurveData(videoHot.getHotCdnUrl());
                    }
                    if (mIsActive) {
                        List<VideoHotInfo.VideoHot> hotSpots = videoHot.getVideoHots();
                        if (hotSpots != null && !hotSpots.isEmpty()) {
                            List<Integer> hotPoints = new ArrayList<>();
                            for (VideoHotInfo.VideoHot spot : hotSpots) {
                                hotPoints.add(spot.point);
                            }
                            mBottomComponent.showWonderfulPoints(hotPoints);
                        }
                        // Mode 1 is set whenever VideoHotInfo exists here, whether or not
                        // isEnableHotCurve is true.
                        mBottomComponent.setSeekBarMode(1);
                    }
                    mHotCurveDataCacheIsDirty = false;
                } else {
                    if (mIsActive) {
                        mBottomComponent.showHotCurve(Collections.<Point>emptyList());
                        mBottomComponent.showWonderfulPoints(Collections.<Integer>emptyList());
                    }
                }
                // Logs on both branches, after the dirty flag has or has not been cleared.
                DebugLog.i(TAG, "refresh hot curve , videoHot = " + videoHot);
            }
        }
    }

    @Override
    public void release() {
        mIsActive = false;
        mActivityRef = null;
        mConfig = 0L;
        mViewModel = null;

        if (mBottomComponent != null) {
            mBottomComponent.release();
            mBottomComponent = null;
        }
    }

    @Override
    public void setParentPresenter(RightPanelCallback Parent) {
        mParentPresenter = Parent;
    }

    @Override
    public void setPauseRequestParam(RequestParam requestParam) {
        if (mViewModel != null) {
            mViewModel.setPauseRequestParam(requestParam);
        }
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        if (mBottomComponent != null) {
            mBottomComponent.setPlayerComponentClickListener(listener);
        }
    }

    @Override
    public void showComponent() {
        if (!mIsActive) {
            return;
        }
        mBottomComponent.show();
    }

    @Override
    public void showOrHideSeekBarProgressIndicator(boolean show) {
        if (!mIsActive) {
            return;
        }
        mBottomComponent.showOrHideProgressIndicator(show);
    }

    @Override
    public void showRightPanel(int panelType) {
        if (mParentPresenter != null) {
            mParentPresenter.showRightPanel(panelType);
        }
    }

    @Override
    public boolean start(RequestParam param) {
        if (mViewModel != null) {
            return mViewModel.start(param);
        }
        return false;
    }

    @Override
    public void switchAudioStream(AudioTrack track) {
        if (mViewModel != null) {
            mViewModel.switchAudioStream(track);
        }
    }

    @Override
    public void updateAlbumAndNextBtn() {
        if (mBottomComponent != null) {
            mBottomComponent.checkNextAndEpisodeUI();
        }
    }

    @Override
    public void updateAudioModeUI(boolean isAudioMode) {
        if (mBottomComponent != null) {
            mBottomComponent.updateAudioModeUI(isAudioMode);
        }
    }

    @Override
    public void updateComponentText(long duration) {
        if (!mIsActive || mBottomComponent == null) {
            return;
        }
        mBottomComponent.updateComponentText(duration);
    }

    @Override
    public void updateLanneDorLayout() {
        if (!mIsActive) {
            return;
        }
        mBottomComponent.updateLanneDorLayout();
    }

    @Override
    public void updateLanneDorProgress() {
        if (!mIsActive) {
            return;
        }
        updateSeekBarMode();
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        if (!mIsActive || mBottomComponent == null) {
            return;
        }
        mBottomComponent.updatePlayBtnState(isPlaying);
    }

    @Override
    public void updateProgress(long position) {
        if (!mIsActive) {
            return;
        }
        mBottomComponent.updateProgress(position);
    }

    @Override
    public void updateSpeedBtn(int speed) {
        if (mBottomComponent != null) {
            mBottomComponent.updateCurrentSpeedBtn(speed);
        }
    }


    /**
     * Both callbacks check mIsActive, since a response can arrive after release(). A failure shows
     * an empty curve, replacing any curve drawn earlier, and a success draws the returned points.
     * Exceptions from building or sending the request are rethrown in debug builds and only
     * printed otherwise.
     */
    private void requestHotCurveData(String url) {
        try {
            GreeMirrorDataModel dataModel = new GreeMirrorDataModel();
            IPlayerRequestCallBack<List<Point>> callBack = new IPlayerRequestCallBack<List<Point>>() {
                @Override
                public void onFail(int code, Object response) {
                    if (mIsActive) {
                        mBottomComponent.showHotCurve(Collections.<Point>emptyList());
                    }
                }

                @Override
                public void onSuccess(int code, List<Point> response) {
                    if (mIsActive) {
                        mBottomComponent.showHotCurve(response);
                    }
                }
            };
            // Passes whatever the weak reference currently holds, which is null once the Activity
            // has been collected.
            dataModel.requestDataPoints(mActivityRef.get(), url, callBack);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mode 2 when the repository tag is non-empty and the view-point map is non-empty; the list
     * stored under that tag is passed on and may be null if the tag has no entry. Otherwise it
     * uses mode 0 when there is no VideoHotInfo or its curve is disabled, and mode 1 in all other
     * cases. For example, an empty tag plus an enabled curve with 3 hot spots requests the curve,
     * shows 3 points and sets mode 1. The dirty flag is neither read nor changed here.
     */
    private void updateSeekBarMode() {
        ViewPointInfoImpl viewPointRepository = (ViewPointInfoImpl) mViewModel.getLanneDorRepository();
        String tag = viewPointRepository.getTag();
        Map<String, List<ViewPoint>> viewPoints = viewPointRepository.getViewPoints();
        if (!TextUtils.isEmpty(tag) && !CollectionUtils.isEmpty(viewPoints)) {
            List<ViewPoint> viewPoint = viewPoints.get(tag);
            mBottomComponent.updateLanneDorProgress(viewPoint);
            mBottomComponent.setSeekBarMode(2);
        } else {
            VideoHotInfo videoHot = PlayerInfoUtils.getVideoHotInfo(getPlayerInfo());
            if (videoHot == null || !videoHot.isEnableHotCurve()) {
                mBottomComponent.setSeekBarMode(0);
            } else {
                //更新波峰波谷
                List<VideoHotInfo.VideoHot> hotSpots = videoHot.getVideoHots();
                if (hotSpots != null && !hotSpots.isEmpty()) {
                    List<Integer> hotPoints = new ArrayList<>();
                    for (VideoHotInfo.VideoHot spot : hotSpots) {
                        hotPoints.add(spot.point);
                    }
                    // Unlike refreshHotCurveIfNecessary, the curve is requested here only when at
                    // least one hot spot exists.
                    requestHotCurveData(videoHot.getHotCdnUrl());
                    mBottomComponent.showWonderfulPoints(hotPoints);
                }
                mBottomComponent.setSeekBarMode(1);
            }

        }
    }

    @Override
    public boolean canShowLongPressTips() {
        if (mViewModel != null) {
            if (!mViewModel.isPlaying()) {
                return false;
            }
        }
        if (!isSupportSpeedPlay()) {
            return false;
        }
        return true;
    }

    @Override
    public ILandscapeComponentContract.ILandscapeBottomComponent getView() {
        return mBottomComponent;
    }

    @Override
    public void setView(ILandscapeComponentContract.ILandscapeBottomComponent view) {
        mBottomComponent = view;
    }

    @Override
    public void playOrPause(boolean isPlay, RequestParam requestParam) {
        if (!mIsActive) return;

        if (isPlay) {
            mViewModel.start(requestParam);
        } else {
            mViewModel.canStart(requestParam);
        }

        if (mParentPresenter != null) {
            if (BuildConfigUtils.isSmallScreenSpeaker()) {
                if (!isPlay) {
                    mParentPresenter.dismissPanels();
                } else {
                    mParentPresenter.refreshPanels();
                }
            }
        }
    }
}
