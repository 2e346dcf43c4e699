/*
 * Coordinates a video player screen. It builds a player model at construction, registers a
 * connectivity receiver, and relays the model's callbacks to the UI presenters. These callbacks
 * cover progress, start, buffering, errors, ads, network changes and completion, and they go to
 * the landscape control panel, bottom piece panel, danmaku, subtitle, audio, cast, VR and LanneDor
 * parts. Most of those parts are created lazily on first use and kept in fields, so later calls
 * reach them only after their creation point. Activity lifecycle calls fan out in a fixed order,
 * with the model usually first. Mask layers are always shown through the model against an anchor
 * taken from the view, which must be set before playback starts.
 */
package com.iqiyi.videoview.player;

import android.annotation.SuppressLint;
import player.core.RightPanelListener;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.interceptor.IContentBuyInterceptor;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerPriveMexParams;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.IVVCollector;
import com.iqiyi.video.qyplayersdk.player.IFetchNextVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.TrackInfoFactory;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.PlayErrorJumpUtils;
import com.iqiyi.video.qyplayersdk.util.VideoTrafficUtil;
import com.iqiyi.video.qyplayersdk.view.FitWindowsRelativeLayout;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.bottomtip.IPiecePanelInvoker;
import com.iqiyi.videoview.bottomtip.PiecePanelContract;
import com.iqiyi.videoview.bottomtip.PiecePanelPresenter;
import com.iqiyi.videoview.bottomtip.bean.IPanelPieceBean;
import com.iqiyi.videoview.cast.CastModulePresenter;
import com.iqiyi.videoview.cast.QYQimoView;
import com.iqiyi.videoview.cast.interfaces.ICastController;
import com.iqiyi.videoview.cast.interfaces.ICastCooperationCallback;
import masklayer.MaskLayerInterceptor;
import com.iqiyi.videoview.module.GravityDetectorListenerImpl;
import com.iqiyi.videoview.module.VideoGravityDetechor;
import com.iqiyi.videoview.module.audiomode.PanelAudioController;
import com.iqiyi.videoview.module.audiomode.PlayerSleepTimer;
import com.iqiyi.videoview.module.danmaku.BaseDanmakuPresenter;
import com.iqiyi.videoview.module.danmaku.FeedVideoViewDanmakuPresenter;
import com.iqiyi.videoview.module.danmaku.IDanmakuParentPresenter;
import com.iqiyi.videoview.module.danmaku.VideoViewDanmakuPresenter;
import com.iqiyi.videoview.module.lannedor.ILanneDorController;
import com.iqiyi.videoview.module.lannedor.LanneDorController;
import com.iqiyi.videoview.network.NetworkStatusReceiver;
import com.iqiyi.videoview.panelservice.vr.IVRController;
import com.iqiyi.videoview.panelservice.vr.IVRStateListener;
import com.iqiyi.videoview.panelservice.vr.VRModuleController;
import com.iqiyi.videoview.playerpresenter.AbsCommonControlPresenter;
import com.iqiyi.videoview.playerpresenter.IControlParentPresenter;
import com.iqiyi.videoview.playerpresenter.impl.LandscapeViewPresenterImpl;
import com.iqiyi.videoview.playerpresenter.impl.PortraitViewPresenterImpl;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.util.QyVideoViewNetDataToastUtil;
import com.iqiyi.videoview.util.RequestParam;
import com.iqiyi.videoview.util.RequestParamFactory;
import com.iqiyi.videoview.viewcomponent.ICustomGestureListener;
import com.iqiyi.videoview.viewcomponent.ICustomGravityListener;
import com.iqiyi.videoview.viewcomponent.IPlayerAdEventListener;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import player.listener.PlayerPanelShowStatusListener;
import com.iqiyi.videoview.viewcomponent.subtitle.ISubtitleComponentContract;
import com.iqiyi.videoview.viewcomponent.subtitle.SubtitleComponentPresenter;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.LandscapeMiddleConfigBuilder;
import com.iqiyi.videoview.widgets.WaterMarkViewMgr;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import hessian.Qimo;

import java.util.ArrayList;

import org.teldetix.video.data.PlayErrorMessageMgr;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.util.NetworkUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.VipTypeDisplay;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.context.utils.ScreenLockHelper;
import org.velreren.speaker.SpeakerPlayerDataCenter;
import org.velreren.speaker.event.PlayerCallbackEvent;
import org.velreren.video.module.danmaku.external.IDanmakuController;
import org.velreren.video.module.danmaku.external.model.DanmakuEvent;

/**
 * Implements the player contract and several callback interfaces, so one instance serves as parent
 * and callback for each sub-presenter it creates. Sub-presenters receive `this` rather than
 * separate adapter objects.
 */
