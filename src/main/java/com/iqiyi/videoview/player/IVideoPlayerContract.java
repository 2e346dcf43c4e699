package com.iqiyi.videoview.player;

import androidx.annotation.Nullable;
import player.core.RightPanelListener;
import player.core.PlayerControl;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.interceptor.IContentBuyInterceptor;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerPriveMexParams;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.IVVCollector;
import com.iqiyi.video.qyplayersdk.player.IFetchNextVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.view.FitWindowsRelativeLayout;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.ViewBinder;
import com.iqiyi.videoview.IVideoView;
import com.iqiyi.videoview.bottomtip.bean.IPanelPieceBean;
import com.iqiyi.videoview.cast.interfaces.ICastController;
import masklayer.MaskLayerInterceptor;
import com.iqiyi.videoview.module.danmaku.BaseDanmakuPresenter;
import com.iqiyi.videoview.util.RequestParam;
import com.iqiyi.videoview.viewcomponent.ICustomGestureListener;
import com.iqiyi.videoview.viewcomponent.ICustomGravityListener;
import com.iqiyi.videoview.viewcomponent.IPlayerAdEventListener;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import player.listener.PlayerPanelShowStatusListener;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;

import hessian.Qimo;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.video.module.danmaku.external.IDanmakuController;

/*
 * 播放器模块的Contract类，作为M,V,P层中View和Presenter的协议
 */
public interface IVideoPlayerContract {

    //the list which is added on the IView interface also need add on the Presenter interface
    interface IView extends IVideoView<Presenter> {

        /**
         * Setter and getter for the same property config of the view; they are declared as a pair
         * and belong together.
         */
        void setVideoViewPropertyConfig(VideoViewPropertyConfig videoViewPropertyConfig);

        VideoViewPropertyConfig getVideoViewPropertyConfig();

        /**
         * Also declared on Presenter, as the rule above IView requires for every method added
         * here.
         */
        void setQYVideoView(QYVideoView qyVideoView);

        QYVideoView getQYVideoView();

        /**
         * Both IView and Presenter expose the model. VRModuleController calls
         * invokeQYPlayerCommand, start, pause, stopPlayback and isPlaying on such a model.
         */
        IVideoPlayerModel getVideoPlayerModel();

        VideoViewConfig getVideoViewConfig();

        /**
         * Mirrored by Presenter.setContentBuyInterceptor with the same parameter type.
         */
        void setContentBuyInterceptor(IContentBuyInterceptor contentBuyInterceptor);

        /**
         * Set VVCollector which can catch some key parameters from the player,
         * you can set it when you want to do statistics.
         *
         * @param vvCollector IVVCollector
         */
        void setVVCollector(IVVCollector vvCollector);


        /**
         * Set VideoViewListener to handle the some events of the VideoView.
         * You must set it to complete the interaction between IVideoPlayerView and host (Activity).
         *
         * @param videoViewListener VideoViewListener object
         */
        void setVideoViewListener(VideoViewListener videoViewListener);

        /**
         * Mirrored on Presenter with the same signature.
         */
        void setRightPanelListener(RightPanelListener rightPanelListener);

        /**
         * 添加蒙层界面上的组件
         *
         * @param layerType  蒙层的类型
         * @param isShowLock 是否显示锁
         * @param layout     需要添加的附加View
         */
        void addCustomMaskLayerOnPlayer(int layerType, boolean isShowLock,
                                        FitWindowsRelativeLayout layout);

        /**
         * Mirrored on Presenter with the same signature.
         */
        void setMaskLayerComponentListener(IMaskLayerComponentListener maskLayerComponentListener);

        /**
         * 在蒙层上添加自定义View
         *
         * @param layerType    蒙层的类型
         * @param view         需要添加的附加View
         * @param layoutParams LayoutParams
         */
        void addCustomViewOnMaskLayer(int layerType, View view, RelativeLayout.LayoutParams layoutParams);

        /**
         * Hide mask layer on IVideoPlayerView
         *
         * @param isShowing Boolean, the current state of the Mask Layer view
         * @param layerType which layer you want to hide, can be Constants.MASK_LAYER_TYPE_ALL/Constants.MASK_LAYER_TYPE_JUST_PLAYER
         *                  or the index of custom added layer
         */
        void hideMaskLayer(boolean isShowing, int layerType);

        /**
         * Mute or unmute the player
         *
         * @param enable true to mute
         */
        void setMute(boolean enable);

        /**
         * Same three parameters as Presenter.setPreloadFunction, so a view implementation can
         * forward the call unchanged.
         */
        void setPreloadFunction(boolean isSupportPreload, int preloadCount, IFetchNextVideoInfo fetchNextVideoInfo);

        /**
         * 可以实现身份验证过滤
         *
         * @param interceptor MaskLayerInterceptor
         */
        void setMaskLayerInterceptor(MaskLayerInterceptor interceptor);

        /**
         * Get the root view of the VideoView.
         *
         * @return View object
         */
        View getQiyiVideoRootView();

        /**
         * give back handler
         *
         * @return if has processed this event
         */
        boolean onBackPressed();

        /**
         * This listener setter and the ad and component-click setters below all have Presenter
         * counterparts with the same signatures.
         */
        void setPlayerPanelShowStatusListener(PlayerPanelShowStatusListener panelShowStatusListener);

        void registerCustomGravityListener(ICustomGravityListener customGravityListener);

        /**
         * Takes no argument, so it cannot select one listener among several; it removes whatever
         * gravity listener is registered.
         */
        void unRegisterCustomGravityListener();

        /**
         * 获取播放器中自定义蒙层布局的容器
         *
         * @return 播放器中自定义蒙层布局的容器
         */
        ViewGroup getPlayerCustomMaskLayerContainer();

        /**
         * Each of these getters returns a separate anchor container, split by landscape, portrait,
         * cast and layer position; callers attach their views to the one matching where they must
         * appear.
         */
        ViewGroup getAnchorLandscapeControl();

        ViewGroup getAnchorPortraitControl();

        ViewGroup getAnchorLandscapeRightAreaControl();

        ViewGroup getAnchorLandscapeCastControl();

        ViewGroup getAnchorPortraitCastControl();

        ViewGroup getAnchorMaskLayerOverlying();

        ViewGroup getAnchorPiecemealLayerBelow();

        ViewGroup getAnchorPiecemealLayerAbove();

        /**
         * holdOnControl and enableControlHide form a pair and are both mirrored on Presenter.
         */
        void holdOnControl();

        void enableControlHide();

        void setPlayerAdEventListener(IPlayerAdEventListener listener);

        void setPlayerComponentClickListener(IPlayerComponentClickListener listener);

        void registerCustomGestureListener(ICustomGestureListener gestureListener);

        /**
         * Like the gravity variant, it takes no argument and removes whatever gesture listener is
         * registered.
         */
        void unRegisterCustomGestureListener();
    }

    /**
     * Besides the IView mirror methods, the presenter also receives activity lifecycle callbacks
     * through PlayerControl.
     */
    interface Presenter extends ViewBinder<IView>, PlayerControl {

        void setQYVideoView(QYVideoView qyVideoView);

        QYVideoView getQYVideoView();

        IVideoPlayerModel getVideoPlayerModel();

        int getPlaySize();

        void setPreloadFunction(boolean isSupportPreload, int preloadCount, IFetchNextVideoInfo fetchNextVideoInfo);

        /**
         * 开始播放
         *
         */
        void start();

        /**
         * Unlike pause(RequestParam) further down, this form takes no request and returns nothing.
         */
        void pause();

        /**
         * VRModuleController reaches the model's stopPlayback with true when the codec counts as
         * hardware.
         */
        void stopPlayback(boolean stop);

        /**
         * 设置VVCollector，便于上报数据
         *
         * @param vvCollector IVVCollector
         */
        void setVVCollector(IVVCollector vvCollector);