public class VideoPlayerPresenter implements
        IVideoPlayerContract.Presenter, IControlParentPresenter,
        ICastCooperationCallback, IDanmakuParentPresenter, IVRStateListener,
        NetworkStatusReceiver.NetworkStatusListener2 {

    private static final String TAG = "VideoPlayerPresenter";
    /**
     * Set by setView. Many mask-layer and panel paths read anchors from it without a null check,
     * so setView has to run before playback, errors or lifecycle calls reach those paths.
     */
    protected IVideoPlayerContract.IView mView;
    /**
     * Created once in init and never reassigned or cleared by any method here. After construction
     * the null checks on it never fail.
     */
    protected IVideoPlayerModel mVideoPlayerModel;

    /**
     * Alias of mLandscapePresenter, set in initLandscapePresenter. Touch, show/hide, gesture and
     * lifecycle calls go through this field, so they do nothing until the first onStartMovie or
     * configuration change builds the panel.
     */
    private AbsCommonControlPresenter mCommonPanelPresenter;

    private PiecePanelContract.IPresenter mPiecePresenter;
    /**
     * Built only inside initPiecePresenter, just before being handed to mPiecePresenter. A
     * non-null invoker therefore implies the piece presenter also exists, which the control-panel
     * show/hide callbacks rely on.
     */
    private IPiecePanelInvoker mPiecePanelInvoker;

    private PortraitViewPresenterImpl mPortraitPresenter;
    /**
     * Created at most once, in initLandscapePresenter. Its listeners are copied from fields at
     * that moment.
     */
    private LandscapeViewPresenterImpl mLandscapePresenter;

    /**
     * Assigned only by setCastController when the controller enables the cast module. Otherwise it
     * stays null and every cast branch falls through to the normal player path.
     */
    private CastModulePresenter mCastModulePresenter;
    /**
     * Created on the first setDanmakuController call. It is released and set to null in
     * onActivityDestroy, so later danmaku calls become no-ops.
     */
    private BaseDanmakuPresenter mDanmakuPresenter;
    private PlayerSleepTimer mPlayerSleepTimer;
    private PanelAudioController mPanelAudioController;
    /**
     * Seek permission driven by ad state type -2 in onPlayerPriveMexStateChange. It is kept here
     * so a landscape presenter created after that event still receives the current value.
     */
    private boolean mEnableSeek = true;

    private ISubtitleComponentContract.IPresenter mSubtitlePresenter;

    private RightPanelListener mRightPanelListener;
    /**
     * When its intercept() returns true it is told about mask-layer requests. The VIP tip paths
     * then stop, while showMaskLayer and showOrHideLoadingMasker still show the layer through the
     * model.
     */
    private MaskLayerInterceptor mMaskLayerInterceptor;
    private PlayerPanelShowStatusListener mPlayerPanelShowStatusListener;
    private IMaskLayerComponentListener mMaskLayerComponentListener;
    private QYQimoView mQYQimoView;

    /**
     * Kept so onActivityDestroy can clear the keep-screen-on flag that configurePlayerFunction set
     * for the same config.
     */
    private PlayerFunctionConfig mPlayerFunctionConfig;
    /**
     * Stored so a landscape presenter built after setWaterMarkController still gets the
     * controller.
     */
    private IWaterMarkController mWaterMarkController;

    private ILanneDorController mLanneDorController;

    /**
     * A VipTypeDisplay typeId checked in showVipTip. When it is found together with VIP_TYPE_ID in
     * one buy info, mask layer 114 is chosen.
     */
    private static final int FUN_TYPE_ID = 13;

    /**
     * The other typeId checked in showVipTip. On its own it does not change the mask type chosen
     * there.
     */
    private static final int VIP_TYPE_ID = 1;


    @Override
    public void setView(IVideoPlayerContract.IView view) {
        mView = view;
    }

    /**
     * Delegates to the model. Returns null only when no model exists or the model has no view
     * attached.
     */
    @Override
    public QYVideoView getQYVideoView() {
        if (mVideoPlayerModel != null) {
            return mVideoPlayerModel.getQYVideoView();
        }
        return null;
    }

    /**
     * enableFeature is passed unchanged to the VideoPlayerModel constructor.
     */
    public VideoPlayerPresenter(Activity activity, boolean enableFeature) {
        init(activity, enableFeature);
    }

    /**
     * Same as the two-argument constructor with enableFeature set to false.
     */
    public VideoPlayerPresenter(Activity activity) {
        init(activity, false);
    }

    /**
     * mActivity must be assigned before initReceiver, which registers on it. Because the receiver
     * is registered here at construction, onActivityDestroy is where it gets unregistered.
     */
    private void init(Activity activity, boolean enableFeature) {
        mActivity = activity;
        mVideoPlayerModel = new VideoPlayerModel(activity, enableFeature);
        mVideoPlayerModel.setPresenter(this);
        initReceiver();
    }

    /**
     * Runs on every onStartMovie and configuration change. The landscape presenter is built only
     * once, but the video view listener and the root touch hook are applied again each time.
     */
    protected void initCommonPanel() {
        initLandscapePresenter();
        if (mVideoViewListener != null) {
            mCommonPanelPresenter.setVideoViewListener(this.mVideoViewListener);
        }

        // setOnTouchListener replaces any earlier listener, so calling this repeatedly does not
        // stack touch handlers on the root view.
        interceptTouchEvent(mView.getQiyiVideoRootView());
    }

    /**
     * On first call, builds the landscape presenter from the view's landscape anchor and config.
     * Click and panel-status listeners are copied only here, so they must be set before this runs.
     * The mask-layer and watermark setters also forward to an instance that already exists.
     */
    protected void initLandscapePresenter() {
        if (mLandscapePresenter == null) {
            mLandscapePresenter = new LandscapeViewPresenterImpl(mActivity, mVideoPlayerModel, mView.getAnchorLandscapeControl(), mView.getVideoViewConfig());
            mLandscapePresenter.setParentPresenter(this);
            mLandscapePresenter.init();
            mLandscapePresenter.setICastCallback(VideoPlayerPresenter.this);
            mLandscapePresenter.setPlayerComponentClickListener(mPlayerComponentClickListener);
            mLandscapePresenter.setPlayerPanelShowStatusListener(mPlayerPanelShowStatusListener);
            mLandscapePresenter.setMaskLayerComponentListener(mMaskLayerComponentListener);
            mLandscapePresenter.setIWaterMarkController(mWaterMarkController);
            // Carries over any seek block recorded from ad state before this presenter existed.
            mLandscapePresenter.enableSeek(mEnableSeek);
        }
        mCommonPanelPresenter = mLandscapePresenter;
        // Repeated on each call because the danmaku presenter may be created after the panel.
        // Passing null here is possible when setDanmakuController has not run yet.
        mCommonPanelPresenter.setDanmakuPresenter(mDanmakuPresenter);
    }

    /**
     * Creates the bottom piece panel once, anchored below the piecemeal layer. The invoker is
     * built first so the presenter gets a non-null invoker.
     */
    protected void initPiecePresenter() {
        if (mPiecePresenter == null) {
            mPiecePresenter = new PiecePanelPresenter(mActivity, this, mVideoPlayerModel,
                                                      mView.getAnchorPiecemealLayerBelow());
            initPiecePanelInvoker();
            mPiecePresenter.setPiecePanelInvoker(mPiecePanelInvoker);
        }
    }

    /**
     * Supplies read-only player state to the piece panel on demand. When no model exists it falls
     * back to position 0 and false.
     */
    private void initPiecePanelInvoker() {
        mPiecePanelInvoker = new IPiecePanelInvoker() {

            @Override
            public long getCurrentPosition() {
                if (mVideoPlayerModel != null) {
                    return mVideoPlayerModel.getCurrentPosition();
                }
                return 0;
            }

            @Override
            public boolean isDolbyTryEnd() {
                if (mVideoPlayerModel != null) {
                    return mVideoPlayerModel.isDolbyTryEnd();
                }
                return false;
            }

            @Override
            public boolean isDolbyTryEndChanging() {
                if (mVideoPlayerModel != null) {
                    return mVideoPlayerModel.isDolbyTryEndChanging();
                }
                return false;
            }

            @Override
            public boolean isInTrialWatchingState() {
                if (mVideoPlayerModel != null) {
                    return mVideoPlayerModel.isInTrialWatchingState();
                }
                return false;
            }

            // Returns false when the model has no audio track info. Otherwise AudioTrackUtils
            // decides from the track info.
            @Override
            public boolean isSupportAtoms() {
                AudioTrackInfo trackInfo = mVideoPlayerModel.getAudioTrackInfo();
                if (trackInfo == null) {
                    return false;
                }
                return AudioTrackUtils.isSupportAtmos(trackInfo);
            }
        };
    }

    /**
     * Only the first call picks an implementation: a null danmaku config pair selects
     * VideoViewDanmakuPresenter, and a non-null pair selects the feed variant. Later calls reuse
     * that presenter and only hand it the new controller, view height and fetcher.
     */
    @Override
    public void setDanmakuController(IDanmakuController danmakuController, int viewH,
                                     IDanmuPingbackParamFetcher fetcher) {
        if (mDanmakuPresenter == null) {
            Pair danmakuConfig = mView.getVideoViewConfig().getDanmakuConfig();
            if (danmakuConfig == null) {
                mDanmakuPresenter = new VideoViewDanmakuPresenter(mActivity, mVideoPlayerModel, this);
            } else {
                mDanmakuPresenter = new FeedVideoViewDanmakuPresenter(mActivity, mVideoPlayerModel, this);
                ((FeedVideoViewDanmakuPresenter) mDanmakuPresenter).initDanmakuState((Boolean) danmakuConfig.first,
                                                                                     (Boolean) danmakuConfig.second);
                ((FeedVideoViewDanmakuPresenter) mDanmakuPresenter).setPlayerComponentClickListener(mPlayerComponentClickListener);
            }
        }
        mDanmakuPresenter.setDanmakuController(danmakuController, viewH, fetcher);
        // initLandscapePresenter copies the danmaku presenter only when it runs, so an existing
        // panel is updated here when danmaku arrives later.
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.setDanmakuPresenter(mDanmakuPresenter);
        }
    }

    @Override
    public void handleDanmakuEvent(DanmakuEvent event) {
    }


    @Override
    public void setVideoViewAnchor(RelativeLayout relativeLayout) {
        // A null anchor is ignored, leaving any earlier anchor on the model in place.
        if (relativeLayout == null) {
            return;
        }
        mVideoPlayerModel.setVideoViewAnchor(relativeLayout);
    }

    /**
     * A null play data or an unset view makes this a no-op, so no loading layer appears and the
     * model is not asked to play.
     */
    @Override
    public void doPlay(PlayData playData, QYPlayerConfig playerConfig) {
        if (playData == null)
            return;
        if (mView == null)
            return;
        // The loading layer (type 100) is shown before the model starts so it covers the time the
        // model takes to begin playback.
        showOrHideLoadingMasker(true);
        mVideoPlayerModel.doPlay(playData, playerConfig);
        SpeakerPlayerDataCenter.getInstance().setPlaying(true);
    }

    @Override
    public void destroyVideoPlayer() {
        mVideoPlayerModel.destroyVideoPlayer();
    }

    /**
     * The type argument is not used; every back event reports component code 1L with a null
     * payload to the click listener.
     */
    @Override
    public void doBackEvent(int type) {
        if (mPlayerComponentClickListener != null) {
            mPlayerComponentClickListener.onPlayerComponentClicked(1L, null);
        }
    }

    /**
     * Refreshes the flow button on both presenters, then checks whether the play URL is local to
     * choose the handling branch.
     */
    private void onWoFlowStatusError(String videoUrl) {
        if (mPortraitPresenter != null) {
            mPortraitPresenter.setFlowBtnStatus();
        }
        if (mLandscapePresenter != null) {
            mLandscapePresenter.setFlowBtnStatus();
        }
        NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext);
        // The local branch needs the model, so without one the online branch runs instead, and
        // that branch does its own model check.
        if (PlayTools.judgeIsLocalPlayByUrl(videoUrl) && mVideoPlayerModel != null) {
            processLocalPlay(status);
        } else {
            processOnlinePlay(status);
        }

    }

    /**
     * Acts only while mask layer 101 is the current layer. Example: local play, layer 101 showing,
     * status WIFI leads to replay(null, 0) and then layer 101 is hidden. On other statuses the
     * layer is shown again only when the app status asks for the net layer.
     */
    private void processLocalPlay(NetworkStatus status) {
        if (mVideoPlayerModel.getCurrentMaskLayerType() == 101) {
            if (status == NetworkStatus.WIFI) {
                replay(null, 0);
                mVideoPlayerModel.showPlayerMaskLayer(101, mView.getAnchorMaskLayerOverlying(), false);
            } else if (QYAPPStatus.getInstance().isNeedShowNetLayer()) {
                mVideoPlayerModel.showPlayerMaskLayer(101, mView.getAnchorMaskLayerOverlying(), true);
            }
        }
    }

    /**
     * OFF, or a mobile network while the net layer is required, pauses and shows layer 101. WIFI
     * resumes only when duration is above 0, otherwise it defers to showNetStatisTip. Any other
     * status changes nothing.
     */
    private void processOnlinePlay(NetworkStatus status) {
        if (mVideoPlayerModel != null) {
            if (status == NetworkStatus.OFF || (NetworkUtils.isMobileNetwork(status) && QYAPPStatus.getInstance().isNeedShowNetLayer())) {
                processNetworkPause();
            } else if (status == NetworkStatus.WIFI) {
                if (mVideoPlayerModel.getDuration() > 0) {
                    processNetworkStart();
                } else {
                    showNetStatisTip(status);
                }
            }
        }
    }

    private void processWoFlowError(String ecode, PlayerInfo playerInfo) {
        // 免流
        if (PlayErrorMessageMgr.getInstance().getTypeFromErrorCode(ecode) == 8000) {
            Intent intent = new Intent();
            intent.setAction("action_com_iqiyi_flow_error");
            try {
                PlayerGlobalStatus.playerGlobalContext.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without player info or extra info, only the broadcast above happens and no flow status
        // is refreshed.
        if (playerInfo != null) {
            PlayerExtraInfo playerExtraInfo = playerInfo.getExtraInfo();
            if (playerExtraInfo != null) {
                onWoFlowStatusError(playerExtraInfo.getPlayAddress());
            }
        }
    }

    /**
     * Hides layer 101 and resumes with lowPriority(256), the same request param that
     * processNetworkPause uses.
     */
    private void processNetworkStart() {
        mVideoPlayerModel.showPlayerMaskLayer(101, mView.getAnchorMaskLayerOverlying(), false);
        mVideoPlayerModel.start(RequestParamFactory.lowPriority(256));
    }

    /**
     * Pauses before showing layer 101, the reverse order of processNetworkStart.
     */
    private void processNetworkPause() {
        mVideoPlayerModel.pause(RequestParamFactory.lowPriority(256));
        mVideoPlayerModel.showPlayerMaskLayer(101, mView.getAnchorMaskLayerOverlying(), true);
    }

    /**
     * Shows layer 108 without pausing. onConcurrentTip, by contrast, pauses first.
     */
    private void processConcurrentError() {
        mVideoPlayerModel.showPlayerMaskLayer(108, mView.getAnchorMaskLayerOverlying(), true);
    }

    /**
     * With the network OFF, layer 101 is shown whatever the error is, even null. Otherwise: a null
     * error is ignored, jump type 3 or 4 shows 108 and stops, a simplified PridaVia check with
     * jump type 5 shows 111, and anything else shows 107.
     */
    @Override
    public void onErrorV2(PlayerErrorV2 error) {
        if (mVideoPlayerModel == null) {
            return;
        }
        NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext);
        if (status != NetworkStatus.OFF) {
            if (error == null) {
                return;
            }
            PlayerInfo playerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
            String virtualErrorCode = error.getVirtualErrorCode();
            int jumpType = PlayErrorJumpUtils.getJumpType(virtualErrorCode);
            // Example: a virtual code whose jump type is 4 shows only layer 108. The WoFlow and
            // 107 branches below never run for it.
            if (jumpType == 3 || jumpType == 4) {
                processConcurrentError();
                return;
            }
            // This branch does not return, so after the flow handling the 111 or 107 layer below
            // is still shown.
            if (PlayErrorMessageMgr.isWoFlowError(virtualErrorCode)) {
                processWoFlowError(virtualErrorCode, playerInfo);
            }
            if (DLController.getInstance().checkIsSimplifiedPridaVia()
                    && PlayErrorJumpUtils.getJumpType(virtualErrorCode) == 5) {
                mVideoPlayerModel.showPlayerMaskLayer(111, mView.getAnchorMaskLayerOverlying(), true);
                return;
            }
            mVideoPlayerModel.showPlayerMaskLayer(107, mView.getAnchorMaskLayerOverlying(), true);
        } else {
            mVideoPlayerModel.showPlayerMaskLayer(101, mView.getAnchorMaskLayerOverlying(), true);
        }
    }

    /**
     * Same decision tree as onErrorV2, driven by the V2 error code read from the legacy error
     * object.
     */
    @Override
    public void onError(PlayerError error) {
        if (mVideoPlayerModel == null) {
            return;
        }
        NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext);
        if (status != NetworkStatus.OFF) {
            if (mVideoPlayerModel == null) {
                return;
            }
            PlayerInfo playerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
            String errorCode = error.getV2ErrorCode();
            int jumpType = PlayErrorJumpUtils.getJumpType(errorCode);
            if (jumpType == 3 || jumpType == 4) {
                processConcurrentError();
                return;
            }
            if (PlayErrorMessageMgr.isWoFlowError(errorCode)) {
                processWoFlowError(errorCode, playerInfo);
            }

            if (DLController.getInstance().checkIsSimplifiedPridaVia()
                    && PlayErrorJumpUtils.getJumpType(errorCode) == 5) {
                mVideoPlayerModel.showPlayerMaskLayer(111, mView.getAnchorMaskLayerOverlying(), true);
                return;
            }
            mVideoPlayerModel.showPlayerMaskLayer(107, mView.getAnchorMaskLayerOverlying(), true);
        } else {
            mVideoPlayerModel.showPlayerMaskLayer(101, mView.getAnchorMaskLayerOverlying(), true);
        }
    }

    /**
     * The status argument is not read. Layer 101 is re-shown only when it is already the current
     * layer and the app status asks for the net layer.
     */
    public void showNetStatisTip(NetworkStatus status) {
        if (mVideoPlayerModel.getCurrentMaskLayerType() == 101 && QYAPPStatus.getInstance().isNeedShowNetLayer()) {
            mVideoPlayerModel.showPlayerMaskLayer(101, mView.getAnchorMaskLayerOverlying(), true);
        }
    }

    /**
     * Returns false until initVRController has created the controller, and again after
     * onActivityDestroy releases it.
     */
    @Override
    public boolean isVRMode() {
        if (mVRController != null) {
            return mVRController.isVRMode();
        }
        return false;
    }

    /**
     * Forwards the new position to the panel, danmaku and ad listener. Danmaku receives it cast to
     * int, so values above Integer.MAX_VALUE wrap.
     */
    @Override
    public void onProgressChanged(long newProgress) {
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.onProgressChanged(newProgress);
        }
        if (mDanmakuPresenter != null) {
            mDanmakuPresenter.onVideoProgressChanged((int) newProgress);
        }
        if (mPlayerAdEventListener != null) {
            mPlayerAdEventListener.updateProgress(newProgress);
        }
    }

    /**
     * The common panel is built first so onStartMovie and showPanel have a target. The watermark
     * is refreshed last, after the other parts, from the model's current render size.
     */
    @Override
    public void onStartMovie() {
        DebugLog.d(TAG, "onStartMovie ");
        initCommonPanel();
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.onStartMovie();
            mCommonPanelPresenter.showPanel();
        }
        initSubtitlePresenter();

        if (mDanmakuPresenter != null) {
            mDanmakuPresenter.onMovieStart();
        }

        if (mPanelAudioController != null) {
            mPanelAudioController.playMovie();
        }

        if (mLanneDorController != null) {
            mLanneDorController.onMovieStart();
        }
        // The gravity detector is created here only when the landscape-middle config enables it.
        // Later rotation calls depend on this having run.
        initGravityDetectorIfNecessary();
        initWaterMarkView();
    }

    @Override
    public void pause() {
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.pause();
        }
    }

    /**
     * Returns false when there is no model; otherwise it returns the model's result for this
     * request param.
     */
    @Override
    public boolean pause(RequestParam param) {
        if (mVideoPlayerModel != null) {
            return mVideoPlayerModel.pause(param);
        }
        return false;
    }

    @Override
    public void start() {
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.start();
        }
    }

    @Override
    public boolean start(RequestParam param) {
        if (mVideoPlayerModel != null) {
            return mVideoPlayerModel.start(param);
        }
        return false;
    }

    /**
     * The reported width and height are not used. Both watermark views are sized from the model's
     * render width and height instead.
     */
    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (mVideoPlayerModel == null) {
            return;
        }
        int waterWidth = mVideoPlayerModel.getRenderWidth();
        int waterHeight = mVideoPlayerModel.getRenderHeight();

        if (mPortraitPresenter != null) {
            mPortraitPresenter.updateWaterMarkView(waterWidth, waterHeight);
        }
        if (mLandscapePresenter != null) {
            mLandscapePresenter.updateWaterMarkView(waterWidth, waterHeight);
        }
    }

    @Override
    public void onBufferingUpdate(boolean flag) {
        // A buffering start is dropped while the model is not playing, but a buffering end always
        // passes so a shown tip can be hidden.
        if (mPiecePresenter != null) {
            //播放后才显示卡顿提示
            if (flag && !mVideoPlayerModel.isPlaying()) {
                // This early return also skips the danmaku buffering notification for the dropped
                // start.
                return;
            }
            mPiecePresenter.showOrHideBufferTip(flag);
        }
        if (mDanmakuPresenter != null) {
            mDanmakuPresenter.onBufferingUpdate(flag);
        }
    }

    /**
     * The external right-panel listener is told first, then danmaku, for the same panel id.
     */
    @Override
    public void onShowingRightPanel(int panelId) {
        if (mRightPanelListener != null) {
            mRightPanelListener.onShowRightPanel(panelId);
        }
        if (mDanmakuPresenter != null) {
            mDanmakuPresenter.onShowingRightPanel(panelId);
        }
    }

    @Override
    public void onHidingRightPanel(int panelId) {
        if (mRightPanelListener != null) {
            mRightPanelListener.onHidingRightPanel(panelId);
        }
        if (mDanmakuPresenter != null) {
            mDanmakuPresenter.onHidingRightPanel(panelId);
        }
    }

    @Override
    public BaseDanmakuPresenter getDanmakuPresenter() {
        return mDanmakuPresenter;
    }

    /**
     * Updates the piece panel for the prepared video, signals video start to the ad listener, and
     * clears the audio view animation.
     */
    @Override
    public void onPrepared() {
        if (mPiecePresenter != null) {
            mPiecePresenter.updatePanelByPrepared();
        }

        if (mPlayerAdEventListener != null) {
            mPlayerAdEventListener.onVideoStart();
        }
        if (mPanelAudioController != null) {
            mPanelAudioController.clearAnimation();
        }
    }

    /**
     * The ad listener is stopped before the model stops playback with trueStop set. The speaker
     * data center is marked not playing last.
     */
    @Override
    public void onCompletion() {
        if (mPlayerAdEventListener != null) {
            mPlayerAdEventListener.onVideoStop();
        }
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.stopPlayback(true);
        }
        if (mLandscapePresenter != null) {
            mLandscapePresenter.onCompletion();
        }
        SpeakerPlayerDataCenter.getInstance().setPlaying(false);
    }

    /**
     * Nothing happens without player info. For a VIP album, or when forced, playback pauses with
     * lowPriority(16384) and layer 108 is shown. A forced tip therefore appears even for non-VIP
     * content.
     */
    @Override
    public void onConcurrentTip(boolean forceShow, String message) {
        PlayerInfo playerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
        if (playerInfo == null) {
            return;
        }
        boolean isVipVideo = PlayerInfoUtils.isVipVideo(playerInfo.getAlbumInfo());
        if (forceShow || isVipVideo) {
            mVideoPlayerModel.pause(RequestParamFactory.lowPriority(16384));
            mVideoPlayerModel.showPlayerMaskLayer(108, mView.getAnchorMaskLayerOverlying(), true);
        }
    }

    @Override
    public void onStopped() {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.onEndPlayVideo();
        }
    }

    /**
     * The model is always told first. While casting, only the cast presenter reacts, and it treats
     * any orientation other than portrait as landscape. Otherwise the flags below are true only
     * for ORIENTATION_LANDSCAPE, so an undefined orientation counts as not landscape.
     */
    @Override
    public void onConfigurationChanged(int left, int top, int orientation) {
        mVideoPlayerModel.onConfigurationChanged(left, top, orientation);
        if (mCastModulePresenter != null && mCastModulePresenter.isPushing()) {
            mCastModulePresenter.onScreenOrientationChange(orientation != Configuration.ORIENTATION_PORTRAIT);
        } else {
            initCommonPanel();

            // Both panel states are captured before either panel handles the change. Each panel
            // then receives the other panel's earlier showing state.
            boolean showLandscapePanel = mLandscapePresenter != null && mLandscapePresenter.isShowing();
            boolean showPortraitPanel = mPortraitPresenter != null && mPortraitPresenter.isShowing();

            initSubtitlePresenter();

            if (mPortraitPresenter != null) {
                mPortraitPresenter.onConfigurationChanged(left, top, orientation, showLandscapePanel);
            }
            if (mLandscapePresenter != null) {
                mLandscapePresenter.onConfigurationChanged(left, top, orientation, showPortraitPanel);
            }
            if (mSubtitlePresenter != null) {
                mSubtitlePresenter.onConfigurationChanged(orientation);
            }
            if (mDanmakuPresenter != null) {
                mDanmakuPresenter.onConfigurationChanged(orientation == Configuration.ORIENTATION_LANDSCAPE);
            }
            if (mPanelAudioController != null) {
                mPanelAudioController.onScreenOrientationChange(orientation == Configuration.ORIENTATION_LANDSCAPE);
            }
            if (mVRController != null) {
                mVRController.onConfigurationChanged(orientation == Configuration.ORIENTATION_LANDSCAPE);
            }
            if (mLanneDorController != null) {
                mLanneDorController.onConfigurationChanged(orientation == Configuration.ORIENTATION_LANDSCAPE);
            }

            // Run after the panels re-layout so the watermark uses the current render size.
            initWaterMarkView();

        }
    }

    @Override
    public void showBottomTips(IPanelPieceBean.IBottomTipsBean bottomTipsBean) {
        // The control panel is hidden so it does not overlap the bottom tip.
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.hidePanel();
        }
        if (mPiecePresenter != null) {
            mPiecePresenter.showBottomTips(bottomTipsBean);
        }
    }

    @Override
    public void updateBottomTips(IPanelPieceBean.IBottomTipsBean bottomTipsBean) {
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.hidePanel();
        }
        if (mPiecePresenter != null) {
            mPiecePresenter.updateBottomTips(bottomTipsBean);
        }
        // bottomTipsBean is read for its type here, so it must be non-null whenever the landscape
        // presenter exists.
        if (mLandscapePresenter == null) {
            return;
        }
        // Type 3 refreshes bit-stream text, 6 language, 4 subtitle and 5 Dolby. Other types only
        // hide the panel and update the piece panel.
        if (bottomTipsBean.getType() == 3) {
            mLandscapePresenter.updateBitStreamText();
        } else if (bottomTipsBean.getType() == 6) {
            mLandscapePresenter.updateLanguageText();
        } else if (bottomTipsBean.getType() == 4) {
            mLandscapePresenter.updateSubtitleText();
        } else if (bottomTipsBean.getType() == 5) {
            mLandscapePresenter.updateDolbyText();
        }
    }

    // 播放控件的一些交互
    @Override
    public void showOrHideControl(boolean b) {
        // Does nothing before the common panel exists, so it has no effect before the first movie
        // start.
        if (mCommonPanelPresenter != null) {
            if (b) {
                mCommonPanelPresenter.showPanel();
            } else {
                mCommonPanelPresenter.hidePanel();
            }
        }
    }

    @Override
    public int getVideoSpeed() {
        // Returns 100 when there is no model.
        if (mVideoPlayerModel != null) {
            return mVideoPlayerModel.getPlaybackSpeed();
        }
        return 100;
    }

    @Override
    public void onSpeedChanging(int speed) {
        // Tells danmaku that the speed is changing; the model's speed is set separately by
        // changeVideoSpeed.
        if (mDanmakuPresenter != null) {
            mDanmakuPresenter.onSpeedChanging(speed);
        }
    }

    @Override
    public void updateSpeedBtn(int speed) {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.updateSpeedBtn(speed);
        }
    }

    @Override
    public void changeVideoSpeed(int speed) {
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.changePlaybackSpeed(speed);
        }
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onSeekTo(int seek) {
        // Only danmaku follows the seek; the model is not asked to seek here.
        if (mDanmakuPresenter != null) {
            mDanmakuPresenter.seekTo(seek);
        }
    }

    @Override
    public void exitCast() {
        if (mCastModulePresenter != null) {
            // Exits the push with false passed to onExitPush.
            mCastModulePresenter.onExitPush(false);
        }
    }

    @Override
    public void pushVideoInCastMode(Qimo qimo, Object... args) {
        if (mCastModulePresenter != null) {
            mCastModulePresenter.pushVideo(qimo, args);
        }
    }

    /**
     * Fans the play-detail result out to the landscape panel, danmaku and the audio controller.
     */
    @Override
    public void fetchCurrentPlayDetailSuccess() {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.onFetchCurrentPlayDetailSuccess();
        }
        if (mDanmakuPresenter != null) {
            mDanmakuPresenter.onFetchCurrentPlayDetailSuccess();
        }
        if (mPanelAudioController != null) {
            mPanelAudioController.onPlayerGetAlbumSuccess();
        }
    }

    @Override
    public void onActivityCreate() {
        // The piece presenter is created here, so lifecycle calls that reach it without a check
        // rely on this having run first.
        initPiecePresenter();
        if (mPiecePresenter != null) {
            mPiecePresenter.onActivityCreate();
        }
    }

    @Override
    public void onActivityStart() {
        // Order: model first, then the piece panel, then the control panel.
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.onActivityStart();
        }
        mPiecePresenter.onActivityStart();
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.onActivityStart();
        }
    }

    @Override
    public void onActivityStop() {
        // The model receives onActivityPause and then onActivityStop, so a stop also runs the
        // model's pause handling. Danmaku and audio are not notified on stop.
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.onActivityPause();
        }
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.onActivityStop();
        }
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.onActivityStop();
        }
        if (mPiecePresenter != null) {
            mPiecePresenter.onActivityStop();
        }

        if (mCastModulePresenter != null) {
            mCastModulePresenter.onActivityStop();
        }
    }

    /**
     * The model resumes before any UI part, so UI parts read the state the model has already
     * restored.
     */
    @Override
    public void onActivityResume() {
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.onActivityResume();
        }
        if (mPiecePresenter != null) {
            mPiecePresenter.onActivityResume();
        }
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.onActivityResume();
        }
        if (mDanmakuPresenter != null){
            mDanmakuPresenter.onActivityResume();
        }
        if (mCastModulePresenter != null) {
            mCastModulePresenter.onActivityResume();
        }
        if (mPanelAudioController != null) {
            mPanelAudioController.onActivityResume();
        }
    }

    @Override
    public void onActivityPause() {
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.onActivityPause();
        }
        if (mPiecePresenter != null) {
            mPiecePresenter.onActivityPause();
        }
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.onActivityPause();
        }
        if (mDanmakuPresenter != null){
            mDanmakuPresenter.onActivityPause();
        }

        if (mCastModulePresenter != null) {
            mCastModulePresenter.onActivityPause();
        }
        // Marks the speaker data center as not playing whenever the activity pauses, whatever the
        // player state.
        SpeakerPlayerDataCenter.getInstance().setPlaying(false);
    }

    /**
     * Tears down in order: ad stop, receiver, model, then UI parts. Danmaku, gravity and VR are
     * nulled so later calls skip them. This should run once per construction: Android throws
     * IllegalArgumentException when unregistering a receiver that is no longer registered, and
     * this field is not cleared.
     */
    @Override
    public void onActivityDestroy() {
        if (mPlayerAdEventListener != null) {
            mPlayerAdEventListener.onVideoStop();
        }
        if (mNetworkReceiver != null) {
            mActivity.unregisterReceiver(mNetworkReceiver);
        }
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.onActivityDestroy();
        }
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.onActivityDestroy();
        }
        if (mPiecePresenter != null) {
            mPiecePresenter.onActivityDestroy();
        }
        if (mDanmakuPresenter != null){
            mDanmakuPresenter.release();
            mDanmakuPresenter = null;
        }

        if (mCastModulePresenter != null) {
            mCastModulePresenter.onActivityDestory();
        }
        if (mGravityDetechor != null) {
            mGravityDetechor.release();
            mGravityDetechor = null;
        }
        if (mPanelAudioController != null) {
            mPanelAudioController.onActivityDestory();
        }
        if (mVRController != null) {
            mVRController.release();
            mVRController = null;
        }
        // Clears the keep-screen-on flag only when the stored config had asked
        // configurePlayerFunction to set it.
        if (mPlayerFunctionConfig != null && mPlayerFunctionConfig.isKeepScreenOn()) {
            ScreenLockHelper.addOrClearFlag(mActivity, false, ScreenLockHelper.SOURCE_QYVIDEOVIEW);
        }
        // Resets the hide source held statically by WaterMarkViewMgr, which affects every
        // watermark, not only this player's.
        WaterMarkViewMgr.resetWaterMarkHideSource();
    }

    @Override
    public void stopPlayback(boolean trueStop) {
        // The model stops first, then danmaku is told that playback stopped.
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.stopPlayback(trueStop);
        }
        if (mDanmakuPresenter != null) {
            mDanmakuPresenter.onStopPlayback();
        }
    }

    @Override
    public void setRightPanelListener(RightPanelListener l) {
        // Stored and passed to the model, so both this presenter and the model report right-panel
        // events to the same listener.
        this.mRightPanelListener = l;

        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.setRightPanelListener(this.mRightPanelListener);
        }
    }

    @Override
    public void requestShowRightPanel(int panelId) {
        // Hiding first replaces any open right panel rather than stacking one on top of another.
        // The mask-layer listener is notified even when no landscape presenter exists.
        if (mLandscapePresenter != null) {
            mLandscapePresenter.hideRightPanel();
            mLandscapePresenter.showRightPanel(panelId);
        }
        if (mMaskLayerComponentListener != null) {
            mMaskLayerComponentListener.onShowRightPanel(panelId);
        }
    }

    // FUNCTION: 显示右侧边栏
    @Override
    public void showRightPanel(int panelId) {
        // Same hide-then-show as requestShowRightPanel, but the mask-layer listener is not
        // notified.
        if (mLandscapePresenter != null) {
            mLandscapePresenter.hideRightPanel();
            mLandscapePresenter.showRightPanel(panelId);
        }
    }

    @Override
    public void requestHideRightPanel() {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.hideRightPanel();
        }
    }

    @Override
    public void hideRightPanel() {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.hideRightPanel();
        }
    }

    @Override
    public View getDanmakuRightPanelView(int rightPanelType) {
        if (mDanmakuPresenter != null) {
            return mDanmakuPresenter.getDanmakuRightPanel(rightPanelType);
        }
        return null;
    }

    private boolean isAudioMode() {
        // Audio mode code 1 counts as audio mode. With no model the mode is 0, so this returns
        // false.
        int currentAudioMode = getCurrentAudioMode();
        return currentAudioMode == 1;
    }

    /**
     * 切换音频模式界面的显示与隐藏
     *
     * @param isShowingAudioView 是否显示音频界面
     */
    @Override
    public void updateAudioModeUI(boolean isShowingAudioView) {
        // The screen flag is inverted from the argument: showing the audio view clears it and
        // hiding it sets it. It uses SOURCE_AUDIO, separate from the SOURCE_QYVIDEOVIEW tag used
        // by the keep-screen-on config.
        ScreenLockHelper.addOrClearFlag(mActivity, !isShowingAudioView, ScreenLockHelper.SOURCE_AUDIO);
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.getAudioModeRepository().setAudioModeShowing(isShowingAudioView);
        }
        if (mPanelAudioController != null) {
            mPanelAudioController.showPlayAudioView(isShowingAudioView);
        }
        if (mLandscapePresenter != null) {
            mLandscapePresenter.updateAudioModeUI(isShowingAudioView);
        }
        if (mPortraitPresenter != null) {
            mPortraitPresenter.updateAudioModeUI(isShowingAudioView);
        }
    }

    @Override
    public void beginOutAudioAnim() {
        if (mPanelAudioController != null) {
            mPanelAudioController.showOutAudioAnim();
        }
    }

    @Override
    public boolean isSurpportAudioMode() {
        if (mVideoPlayerModel != null) {
            return mVideoPlayerModel.isSurpportAudioMode();
        }
        return false;
    }

    @Override
    public int getCurrentAudioMode() {
        // Returns 0 when there is no model, which isAudioMode treats as not audio mode.
        if (mVideoPlayerModel != null) {
            return mVideoPlayerModel.getCurrentAudioMode();
        }
        return 0;
    }

    @Override
    public AudioTrack switchAudioMode(int audioMode) {
        // Returns null when there is no model; otherwise it returns the track the model switched
        // to.
        if (mVideoPlayerModel != null) {
            return mVideoPlayerModel.switchAudioMode(audioMode);
        }
        return null;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        if (mVideoPlayerModel != null) {
            return mVideoPlayerModel.getCurrentPlayerInfo();
        }
        return null;
    }

    @Override
    public int getPlaySize() {
        if (mVideoPlayerModel != null) {
            return mVideoPlayerModel.getPlaySize();
        }
        return 0;
    }

    @Override
    public MctoPlayerAudioTrackLanguage getCurrentAudioTrack() {
        // Needs the model, its track info and a current track. The native-facing language object
        // is then built from that track through TrackInfoFactory.
        if (mVideoPlayerModel != null && mVideoPlayerModel.getAudioTrackInfo() != null
                && mVideoPlayerModel.getAudioTrackInfo().getCurrentAudioTrack() != null) {
            return TrackInfoFactory.convert(mVideoPlayerModel.getAudioTrackInfo().getCurrentAudioTrack());
        }
        return null;
    }

    @Override
    public IVideoPlayerModel getVideoPlayerModel() {
        return mVideoPlayerModel;
    }

    @Override
    public void setCastController(ICastController iCastController) {
        // Each call with an enabled controller builds a new cast presenter and replaces the
        // previous one. A null or disabled controller leaves any existing presenter unchanged.
        if (iCastController != null && iCastController.isEnableCastModule()) {
            mCastModulePresenter = new CastModulePresenter(mActivity, this, this);
            mCastModulePresenter.setIcastController(iCastController);
            // The cast controls are anchored only when the view is already set; without a view
            // they stay unattached.
            if (mView != null) {
                mCastModulePresenter.initDlanPlayController(mView.getAnchorPortraitCastControl(),
                                                            mView.getAnchorLandscapeCastControl());
            }
        }
    }

    @Override
    public void onVideoViewSizeChanged(int videoWidth, int videoHeight, int status) {
        if (mDanmakuPresenter != null) {
            mDanmakuPresenter.onVideoViewSizeChanged(videoWidth, videoHeight, status);
        }
    }

    /**
     * Priority order for the back key: while pushing, the cast result is returned as-is, even
     * false. After that the landscape panel and danmaku each get a chance. With no activity this
     * returns false.
     */
    @Override
    public boolean onKeyBack() {
        if (mActivity != null) {
            if (mCastModulePresenter != null && mCastModulePresenter.isPushing()) {
                return mCastModulePresenter.onKeyBackEvent4Dlan();
            }

            if (mLandscapePresenter != null && mLandscapePresenter.onKeyBack()) {
                return true;
            }

            if (mDanmakuPresenter != null && mDanmakuPresenter.onKeyBackEvent()) {
                return true;
            }

        }
        return false;
    }

    // 显示发送弹幕界面
    @Override
    public void showSendDanmakuPanel() {
        // Opens the send panel with a null argument, and pauses the model even when no danmaku
        // presenter exists.
        if (mDanmakuPresenter != null) {
            mDanmakuPresenter.showSendDanmakuPanel(null);
        }
        mVideoPlayerModel.pause();
    }


    @Override
    public boolean isDlanMode() {
        // True only when a cast presenter exists and reports cast mode.
        return mCastModulePresenter != null && mCastModulePresenter.isInCastMode();
    }

    @Override
    public void onPushVideo() {
        // After pushing, the piece panel is told the controller view is showing.
        if (mCastModulePresenter != null) {
            mCastModulePresenter.pushVideo(false);
        }
        onControlPanelShow();
    }

    @Override
    public void preHidePlayerUiForDlan() {
        // Hides the control panel before the player UI is handed over to Dlan.
        showOrHideControl(false);
    }

    @Override
    public void stopDlanToUpdatePlayerUI() {
        // Shows the control panel again once Dlan playback stops.
        showOrHideControl(true);
    }

    @Override
    public void onControlPanelShow() {
        // Checks the invoker instead of the presenter; since both are created together, this is
        // enough.
        if (mPiecePanelInvoker != null) {
            mPiecePresenter.onControllerViewShow(true);
        }
    }

    @Override
    public void onControlPanelHide() {
        if (mPiecePanelInvoker != null) {
            // While in cast mode a hide is not passed on, so the piece panel keeps treating the
            // controller as shown.
            if (mCastModulePresenter == null || !mCastModulePresenter.isInCastMode()) {
                mPiecePresenter.onControllerViewShow(false);
            }
        }
    }

    @Override
    public void setQYVideoView(QYVideoView qyVideoView) {
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.setQYVideoView(qyVideoView);
        }
    }

    @Override
    public void updateAlbumInfoAndVideoInfo(PlayerAlbumInfo albumInfo, PlayerVideoInfo videoInfo) {
        // A no-op when the model has no video view attached.
        QYVideoView qyVideoView = getQYVideoView();
        if (qyVideoView != null) {
            qyVideoView.updateAlbumInfoAndVideoInfo(albumInfo, videoInfo);
        }
    }

    @Override
    public void requestContentBuy(@Nullable IPlayerRequestCallBack<BuyInfo> callback) {
        // The callback may be null, as its annotation allows; it is passed to the model unchanged.
        mVideoPlayerModel.requestContentBuyInfo(callback);
    }

    @Override
    public void setWaterMarkController(IWaterMarkController controller) {
        // Stored for presenters built later and also passed to those that already exist.
        this.mWaterMarkController = controller;
        if (mPortraitPresenter != null) {
            mPortraitPresenter.setIWaterMarkController(controller);
        }
        if (mLandscapePresenter != null) {
            mLandscapePresenter.setIWaterMarkController(controller);
        }
    }

    /**
     * **********用于控制UI之间的显示和隐藏********************
     */
    @Override
    public void holdOnControl() {
        // Cancels pending auto-hide messages so the control panel stays visible until
        // enableControlHide schedules a hide again.
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.removeControlMessages();
        }
    }

    @Override
    public void enableControlHide() {
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.sendControlHideMessage();
        }
    }


    @Override
    public void openOrCloseDanmaku(boolean open) {
        // A no-op before setDanmakuController and after onActivityDestroy.
        if (mDanmakuPresenter != null) {
            mDanmakuPresenter.enableDanmaku(open);
        }
    }

    @Override
    public boolean isUserOpenDanmaku() {
        // Reports false whenever no danmaku presenter exists, even if the user setting is on.
        if (mDanmakuPresenter != null) {
            return mDanmakuPresenter.isOpenDanmaku();
        }
        return false;
    }

    @Override
    public boolean isEnableDanmakuModule() {
        if (mDanmakuPresenter != null) {
            return mDanmakuPresenter.isEnableDanmakuModule();
        }
        return false;
    }

    @Override
    public boolean isCastEnable() {
        // False without a cast presenter, which exists only after setCastController received an
        // enabled controller.
        if (mCastModulePresenter != null && mCastModulePresenter.isCastEnable()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isDlnaEvdeRexLayerShowing() {
        QYVideoView qyVideoView = getQYVideoView();
        // True only when the player view exists and its current mask layer type is 102.
        return qyVideoView != null
                && qyVideoView.getCurrentMaskLayerType() == 102;
    }

    @Override
    public void setMaskLayerComponentListener(IMaskLayerComponentListener listener) {
        // Passed to the model and to an existing landscape presenter. It is also stored so a
        // landscape presenter built later picks it up in initLandscapePresenter.
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.setMaskLayerComponentListener(listener);
        }
        if (mLandscapePresenter != null) {
            mLandscapePresenter.setMaskLayerComponentListener(listener);
        }

        this.mMaskLayerComponentListener = listener;
    }

    @Override
    public void setMaskLayerInterceptor(MaskLayerInterceptor listener) {
        this.mMaskLayerInterceptor = listener;
    }

    @Override
    public void setContentBuyInterceptor(IContentBuyInterceptor interceptor) {
        // With no model the interceptor is dropped, not kept for later.
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.setContentBuyInterceptor(interceptor);
        }
    }

    @Override
    public boolean isEnableVR() {
        // Returns false until initVRController has created the VR controller.
        if (mVRController != null) {
            return mVRController.isEnableVR();
        }
        return false;
    }

    /**
     * The loading layer is hidden and the control panel closed so the ad is visible. The Qimo icon
     * is then embedded on the ad UI when the config allows it.
     */
    private void onAdStart() {
        showOrHideLoadingMasker(false);
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.hidePanel();
        }
        if (mPiecePresenter != null) {
            mPiecePresenter.onAdStartOrEnd(true);
        }
        addQimoViewOnAdUI();

    }

    /**
     * Only the piece panel is told the ad ended; the control panel is not shown again here.
     */
    private void onAdFinish() {
        if (mPiecePresenter != null) {
            mPiecePresenter.onAdStartOrEnd(false);
        }
    }

    @Override
    public void setVVCollector(IVVCollector vvCollector) {
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.setVVCollector(vvCollector);
        }
    }

    @Override
    public void setVideoViewListener(VideoViewListener listener) {
        // Goes to the model, to this field and to any existing panel. The field is also what
        // initCommonPanel re-applies to the panel on every later call.
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.setVideoViewListener(listener);
        }
        mVideoViewListener = listener;
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.setVideoViewListener(this.mVideoViewListener);
        }
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        // Only stored. The landscape presenter and the feed danmaku presenter copy it when they
        // are created, so it should be set before them.
        mPlayerComponentClickListener = listener;
    }

    @Override
    public void setPlayerPanelShowStatusListener(PlayerPanelShowStatusListener listener) {
        mPlayerPanelShowStatusListener = listener;
    }

    @Override
    public void setPlayerAdEventListener(IPlayerAdEventListener listener) {
        mPlayerAdEventListener = listener;
    }

    @Override
    public IVideoPlayerContract.IView getView() {
        return mView;
    }

    private IPlayerAdEventListener mPlayerAdEventListener;
    private IPlayerComponentClickListener mPlayerComponentClickListener;
    protected Activity mActivity;
    private VideoViewListener mVideoViewListener;
    private NetworkStatusReceiver mNetworkReceiver;

    private VideoGravityDetechor mGravityDetechor;

    @Override
    public void showMaskLayer(int type, boolean bShow) {
        // The interceptor is only informed here; the model still shows or hides the layer
        // afterwards.
        if (mMaskLayerInterceptor != null && mMaskLayerInterceptor.intercept()) {
            mMaskLayerInterceptor.processMaskLayerShowing(type, bShow);
        }

        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.showPlayerMaskLayer(type, mView.getAnchorMaskLayerOverlying(), bShow);
        }
    }

    @Override
    public void showOrHideLayer(int type, boolean show) {
        // Unlike showMaskLayer, this skips the interceptor entirely.
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.showPlayerMaskLayer(type, mView.getAnchorMaskLayerOverlying(), show);
        }
    }

    @Override
    public void showOrHideLoadingMasker(boolean show) {
        // Layer type 100 is the loading layer; the interceptor is informed but does not stop the
        // model call.
        if (mMaskLayerInterceptor != null && mMaskLayerInterceptor.intercept()) {
            mMaskLayerInterceptor.processMaskLayerShowing(100, show);
        }

        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.showPlayerMaskLayer(100, mView.getAnchorMaskLayerOverlying(), show);
        }
    }

    /**
     * The layer is shown when isReseek is false and hidden when it is true. Example:
     * hideMaskLayer(true, t) passes show=false for type t.
     */
    @Override
    public void hideMaskLayer(boolean isReseek, int type) {
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.showPlayerMaskLayer(type, mView.getAnchorMaskLayerOverlying(), !isReseek);
        }
    }

    /**
     * Rebuilds play data from the current player info and starts playback again. Nothing happens
     * without player info. Album info is read without a check, so it must be present.
     */
    @Override
    public void replay(QYPlayerConfig config, int policy) {
        PlayerInfo playerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
        if (playerInfo == null)
            return;
        PlayData.Builder builder = new PlayData.Builder();
        PlayerExtraInfo extraInfo = playerInfo.getExtraInfo();
        PlayerStatistics playerStatistics = playerInfo.getStatistics();
        // Existing statistics are copied when present; either way the from-type is set to 71
        // before building.
        PlayerStatistics.Builder newStatistics = playerStatistics == null
                ? new PlayerStatistics.Builder()
                : new PlayerStatistics.Builder().copyFrom(playerStatistics);
        // Missing extra info falls back to an empty play address, address type 0 and source 0.
        // Segment videos get the cut_video=1 extend param; others get an empty one.
        builder.albumId(PlayerInfoUtils.getAlbumId(playerInfo))
               .tvId(PlayerInfoUtils.getTvId(playerInfo))
               .ctype(playerInfo.getAlbumInfo().getCtype())
               .playAddr(extraInfo == null ? "" : extraInfo.getPlayAddress())
               .playAddressType(extraInfo == null ? 0 : extraInfo.getPlayAddressType())
               .rcCheckPolicy(policy)
               .playerStatistics(newStatistics.fromType(71).build())
               .playSource(extraInfo == null ? 0 : extraInfo.getCupidSource())
               .extendParam(PlayerInfoUtils.isSegmentVideo(playerInfo) ? "cut_video=1" : "");

        QYPlayerConfig.Builder newConfigBuilder = new QYPlayerConfig.Builder().copyFrom(config);
        // With a null config the control config passed to copyFrom is also null. The control
        // config is then rebuilt through its own builder rather than reused.
        QYPlayerControlConfig controlConfig = config == null ? null : config.getControlConfig();
        QYPlayerControlConfig newControlConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(controlConfig)
                .build();
        newConfigBuilder.controlConfig(newControlConfig);
        // The loading layer is shown before the new play request, as in doPlay.
        showOrHideLoadingMasker(true);
        mVideoPlayerModel.doPlay(builder.build(), newConfigBuilder.build());
    }

    /**
     * The receiver object is created once, but each call registers it again for connectivity
     * broadcasts, with this presenter as its listener.
     */
    private void initReceiver() {
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new NetworkStatusReceiver(this);
        }
        mActivity.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void interceptTouchEvent(View portraitRoot) {
        if (portraitRoot != null) {
            // The handler always returns true, so the root view's own onTouchEvent never runs for
            // these events.
            portraitRoot.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    onTouchEvent(event);
                    return true;
                }
            });
        }
    }

    private void onTouchEvent(MotionEvent event) {
        // While a cast push is active, touches go only to the cast presenter; otherwise they go to
        // the common panel, if one exists.
        if (mCastModulePresenter != null && mCastModulePresenter.isPushing()) {
            mCastModulePresenter.onTouchEvent(event);
        } else {
            if (mCommonPanelPresenter != null) {
                mCommonPanelPresenter.onTouchEvent(event);
            }
        }
    }

    private void showToastAfterPlay() {
        if (mActivity != null) {
            // Posts to the activity's main looper 2000 ms later. The model is checked when the
            // runnable runs, not when it is posted.
            new Handler(mActivity.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mVideoPlayerModel != null) {
                        QyVideoViewNetDataToastUtil.getInstance()
                                .showNetDataToastWhenPlayVideo(mActivity, mVideoPlayerModel, 1, true);
                    }
                }
            }, 2000L);
        }
    }

    @Override
    public void setMute(boolean isMute) {
        if (this.mVideoPlayerModel != null) {
            this.mVideoPlayerModel.setMute(isMute);
        }
    }

    @Override
    public void initAudioPanelController() {
        // Created once. The sleep timer is attached on every call, but only when one is set.
        if (mPanelAudioController == null) {
            mPanelAudioController = new PanelAudioController(mActivity, this, mVideoPlayerModel);
        }
        if (mPlayerSleepTimer != null) {
            mPanelAudioController.setPlayerSleepTimer(mPlayerSleepTimer);
        }
    }

    @Override
    public void setPreloadFunction(boolean isOpen, int startTime, IFetchNextVideoInfo fetchVideoInfoListener) {
        // Passes the preload switch, its start time and the next-video fetcher to the model.
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.setPreloadFunction(isOpen, startTime, fetchVideoInfoListener);
        }
    }

    @Override
    public void onPreviousVideoCompletion() {
        // Treated as a successful preload by danmaku and as the end of the previous video by the
        // landscape panel.
        if (mDanmakuPresenter != null) {
            mDanmakuPresenter.onPreloadSuccess();
        }
        if (mLandscapePresenter != null) {
            mLandscapePresenter.onEndPlayVideo();
        }
    }

    @Override
    public boolean onAdUIEvent(int action, PlayerPriveMexParams params) {
        PlayTools.isLandscape(mActivity);
        // Action 8 is consumed with no other work. Action 1 posts callback event 7 and finishes
        // the activity. Any other action returns false so it can be handled elsewhere.
        if (action == 8) {
            return true;
        }
        if (action == 1) {
            PlayerCallbackEvent.postIfEnabled(7, null);
            mActivity.finish();
            return true;
        }
        return false;
    }

    @Override
    public void onPlayerPriveMexStateChange(PriveMexState adState) {
        if (adState == null) {
            return;
        }
        int adType = adState.getAdType();
        // For ad types 0, 2 and 4, state 101 runs onAdStart and state 102 runs onAdFinish; other
        // states are ignored.
        if (adType == 0 || adType == 2 || adType == 4) {
            int state = adState.getAdState();
            if (state == 101) {
                onAdStart();
            } else if (state == 102) {
                onAdFinish();
            }
        } else if (adType == -2) {
            int state = adState.getAdState();
            // Example: type -2 with state 101 sets seek off; any other state for type -2, such as
            // 102, turns it back on.
            mEnableSeek = state != 101;
            if (mPortraitPresenter != null) {
                mPortraitPresenter.enableSeek(mEnableSeek);
            }
            if (mLandscapePresenter != null) {
                mLandscapePresenter.enableSeek(mEnableSeek);
            }
        }

        // Danmaku receives every non-null ad state, including types that no branch above handles.
        if (mDanmakuPresenter != null) {
            mDanmakuPresenter.onPlayerPriveMexStateChange(adState);
        }
    }

    @Override
    public void addCustomMaskLayerOnPlayer(int maskLayerType, boolean isCleanSet, FitWindowsRelativeLayout showLayer) {
        if (mVideoPlayerModel != null) {
            // The custom layer is placed in the view's custom mask-layer container, which the view
            // must provide.
            mVideoPlayerModel.addCustomMaskLayerOnPlayer(maskLayerType, isCleanSet, mView.getPlayerCustomMaskLayerContainer(), showLayer);
        }
    }

    @Override
    public void addCustomViewOnMaskLayer(int maskLayerType, View showView, RelativeLayout.LayoutParams layoutParams) {
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.addCustomViewOnMaskLayer(maskLayerType, showView, layoutParams);
        }
    }

    @Override
    public boolean isAdShowing() {
        // Returns false when there is no model.
        if (mVideoPlayerModel != null) {
            return mVideoPlayerModel.isAdShowing();
        }
        return false;
    }

    @Override
    public void onRequestShowOrHideVipTipLayer(boolean showOrHide, Object... objects) {
        // An intercepting interceptor fully takes over layer 102, and the model is not asked to
        // show it.
        if (mMaskLayerInterceptor != null && mMaskLayerInterceptor.intercept()) {
            mMaskLayerInterceptor.processMaskLayerShowing(102, showOrHide);
            return;
        }

        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.showPlayerMaskLayer(102, mView.getAnchorMaskLayerOverlying(), showOrHide);
        }
    }

    @Override
    public void onRequestShowOrHideLoadingBeforePlay(boolean showOrHide) {
        // Shows loading layer 100 directly, without the interceptor that showOrHideLoadingMasker
        // informs.
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.showPlayerMaskLayer(100, mView.getAnchorMaskLayerOverlying(), showOrHide);
        }
    }

    /**
     * Reacts only for online videos or audio mode; local non-audio playback and missing player
     * info return early.
     */
    @Override
    public void onNetworkChanged() {
        if (mVideoPlayerModel == null) {
            return;
        }

        PlayerInfo currentPlayerInfo = this.getPlayerInfo();
        if (currentPlayerInfo == null) {
            return;
        }

        boolean isOnLineVideo = PlayerInfoUtils.isOnlineVideo(currentPlayerInfo);
        boolean isAudioMode = isAudioMode();
        if (!isOnLineVideo && !isAudioMode) {
            return;
        }

        NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext);
        if (status != NetworkStatus.OFF) {
            // On WIFI, playback resumes only when duration is above 0, otherwise the net tip is
            // checked. startLoad runs in both cases.
            if (status == NetworkStatus.WIFI) {
                if (mVideoPlayerModel.getDuration() <= 0) {
                    showNetStatisTip(NetworkStatus.WIFI);
                } else {
                    processNetworkStart();
                }
                mVideoPlayerModel.startLoad();
            } else if (NetworkUtils.isMobileNetWork(mActivity)) {
                mVideoPlayerModel.updateAutoRateRange();
                // On mobile, playback continues when mobile flow is available or the app does not
                // require the net layer; otherwise it pauses behind layer 101.
                if (VideoTrafficUtil.getInstance().isMobileFlowAvailable() || !QYAPPStatus.getInstance().isNeedShowNetLayer()) {
                    if (mVideoPlayerModel != null) {
                        mVideoPlayerModel.showPlayerMaskLayer(101, mView.getAnchorMaskLayerOverlying(), false);
                    }
                    if (mVideoPlayerModel.getDuration() > 0) {
                        processNetworkStart();
                    }
                    mVideoPlayerModel.startLoad();
                } else {
                    processNetworkPause();
                }
            }
        } else {
            // With the network OFF, playback pauses and layer 101 is shown.
            processNetworkPause();
        }
    }

    @Override
    public void onVRModeChange(boolean isVR) {
        // Both the piece panel and the landscape panel switch their layout for VR.
        if (mPiecePresenter != null) {
            mPiecePresenter.onVRModeChange(isVR);
        }
        if (mLandscapePresenter != null) {
            mLandscapePresenter.onVRModeChange(isVR);
        }
    }

    @Override
    public void openOrCloseVR(boolean isVr) {
        // A no-op until initVRController has run.
        if (mVRController != null) {
            mVRController.openOrCloseVR(isVr);
        }
    }

    @Override
    public void hidePlayerEvdeRexLayer() {
        // getQYVideoView is called again inside the block; both calls read the same model field.
        if (getQYVideoView() != null) {
            QYVideoView qyVideoView = getQYVideoView();
            qyVideoView.hidePlayerMaskLayer();
        }
    }

    @Override
    public void registerCustomGestureListener(ICustomGestureListener listener) {
        // A no-op before the common panel exists, so a listener registered before the first movie
        // start is not kept.
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.registerCustomGestureListener(listener);
        }
    }

    @Override
    public void unRegisterCustomGestureListener() {
        if (mCommonPanelPresenter != null) {
            mCommonPanelPresenter.unRegisterCustomGestureListener();
        }
    }

    /**
     * true enables detection fully; false turns off only landscape detection.
     */
    public void enableOrDisableRotateToLandscape(boolean enable) {
        if (mGravityDetechor != null) {
            if (enable) {
                mGravityDetechor.enableGravityDetector();
            } else {
                mGravityDetechor.disableLandscapeGravityDetector();
            }
        }
    }

    /**
     * true locks by disabling portrait detection; false enables full detection again.
     */
    @Override
    public void enableOrDisableLockScreenOrientation(boolean enable) {
        if (mGravityDetechor != null) {
            if (enable) {
                mGravityDetechor.disablePortraitGravityDetector();
            } else {
                mGravityDetechor.enableGravityDetector();
            }
        }
    }

    /**
     * Switches all gravity detection on or off. A no-op when the detector was never created or was
     * released on destroy.
     */
    @Override
    public void enableOrDisableGravityDetector(boolean enable) {
        if (mGravityDetechor != null) {
            if (enable) {
                mGravityDetechor.enableGravityDetector();
            } else {
                mGravityDetechor.disableGravityDetector();
            }
        }
    }

    @Override
    public void updateLanneDorLayout() {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.updateLanneDorLayout();
        }
    }

    @Override
    public void updateLanneDorProgress() {
        // Both the portrait and landscape presenters refresh their LanneDor progress.
        if (mPortraitPresenter != null) {
            mPortraitPresenter.updateLanneDorProgress();
        }
        if (mLandscapePresenter != null) {
            mLandscapePresenter.updateLanneDorProgress();
        }
    }

    @Override
    public boolean isPlaying() {
        if (mVideoPlayerModel != null) {
            return mVideoPlayerModel.isPlaying();
        }
        return false;
    }

    /**
     * Pushes the play state to both panels, the audio view and danmaku, then to the speaker data
     * center.
     */
    @Override
    public void updatePlayState(boolean isPlaying) {
        if (mPortraitPresenter != null) {
            mPortraitPresenter.updatePlayBtn(isPlaying);
        }
        if (mLandscapePresenter != null) {
            mLandscapePresenter.updatePlayBtn(isPlaying);
        }
        if (mPanelAudioController != null) {
            mPanelAudioController.pauseOrPlay(isPlaying);
        }
        if (mDanmakuPresenter != null){
            if (isPlaying){
                mDanmakuPresenter.onPlaying();
            }else {
                mDanmakuPresenter.onPaused();
            }
        }
        SpeakerPlayerDataCenter.getInstance().setPlaying(isPlaying);
    }

    @Override
    public void onInitFinish() {
        // The controller is created once, and every call forwards onInitFinish to it.
        if (mLanneDorController == null) {
            mLanneDorController = new LanneDorController(mActivity, this, mVideoPlayerModel);
        }
        mLanneDorController.onInitFinish();
    }

    @Override
    public boolean isLanneDorEnabled() {
        // Returns false before onInitFinish has created the controller.
        if (mLanneDorController != null) {
            return mLanneDorController.isLanneDorEnabled();
        }
        return false;
    }

    @Override
    public void checkNetworkStatus() {
        // Runs the same path as a connectivity broadcast, so callers can recheck the network on
        // demand.
        onNetworkChanged();
    }

    private void addQimoViewOnAdUI() {
        QYVideoView qyVideoView = getQYVideoView();
        if (qyVideoView == null) {
            return;
        }
        // The icon needs flag 2048 of the config stored by configureVideoView, and the video must
        // not be local.
        boolean isQimoIconEnable = isQimoIconEnable(mPriveMexConfig);
        PlayerInfo playerInfo = qyVideoView.getNullablePlayerInfo();
        boolean isLocalVideo = PlayerInfoUtils.isLocalVideo(playerInfo);
        if (isQimoIconEnable && !isLocalVideo) {
            // The Qimo view is built once; its icon is embedded on the ad UI at each ad start.
            if (mQYQimoView == null) {
                mQYQimoView = new QYQimoView(mActivity, this);
            }
            qyVideoView.addEmbeddedViewOnAdUI(mQYQimoView.getQimoIcon(), null);
        }
    }

    private void configurePlayerFunction(PlayerFunctionConfig config) {
        // Only sets the flag; clearing it happens in onActivityDestroy.
        if (config.isKeepScreenOn()) {
            ScreenLockHelper.addOrClearFlag(mActivity, true, ScreenLockHelper.SOURCE_QYVIDEOVIEW);
        }
    }

    /**
     * Kept from configureVideoView and read by addQimoViewOnAdUI when an ad starts.
     */
    private long mPriveMexConfig;

    @Override
    public void configureVideoView(VideoViewConfig config) {
        // Panels receive the config even when it is null; the model and the stored values change
        // only for a non-null config.
        if (mPortraitPresenter != null) {
            mPortraitPresenter.configureVideoView(config);
        }
        if (mLandscapePresenter != null) {
            mLandscapePresenter.configureVideoView(config);
        }

        if (config != null) {
            mVideoPlayerModel.configureVideoView(config); //数据层配置
            // The PriveMex and function configs are replaced only when present, so a partial
            // config keeps the earlier values.
            if (config.getPriveMexConfig() != null) {
                mPriveMexConfig = config.getPriveMexConfig();
            }

            if (config.getPlayerFunctionConfig() != null) {
                mPlayerFunctionConfig = config.getPlayerFunctionConfig();
                configurePlayerFunction(mPlayerFunctionConfig);
            }
        }
    }

    private boolean isQimoIconEnable(long priveMexCfg) {
        // Passes flag 2048 and the config to ComponentsHelper.isEnable, which decides whether the
        // Qimo icon is enabled.
        return ComponentsHelper.isEnable(priveMexCfg, 2048L);
    }

    /**
     * Sizes both watermark views from the model's current render width and height.
     */
    private void initWaterMarkView() {
        int width = mVideoPlayerModel.getRenderWidth();
        int height = mVideoPlayerModel.getRenderHeight();
        if (mPortraitPresenter != null) {
            mPortraitPresenter.updateWaterMarkView(width, height);
        }

        if (mLandscapePresenter != null) {
            mLandscapePresenter.updateWaterMarkView(width, height);
        }
    }

    private void initGravityDetectorIfNecessary() {
        VideoViewConfig videoViewConfig = mView.getVideoViewConfig();
        // When the view config has no landscape-middle value, LandscapeMiddleConfigBuilder.DEFAULT
        // is used, and flag 262144 decides whether a detector is created.
        Long config = videoViewConfig.getLandscapeMiddleConfig();
        if (config == null) {
            config = LandscapeMiddleConfigBuilder.DEFAULT;
        }

        boolean enable = ComponentsHelper.isEnable(config, 262144L);
        if (!enable) {
            return;
        }
        // The detector is built, given its listener and enabled only once. An exception is logged
        // in debug builds and swallowed, leaving the detector null so later gravity calls do
        // nothing.
        try {
            if (mGravityDetechor == null) {
                mGravityDetechor = new VideoGravityDetechor(mActivity);
                mGravityDetechor.setGravityDetectorListener(new GravityDetectorListenerImpl(mActivity));
                mGravityDetechor.enableGravityDetector();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "initGravityDetectorIfNecessary :)", e.getMessage());
            }
        }
    }

    @Override
    public void updatePlayerConfig(QYPlayerConfig playerConfig) {
        if (mVideoPlayerModel != null) {
            mVideoPlayerModel.updatePlayerConfig(playerConfig);
        }
    }

    @Override
    public void configureMaskLayer(QYPlayerMaskLayerConfig maskLayerConfig) {
        // A null mask-layer config is ignored and leaves the model's current config as it is.
        if (maskLayerConfig != null) {
            if (mVideoPlayerModel != null) {
                mVideoPlayerModel.configureMaskLayer(maskLayerConfig);
            }
        }
    }

    private IVRController mVRController;

    @Override
    public void initVRController() {
        if (mVRController == null) {
            // Built once with the overlying mask anchor; this presenter serves as both its parent
            // and its VR state listener.
            mVRController = new VRModuleController(mActivity, mView.getAnchorMaskLayerOverlying(), this, mVideoPlayerModel, this);
            // Receives whatever detector exists at this moment, which is null if
            // initGravityDetectorIfNecessary has not created one yet.
            mVRController.setGravityDetechor(mGravityDetechor);
        }
    }

    protected void initSubtitlePresenter() {
        if (mSubtitlePresenter == null) {
            // The view's root is cast to RelativeLayout, so it must be one, or the cast throws.
            mSubtitlePresenter = new SubtitleComponentPresenter(mActivity, (RelativeLayout) mView.getQiyiVideoRootView());
        }
    }

    @Override
    public void onShowSubtitle(String text) {
        // Subtitle text that arrives before the first movie start or configuration change is
        // dropped.
        if (mSubtitlePresenter != null) {
            mSubtitlePresenter.updateSubtitle(text);
        }
    }

    @Override
    public void registerCustomGravityListener(ICustomGravityListener listener) {
        // Does nothing until a gravity detector has been created.
        if (mGravityDetechor != null) {
            mGravityDetechor.registerCustomGravityListener(listener);
        }
    }

    @Override
    public void unRegisterCustomGravityListener() {
        if (mGravityDetechor != null) {
            mGravityDetechor.unRegisterCustomGravityListener();
        }
    }

    @Override
    public void showDanmakuPraiseAnimation() {
        if (mLandscapePresenter != null) {
            mLandscapePresenter.showDanmakuPraiseAnimation();
        }
    }

    @Override
    public void showVipTip(BuyInfo buyInfo) {
        // An intercepting interceptor takes over layer 102 and no VIP mask type is chosen.
        if (mMaskLayerInterceptor != null && mMaskLayerInterceptor.intercept()) {
            mMaskLayerInterceptor.processMaskLayerShowing(102, true);
            return;
        }

        if (buyInfo != null) {
            boolean isContainV1 = false;
            boolean isContainFun = false;
            int maskLayerType = 102;
            ArrayList<VipTypeDisplay> vipTypeDisplayList = buyInfo.getVipTypeDisplayArrayList();
            if (vipTypeDisplayList != null) {
                ArrayList<VipTypeDisplay> list = buyInfo.getVipTypeDisplayArrayList();
                // Scans every entry, so the order and any repeats of type ids do not affect the
                // result.
                for (int loop = 0; loop < list.size(); ++loop) {
                    if (list.get(loop).typeId == VIP_TYPE_ID) {
                        isContainV1 = true;
                    }
                    if (list.get(loop).typeId == FUN_TYPE_ID) {
                        isContainFun = true;
                    }
                }

            }
            // Example: typeIds 1 and 13 give layer 114 whatever the content type. Only id 1 with
            // vipContentType "1" gives 113. With content type "2" nothing is shown.
            if (isContainV1 && isContainFun) {
                maskLayerType = 114;
            } else if (TextUtils.equals("0", buyInfo.vipContentType)) {
                maskLayerType = 102;
            } else if(TextUtils.equals("1", buyInfo.vipContentType)) {
                maskLayerType = 113;
            } else {
                return;
            }
            mVideoPlayerModel.showPlayerMaskLayer(maskLayerType, mView.getAnchorMaskLayerOverlying(), true);
        }
    }

}