        void setMaskLayerInterceptor(MaskLayerInterceptor interceptor);

        /**
         * 设置控制栏的父容器
         *
         * @param videoView RelativeLayout
         */
        void setVideoViewAnchor(RelativeLayout videoView);

        /**
         * 处理config对象，转换配置给组件
         *
         * @param config VideoViewConfig
         */
        void configureVideoView(VideoViewConfig config);

        void configureMaskLayer(QYPlayerMaskLayerConfig maskLayerConfig);

        /**
         * 当界面初始化完成时调用
         */
        void onInitFinish();


        void initAudioPanelController();

        /**
         * 是否支持音轨切换
         *
         * @return boolean
         */
        boolean isSurpportAudioMode();

        /**
         * 音轨切换的监听
         *
         * @param mode int
         * @return AudioTrack
         */
        AudioTrack switchAudioMode(int mode);

        /**
         * 设置VideoViewListener
         *
         * @param videoViewListener VideoViewListener
         */
        void setVideoViewListener(VideoViewListener videoViewListener);

        void setRightPanelListener(RightPanelListener rightPanelListener);

        /**
         * 更新播放器配置
         *
         * @param config QYPlayerConfig
         */
        void updatePlayerConfig(QYPlayerConfig config);

        /**
         * 切换单进单出后，切换播放的清晰度
         */
        void onPreviousVideoCompletion();

        /**
         * 开播
         *
         * @param playData PlayData
         * @param config   QYPlayerConfig
         */
        void doPlay(PlayData playData, QYPlayerConfig config);

        /**
         * 添加整体控件及其组件
         */
        void onStartMovie();

        /**
         * The danmaku controller, ping-back source and ping-back fetcher are set together in one
         * call.
         */
        void setDanmakuController(IDanmakuController danmakuController, int danmuPingbackParamSource, IDanmuPingbackParamFetcher danmuPingbackParamFetcher);

        BaseDanmakuPresenter getDanmakuPresenter();

        /**
         * 显示或隐藏蒙层
         *
         * @param isShow    true表示显示,false表示隐藏
         * @param layerType which layer you want to hide, can be Constants.MASK_LAYER_TYPE_ALL/Constants.MASK_LAYER_TYPE_JUST_PLAYER
         *                  or the index of custom added layer
         */
        void showMaskLayer(int layerType, boolean isShow);

        /**
         * The boolean comes first and layerType second, the reverse of showMaskLayer, so check the
         * order at call sites.
         */
        void hideMaskLayer(boolean isShowing, int layerType);

        /***
         *
         * 在播放异常，错误等情况下调用
         *
         * @param error PlayerError
         */
        void onError(PlayerError error);

        /***
         *
         * 在播放错误情况下调用
         *
         * @param error PlayerErrorV2
         */
        void onErrorV2(PlayerErrorV2 error);

        void onPrepared();

        void onStopped();

        void onCompletion();

        void setContentBuyInterceptor(IContentBuyInterceptor contentBuyInterceptor);

        void setMaskLayerComponentListener(IMaskLayerComponentListener maskLayerComponentListener);

        /**
         * 添加自定义蒙层布局View
         *
         * @param maskLayerType 自定义蒙层类型
         * @param maskLayer     蒙层布局
         * @param automatically true自动隐藏，false不自动隐藏
         */
        void addCustomMaskLayerOnPlayer(int maskLayerType, boolean automatically, FitWindowsRelativeLayout maskLayer);

        /**
         * 在播放器的蒙层上面添加自定义控件View
         *
         * @param maskLayerType 自定义蒙层类型
         * @param customView    蒙层View
         * @param params        参数
         */
        void addCustomViewOnMaskLayer(int maskLayerType, View customView, RelativeLayout.LayoutParams params);

        /**
         * 显示或隐藏自定义蒙层View
         *
         * @param show  true表示显示，false表示隐藏
         * @param index 蒙层类型的索引
         */
        void showOrHideLayer(int index, boolean show);

        void registerCustomGestureListener(ICustomGestureListener customGestureListener);

        /**
         * Takes no argument, matching the no-argument unRegister methods on IView.
         */
        void unRegisterCustomGestureListener();

        void registerCustomGravityListener(ICustomGravityListener customGravityListener);

        void unRegisterCustomGravityListener();

        void setPlayerPanelShowStatusListener(PlayerPanelShowStatusListener panelShowStatusListener);

        void setPlayerAdEventListener(IPlayerAdEventListener listener);

        void setPlayerComponentClickListener(IPlayerComponentClickListener listener);

        /**
         * The trailing varargs let callers pass any number of extra objects with the Qimo.
         */
        void pushVideoInCastMode(Qimo qimo, Object... datas);

        void setCastController(ICastController castController);

        void holdOnControl();

        void enableControlHide();

        int getCurrentAudioMode();

        boolean isDlanMode();

        void onPushVideo();

        IView getView();

        void exitCast();

        boolean onKeyBack();

        void updateAudioModeUI(boolean isLockScreen);

        void onProgressChanged(long currentTime);

        void checkNetworkStatus();

        void destroyVideoPlayer();

        void setWaterMarkController(IWaterMarkController waterMarkController);

        void updateBottomTips(IPanelPieceBean.IBottomTipsBean panelPieceBean);

        void showBottomTips(IPanelPieceBean.IBottomTipsBean panelPieceBean);

        /**
         * callBack may be null, so implementations must handle a missing callback.
         */
        void requestContentBuy(@Nullable IPlayerRequestCallBack<BuyInfo> callBack);

        /**
         * A presenter-level switch; VRModuleController instead toggles its own
         * VideoGravityDetechor directly.
         */
        void enableOrDisableGravityDetector(boolean enable);

        void updatePlayState(boolean isPlaying);

        void updateLanneDorProgress();

        /*ui interface*/
        void fetchCurrentPlayDetailSuccess();

        void setMute(boolean mute);

        /**
         * VRModuleController calls this with a config whose codec type is 0 and position 0,
         * restarting playback that was stopped rather than paused.
         */
        void replay(QYPlayerConfig qyPlayerConfig, int position);

        /**
         * Returns a boolean result, unlike the no-argument start(); VR code passes
         * RequestParamFactory.defaultParam().
         */
        boolean start(RequestParam requestParam);

        boolean pause(RequestParam requestParam);

        boolean isPlaying();

        void showOrHideControl(boolean showOrHide);

        MctoPlayerAudioTrackLanguage getCurrentAudioTrack();

        int getVideoSpeed();

        void onBufferingUpdate(boolean buffering);

        void onShowSubtitle(String subtitle);

        void onVideoSizeChanged(int width, int height);

        void onPlayerPriveMexStateChange(PriveMexState adStatus);

        boolean onAdUIEvent(int uiEvent, PlayerPriveMexParams rect);

        boolean isAdShowing();

        void onSeekComplete();

        void showVipTip(BuyInfo buyInfo);

        void onSeekTo(int position);

        void updateAlbumInfoAndVideoInfo(PlayerAlbumInfo albumInfo, PlayerVideoInfo playerVideoInfo);

        void onVideoViewSizeChanged(int viewportMode, int width, int height);

        void onConcurrentTip(boolean isFinish, String playTvName);

        /**
         * Takes orientation and size, unlike the VR controller's onConfigurationChanged, which
         * takes only a full-screen flag.
         */
        void onConfigurationChanged(int screenOrientation, int totalWidth, int totalHeight);

        void changeVideoSpeed(int progress);

        void onSpeedChanging(int speed);

        void showOrHideLoadingMasker(boolean show);

        /**
         * The trailing varargs carry any extra data with the show-or-hide request.
         */
        void onRequestShowOrHideVipTipLayer(boolean hasGotoBuy, Object... o);

        void onRequestShowOrHideLoadingBeforePlay(boolean isDownLoading);

        void interceptTouchEvent(View interceptTouchView);
    }
}
