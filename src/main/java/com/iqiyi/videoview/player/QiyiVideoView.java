/*
 * Hosts the player UI inside a RelativeLayout and passes nearly every public call on to a
 * PlayerPresenter. Each constructor resolves a context, inflates the main player layout into this
 * view, looks up the anchor containers in initViews, and then builds a VideoPlayerPresenter in
 * initPresenter that receives the video anchor and this view. After that, most methods null-check
 * the shared presenter field and delegate to it. Many of them wrap the call so that an exception
 * is rethrown in debug builds and only printed otherwise. Configuration passed to
 * configureVideoView is merged into a config object owned by this view before the presenter sees
 * it.
 */
package com.iqiyi.videoview.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.view.FitWindowsRelativeLayout;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.EpisodeManager;
import com.iqiyi.videoview.util.AiTipsManager;
import com.iqiyi.videoview.util.ContextResolver;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract;
import com.iqiyi.videoview.viewcomponent.portrait.IPortraitComponentContract;
import com.iqiyi.videoview.LayoutResIds;

import player.core.PlayerControl;
import player.core.LayerViewProvider;
import player.core.PlayerPresenter;
import player.core.PlayerModel;
import player.core.WaterMarkController;
import player.core.VideoPlayerPresenter;
import player.core.RightPanelListener;

import cast.control.CastSupportChecker;
import playback2.VPlayInterceptorBase;
import ui.overlay.RightSettingBaseComponent;
import masklayer.MaskLayerInterceptor;
import player.gesture.GestureGateProvider;
import screen.OrientationCallback;
import episode.EpisodeRequestListener;
import player.listener.PlayerPanelShowStatusListener;
import io.ScreenUtils2;
import player.lannedor.StarAvatarUtils;
import app.stats2.PingbackCollector;
import app.version.Command;
import app.dialog2.ToastHelper;
import voice.VoiceTtsController2;
import playerdata2.ViewPointInfoImpl;

import hessian.Qimo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.StarInfo;
import org.teldetix.video.mode.util.StarInfoUtils;
import org.json.JSONException;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * The video player view
 */
public class QiyiVideoView extends RelativeLayout implements PlayerControl, LayerViewProvider {
    /**
     * Created in initPresenter and replaceable through setPresenter. Nearly every method checks it
     * for null and does nothing, or returns a default, when it is missing.
     */
    public PlayerPresenter presenter;
    /**
     * Resolved from the constructor argument by ContextResolver and used for inflation, screen
     * size, toasts and saving star records; initPresenter instead casts the raw getContext() value
     * to Activity, so the two may differ.
     */
    private Context context;
    /**
     * Owned by this view and returned by getVideoViewConfig; applyViewConfig copies non-null slots
     * into it, so a slot left null in a later config keeps its earlier value.
     */
    private VideoViewConfig videoViewConfig = new VideoViewConfig();

    /**
     * These three anchors are looked up in initViews; videoAnchor is also handed to the presenter
     * as a layer view and is the container that attachQYVideoView fills or clears.
     */
    protected RelativeLayout videoAnchor;
    protected RelativeLayout portraitControlAnchor;
    protected RelativeLayout landscapeControlAnchor;

    /**
     * Containers exposed through the LayerViewProvider getters; all are found in initViews except
     * anchorAdTopLayer, which getAnchorAdTopLayer inflates lazily from a ViewStub.
     */
    private RelativeLayout maskLayerOverlyingAnchor;
    private RelativeLayout customMaskLayerContainer;
    private LinearLayout piecemealLayerBelowAnchor;
    private RelativeLayout portraitCastControlAnchor;
    private RelativeLayout anchorAdTopLayer;
    private RelativeLayout landscapeCastControlAnchor;
    private RelativeLayout guideViewAnchor;
    /**
     * Its visibility is driven by showLayerAlbum, and a click on it sends status 31 to the
     * presenter.
     */
    private TextView layerAlbumView;

    /**
     * Only stored and returned by this class; it stays null until setVideoViewPropertyConfig is
     * called.
     */
    private VideoViewPropertyConfig videoViewPropertyConfig;
    public View suggestViewGroup;
    /**
     * Kept on the view as well as passed to the presenter, so a presenter built by a later
     * initPresenter call still receives it.
     */
    private IPlayerComponentClickListener playerComponentClickListener;

    /**
     * Order matters: the layout must be inflated before initViews can find its children, and
     * initViews must run before initPresenter because the presenter is given videoAnchor.
     */
    public QiyiVideoView(Context paramContext, boolean paramBoolean1, boolean hasAdLayer) {
        super(paramContext);
        this.context = ContextResolver.getOriginalOrGlobalContext(paramContext);
        LayoutInflater.from(this.context).inflate(LayoutResIds.player_videoview_main2, this);
        initViews();
        initPresenter();
    }

    /**
     * Layout-inflation constructor that runs the same inflate, initViews, initPresenter sequence
     * as the other constructor.
     */
    public QiyiVideoView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);

        this.context = ContextResolver.getOriginalOrGlobalContext(paramContext);
        LayoutInflater.from(this.context).inflate(LayoutResIds.player_videoview_main2, this);
        initViews();
        initPresenter();
    }

    /**
     * Writes the record only when the current player info and its album info both exist; otherwise
     * it does nothing. playerModel and starInfo are dereferenced, so neither may be null.
     */
    private void saveStarRecord(String id, PlayerModel playerModel, StarInfo starInfo) {
        if (playerModel.getCurrentPlayerInfo() != null && playerModel.getCurrentPlayerInfo().getAlbumInfo() != null) {
            StarInfoUtils.saveRC(context.getApplicationContext(), playerModel.getCurrentPlayerInfo().getAlbumInfo().getId(), id, starInfo.getName());
        }
    }

    /**
     * Merges each slot of the incoming config into videoViewConfig. For a slot with both a numeric
     * config and a component, the number is applied first and then the component. A null value
     * leaves the stored value untouched. For example, a config with only landscapeTopConfig set
     * changes only the landscape top slot. Portrait middle has no component variant here, while
     * every landscape slot has one.
     */
    private void applyViewConfig(VideoViewConfig viewConfig) {
        try {
            {
                Long portraitTopConfig = viewConfig.getPortraitTopConfig();
                if (portraitTopConfig != null) {
                    videoViewConfig.portraitTopConfig(portraitTopConfig);
                }
            }

            {
                IPortraitComponentContract.IPortraitComponentView portraitTopComponent = viewConfig.getPortraitTopComponent();
                if (portraitTopComponent != null) {
                    videoViewConfig.portraitTopConfig(portraitTopComponent);
                }
            }

            {
                Long portraitMiddleConfig = viewConfig.getPortraitMiddleConfig();
                if (portraitMiddleConfig != null) {
                    videoViewConfig.portraitMiddleConfig(portraitMiddleConfig);
                }
            }

            {
                Long portraitBottomConfig = viewConfig.getPortraitBottomConfig();
                if (portraitBottomConfig != null) {
                    videoViewConfig.portraitBottomConfig(portraitBottomConfig);
                }
            }

            {
                IPortraitComponentContract.IPortraitComponentView portraitBottomComponent = viewConfig.getPortraitBottomComponent();
                if (portraitBottomComponent != null) {
                    videoViewConfig.portraitBottomConfig(portraitBottomComponent);
                }
            }

            {
                Long landscapeTopConfig = viewConfig.getLandscapeTopConfig();
                if (landscapeTopConfig != null) {
                    videoViewConfig.landscapeTopConfig(landscapeTopConfig);
                }
            }

            {
                ILandscapeComponentContract.ILandscapeComponentView landscapeTopComponent = viewConfig.getLandscapeTopComponent();
                if (landscapeTopComponent != null) {
                    videoViewConfig.landscapeTopConfig(landscapeTopComponent);
                }
            }

            {
                Long landscapeMiddleConfig = viewConfig.getLandscapeMiddleConfig();
                if (landscapeMiddleConfig != null) {
                    videoViewConfig.landscapeMiddleConfig(landscapeMiddleConfig);
                }
            }

            {
                ILandscapeComponentContract.ILandscapeComponentView landscapeMiddleComponent = viewConfig.getLandscapeMiddleComponent();
                if (landscapeMiddleComponent != null) {
                    videoViewConfig.landscapeMiddleConfig(landscapeMiddleComponent);
                }
            }

            {
                Long landscapeBottomConfig = viewConfig.getLandscapeBottomConfig();
                if (landscapeBottomConfig != null) {
                    videoViewConfig.landscapeBottomConfig(landscapeBottomConfig);
                }
            }

            {
                ILandscapeComponentContract.ILandscapeComponentView landscapeBottomComponent = viewConfig.getLandscapeBottomComponent();
                if (landscapeBottomComponent != null) {
                    videoViewConfig.landscapeBottomConfig(landscapeBottomComponent);
                }
            }

            {
                Long landscapeGestureConfig = viewConfig.getLandscapeGestureConfig();
                if (landscapeGestureConfig != null) {
                    videoViewConfig.landscapeGestureConfig(landscapeGestureConfig);
                }
            }

            {
                Long portraitGestureConfig = viewConfig.getPortraitGestureConfig();
                if (portraitGestureConfig != null) {
                    videoViewConfig.portraitGestureConfig(portraitGestureConfig);
                }
            }

            {
                // The landscape option-more value and the right-setting component both feed the
                // same optionMoreConfig setter.
                Long landscapeOptionMoreConfig = viewConfig.getLandscapeOptionMoreConfig();
                if (landscapeOptionMoreConfig != null) {
                    videoViewConfig.optionMoreConfig(landscapeOptionMoreConfig);
                }
            }

            {
                RightSettingBaseComponent rightSettingBaseComponent = viewConfig.getRightSettingBaseComponent();
                if (rightSettingBaseComponent != null) {
                    videoViewConfig.optionMoreConfig(rightSettingBaseComponent);
                }
            }

            // short video
            {
                // Unlike the nullable slots above, these two boolean flags are copied on every
                // call, so passing a config with the default false resets them.
                videoViewConfig.setShortVideoPlayer(viewConfig.isShortVideoPlayer());
            }

            // mini drama
            videoViewConfig.setIsTalteRioPlayer(viewConfig.isTalteRioPlayer());

        } catch (Exception e) {
            // Same handling as in the other wrapped methods: debug builds rethrow so the failure
            // surfaces, and other builds print the trace and carry on.
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * The casts assume the inflated layout holds views of these exact types under these ids; a
     * different layout would throw here during construction.
     */
    protected void initViews() {
        this.videoAnchor = (RelativeLayout) findViewById(IdResIds.video_anchor);
        // Cast to BgSurfaceView and then dereferenced, so the layout must contain this view under
        // the id.
        BgSurfaceView localPlayerBgSurfaceView = (BgSurfaceView) findViewById(IdResIds.bg_surface_view);

        // Above N_MR1 means API 26 and later. Only those versions show the background surface
        // view; older ones remove it from layout.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            localPlayerBgSurfaceView.setVisibility(View.VISIBLE);
        } else {
            localPlayerBgSurfaceView.setVisibility(View.GONE);
        }


        this.portraitControlAnchor = (RelativeLayout) findViewById(IdResIds.portrait_control_anchor);
        this.landscapeControlAnchor = (RelativeLayout) findViewById(IdResIds.landscape_control_anchor);
        this.maskLayerOverlyingAnchor = (RelativeLayout) findViewById(IdResIds.mask_layer_overlying_anchor);
        this.customMaskLayerContainer = (RelativeLayout) findViewById(IdResIds.custom_mask_layer_container);
        this.piecemealLayerBelowAnchor = (LinearLayout) findViewById(IdResIds.piecemeal_layer_below_anchor);
        this.portraitCastControlAnchor = (RelativeLayout) findViewById(IdResIds.portrait_cast_control_anchor);
        this.landscapeCastControlAnchor = (RelativeLayout) findViewById(IdResIds.landscape_cast_control_anchor);
        this.guideViewAnchor = (RelativeLayout) findViewById(IdResIds.guide_view_anchor);
        this.layerAlbumView = (TextView) findViewById(IdResIds.layer_album_button);
        // The listener reads the presenter field when the click happens, not when it is
        // registered, so a presenter swapped in through setPresenter receives the click.
        this.layerAlbumView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setVideoStatus(31);
            }
        });
    }

    /**
     * Passes the tag, the overlay flag and the container on to the presenter. Without a presenter
     * the call is silently dropped.
     */
    public void addCustomMaskLayerOnPlayer(int customMaskLayerTag
            , boolean isOverlying, FitWindowsRelativeLayout fitWindowsRelativeLayout) {
        try {
            if (this.presenter != null) {
                this.presenter.addCustomMaskLayerOnPlayer(customMaskLayerTag,
                        isOverlying, fitWindowsRelativeLayout);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Adds a view with its layout params to the custom mask layer chosen by tag, through the
     * presenter.
     */
    public void addCustomViewOnMaskLayer(int customMaskLayerTag, View customView
            , RelativeLayout.LayoutParams layoutParams) {
        try {
            if (this.presenter != null) {
                this.presenter.addCustomViewOnMaskLayer(customMaskLayerTag,
                        customView, layoutParams);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * A null argument means detach: the presenter's current QYVideoView is told to reuse the same
     * surface texture, and then every child of videoAnchor is removed. A non-null argument adds
     * the view's parent view sized to match the anchor. Existing children are not removed first,
     * and Android's addView throws if that parent view is already attached elsewhere.
     */
    public void attachQYVideoView(QYVideoView videoView) {
        try {
            if (videoView == null) {
                if (this.presenter != null && this.presenter.getQYVideoView() != null) {
                    this.presenter.getQYVideoView().useSameSurfaceTexture(true);
                }
                if (this.videoAnchor != null) {
                    this.videoAnchor.removeAllViews();
                }
            } else {
                if (this.videoAnchor != null) {
                    this.videoAnchor.addView(videoView.getParentView(), ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        } catch (Exception localException) {
            if (DebugLog.isDebug()) {
                throw localException;
            }
            localException.printStackTrace();
        }
    }

    /**
     * Runs only when no presenter exists yet. getContext() must be an Activity or the cast throws.
     * The presenter is registered with videoAnchor and this view before any cached click listener
     * is applied.
     */
    protected void initPresenter() {
        if (this.presenter == null) {
            this.presenter = new VideoPlayerPresenter((Activity) getContext(), this);
            this.presenter.addLayerView(this.videoAnchor);
            this.presenter.setView(this);
            if (this.playerComponentClickListener != null) {
                this.presenter.setPlayerComponentClickListener(this.playerComponentClickListener);
            }
        }
    }

    /**
     * Passes the mask layer configuration straight to the presenter; nothing is kept on this view.
     */
    public void configureMaskLayer(QYPlayerMaskLayerConfig maskLayerConfig) {
        try {
            if (this.presenter != null) {
                this.presenter.configureMaskLayer(maskLayerConfig);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * The local merge happens first, so any read of getVideoViewConfig during
     * presenter.configureVideoView already sees the merged values. The presenter receives the
     * original object, not the merged one.
     */
    public void configureVideoView(com.iqiyi.videoview.player.VideoViewConfig constuctorConfig) {
        try {
            applyViewConfig(constuctorConfig);

            if (this.presenter != null) {
                this.presenter.configureVideoView(constuctorConfig);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the two-argument overload with a null player config; that overload ignores a
     * null playData.
     */
    public void doPlay(PlayData playData) {
        doPlay(playData, null);
    }

    public void enableControlHide() {
        if (this.presenter != null) {
            this.presenter.enableControlHide();
        }
    }

    public void exitCast() {
        try {
            if (this.presenter != null) {
                this.presenter.exitCast();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * A ViewStub removes itself from the hierarchy once inflated, so the cached field is the only
     * way back to the inflated layer. If the stub is absent and nothing was inflated, every call
     * returns null.
     */
    public ViewGroup getAnchorAdTopLayer() {
        if (this.anchorAdTopLayer == null) {
            ViewStub adTopViewStub = (ViewStub) findViewById(IdResIds.ad_top_layer_stub);
            if (adTopViewStub != null) {
                this.anchorAdTopLayer = (RelativeLayout) adTopViewStub.inflate();
            }
        }
        return this.anchorAdTopLayer;
    }

    @Override
    public ViewGroup getAnchorLandscapeCastControl() {
        return this.landscapeCastControlAnchor;
    }

    @Override
    public ViewGroup getAnchorLandscapeControl() {
        return this.landscapeControlAnchor;
    }

    @Override
    public ViewGroup getAnchorMaskLayerOverlying() {
        return this.maskLayerOverlyingAnchor;
    }

    @Override
    public ViewGroup getAnchorPiecemealLayerBelow() {
        return this.piecemealLayerBelowAnchor;
    }

    @Override
    public ViewGroup getAnchorPortraitCastControl() {
        return this.portraitCastControlAnchor;
    }

    public ViewGroup getAnchorPortraitControl() {
        return this.portraitControlAnchor;
    }

    /**
     * Returns 0 when there is no presenter.
     */
    public int getCurrentAudioMode() {
        if (this.presenter != null) {
            return this.presenter.getCurrentAudioMode();
        }
        return 0;
    }

    /**
     * 当前 QYVideoView 的 hashCode, 没有 QYVideoView 时返回 0
     */
    public int getHashcode() {
        if (getQYVideoView() != null) {
            return getQYVideoView().hashCode();
        }
        return 0;
    }

    @Override
    public ViewGroup getPlayerCustomMaskLayerContainer() {
        return this.customMaskLayerContainer;
    }

    /**
     * Without a presenter the result is 100; otherwise it is whatever presenter.getScreenMode
     * returns.
     */
    public int getPlayerSpeed() {
        if (this.presenter != null) {
            return this.presenter.getScreenMode();
        }
        return 100;
    }

    /**
     * Untyped accessor paired with setPresenter(Object), which casts its argument back to
     * PlayerPresenter.
     */
    public Object getPresenter() {
        return getPresenterInstance();
    }

    /**
     * Returns null when there is no presenter or, outside debug builds, when the presenter call
     * throws.
     */
    @Override
    public QYVideoView getQYVideoView() {
        try {
            if (this.presenter != null) {
                return this.presenter.getQYVideoView();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        return null;
    }

    public ViewGroup getVideoAnchor() {
        return this.videoAnchor;
    }

    /**
     * Same fallback as getQYVideoView: null without a presenter or after a swallowed exception, so
     * callers must null-check the result.
     */
    public PlayerModel getVideoPlayerModel() {
        try {
            if (this.presenter != null) {
                return this.presenter.getVideoPlayerModel();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the merged instance owned by this view, not the object last passed to
     * configureVideoView.
     */
    @Override
    public VideoViewConfig getVideoViewConfig() {
        return this.videoViewConfig;
    }

    public VideoViewPropertyConfig getVideoViewPropertyConfig() {
        return this.videoViewPropertyConfig;
    }

    public void hideExtBtn() {
        try {
            if (this.presenter != null) {
                this.presenter.hideExtBtn();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * The overlay flag and tag select which mask layer the presenter hides.
     */
    public void hideMaskLayer(boolean isOverlying, int customMaskLayerTag) {
        try {
            if (this.presenter != null) {
                this.presenter.hideMaskLayer(isOverlying, customMaskLayerTag);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * The only presenter call made here is setLockScreen(false).
     */
    public void hidePanel() {
        try {
            if (this.presenter != null) {
                this.presenter.setLockScreen(false);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void holdOnControl() {
        if (this.presenter != null) {
            this.presenter.holdOnControl();
        }
    }

    /**
     * Reflects the flag last stored by showLayerAlbum, not a visibility read from the view.
     */
    @Override
    public boolean isLayerAlbumShow() {
        return layerAlbumShown;
    }

    /**
     * Returns false when there is no presenter.
     */
    public boolean isSurpportAudioMode() {
        if (this.presenter != null) {
            return this.presenter.isSurpportAudioMode();
        }

        return false;
    }


    /**
     * Of the lifecycle forwards, only this one is wrapped in the debug-rethrow handler; the other
     * lifecycle methods let presenter exceptions propagate.
     */
    @Override
    public void onActivityCreate() {
        try {
            if (this.presenter != null) {
                this.presenter.onActivityCreate();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityDestroy() {
        if (this.presenter != null) {
            this.presenter.onActivityDestroy();
        }
    }

    public void onActivityFinish() {
    }

    @Override
    public void onActivityPause() {
        if (this.presenter != null) {
            this.presenter.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        if (this.presenter != null) {
            this.presenter.onActivityResume();
        }
    }

    @Override
    public void onActivityStart() {
        if (this.presenter != null) {
            this.presenter.onActivityStart();
        }
    }

    @Override
    public void onActivityStop() {
        if (this.presenter != null) {
            this.presenter.onActivityStop();
        }
    }

    /**
     * Returns the presenter's onKeyBack result. Without a presenter, or after a swallowed
     * exception, it returns false, so the caller handles the back press itself.
     */
    public boolean onBackPressed() {
        try {
            if (this.presenter != null) {
                return this.presenter.onKeyBack();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Mode 1 is sent only for ORIENTATION_PORTRAIT; landscape and undefined orientations both send
     * 2 with the current screen width and height. Any exception, including one from a missing
     * presenter, is only logged, even in debug builds.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (newConfig != null) {
                int maxWidth = ScreenUtils2.getScreenWidth(this.context);
                int maxHeigth = ScreenUtils2.getScreenHeight(this.context);
                if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
                    this.presenter.updateTimeDisplay(maxWidth, maxHeigth, 2);
                    return;
                }
                this.presenter.updateTimeDisplay(maxWidth, maxHeigth, 1);
            }
        } catch (Exception localException) {
            ExceptionUtils.printStackTrace(localException);
        }
    }

    /**
     * Cast start is signalled to the presenter as onStartMovie.
     */
    public void onDlanStart() {
        try {
            if (this.presenter != null) {
                this.presenter.onStartMovie();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Switches playback to the clips of the star with this id, or to the full video when the id is
     * empty. getVideoPlayerModel must return a model, and its repository must be a
     * ViewPointInfoImpl, or this method throws. The tag is written to the model and the repository
     * before the presenter refreshes the layout and progress, so the refresh sees the new
     * selection.
     */
    public void performLanneDorAction(String id) {
        PlayerModel playerModel = getVideoPlayerModel();
        Map<String, StarInfo> starInfoMap = StarAvatarUtils.getStarInfos(playerModel.getCurrentPlayerInfo());
        playerModel.setStatisticTag(id);
        ViewPointInfoImpl viewPointInfo = ((ViewPointInfoImpl) playerModel.getLanneDorRepository());
        // 播放历史记录用的star信息
        StarInfo starInfo = starInfoMap.get(id);
        // A star missing from the map still gets a record: a new StarInfo is created and takes the
        // id and the built title.
        starInfo = starInfo != null ? starInfo : new StarInfo();
        starInfo.setId(id);
        String name = StarAvatarUtils.buildStarTitle(starInfoMap, id);
        starInfo.setName(name);
        viewPointInfo.setTag(id);
        saveStarRecord(id, playerModel, starInfo);
        if (presenter != null) {
            if (presenter instanceof VideoPlayerPresenter) {
                ((VideoPlayerPresenter) presenter).updateLanneDorLayout();
            }

            presenter.updateLanneDorProgress();
        }
        // An empty id selects the full-video message; any other id builds a message around the
        // title from buildStarTitle. The same text is shown as a toast and spoken.
        String tts = TextUtils.isEmpty(id) ? "为你展示完整视频" : "为你展示" + name + "的片段";
        ToastHelper.showTextToast(context, tts);
        VoiceTtsController2.getInstance().speak(tts, null);
    }

    public void pushVideoInCastMode(Qimo paramQimo, Object... args) {
        try {
            if (this.presenter != null) {
                this.presenter.pushVideoInCastMode(paramQimo, args);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void registerCustomGestureListener(GestureGateProvider gestureGateProvider) {
        if (this.presenter != null) {
            this.presenter.registerCustomGestureListener(gestureGateProvider);
        }
    }

    public void registerCustomGravityListener(OrientationCallback orientationCallback) {
        if (this.presenter != null) {
            this.presenter.registerCustomGravityListener(orientationCallback);
        }
    }

    /**
     * Runs only when the presenter is a VideoPlayerPresenter with this feature enabled and the
     * model, player info, video info and star map all exist; a missing link makes the call return
     * silently. It builds a display-name-to-id map for the stars and records it together with one
     * voice command.
     */
    public void registerLanneDorDataToQSR() {
        PlayerPresenter mPlayerPresenter = presenter;
        if (mPlayerPresenter != null && mPlayerPresenter instanceof VideoPlayerPresenter && ((VideoPlayerPresenter) mPlayerPresenter).isLanneDorEnabled()) {
            PlayerModel playerModel = getVideoPlayerModel();
            if (playerModel != null) {
                PlayerInfo playerInfo = playerModel.getCurrentPlayerInfo();
                if (playerInfo != null) {
                    PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
                    if (videoInfo != null) {
                        Map<String, StarInfo> starInfoMap = videoInfo.getStarInfoMap();
                        if (starInfoMap != null) {
                            Map<String, String> map = new HashMap<>();
                            boolean isFirst = true;

                            // Display names are the map keys, so two stars with the same display
                            // name keep only the id seen last. Only the first key in the star
                            // map's iteration order becomes the follow-name tip.
                            for (String id : starInfoMap.keySet()) {
                                String displayName = StarAvatarUtils.buildStarNames(playerInfo, id);
                                String tts = "只看" + displayName + "片段";
                                map.put(displayName, id);

                                if (isFirst) {
                                    AiTipsManager.setFollowName(tts);
                                    isFirst = false;
                                }
                            }

                            // An empty star map registers nothing; otherwise one pingback item
                            // with the name map and one command list are recorded.
                            if (!map.isEmpty()) {
                                PingbackCollector.collectItem("CommonPage",
                                        "only_you",
                                        map);

                                List<Command> list = new ArrayList<>();
                                Command command = new Command();
                                command.getArguments().add("观看完整视频");
                                command.setType("only_you");

                                command.setPackageName("iqiyi://aivoice/player?command=only_you&param=");
                                list.add(command);

                                PingbackCollector.addItemsAndRecord("CommonPage",
                                        "only_you",
                                        list,
                                        false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the config and reset view type unchanged; without a presenter nothing is replayed.
     */
    public void replay(QYPlayerConfig playerConfig, int resetViewType) {
        if (this.presenter != null) {
            this.presenter.replay(playerConfig, resetViewType);
        }
    }

    public void setCastController(CastSupportChecker castController) {
        try {
            if (this.presenter != null) {
                this.presenter.setCastController(castController);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * The interceptor is stored only on the presenter, so it is lost if the presenter is replaced
     * afterwards.
     */
    public void setContentBuyInterceptor(VPlayInterceptorBase contentBuyInterceptor) {
        try {
            if (this.presenter != null) {
                this.presenter.setContentBuyInterceptor(contentBuyInterceptor);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void setEpisodeRequestListener(EpisodeRequestListener requestListener) {
        if (this.presenter != null) {
            this.presenter.setEpisodeRequestListener(requestListener);
        }
    }

    public void setMaskLayerComponentListener(IMaskLayerComponentListener maskLayerlistener) {
        try {
            if (this.presenter != null) {
                this.presenter.setMaskLayerComponentListener(maskLayerlistener);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void setMaskLayerInterceptor(MaskLayerInterceptor maskLayerInterceptor) {
        try {
            if (this.presenter != null) {
                this.presenter.setMaskLayerInterceptor(maskLayerInterceptor);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void setMute(boolean paramBoolean) {
        try {
            if (this.presenter != null) {
                this.presenter.setMute(paramBoolean);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Stored even when no presenter exists, so a presenter built later by initPresenter is given
     * it.
     */
    public void setPlayerComponentClickListener(IPlayerComponentClickListener playerComponentClickListener) {
        try {
            this.playerComponentClickListener = playerComponentClickListener;
            if (this.presenter != null) {
                this.presenter.setPlayerComponentClickListener(playerComponentClickListener);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void setPlayerPanelShowStatusListener(PlayerPanelShowStatusListener result) {
        try {
            if (this.presenter != null) {
                this.presenter.setPlayerPanelShowStatusListener(result);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * The level is forwarded to presenter.setVolumeLevel.
     */
    public void setPlayerSpeed(int level) {
        if (this.presenter != null) {
            this.presenter.setVolumeLevel(level);
        }
    }

    /**
     * The flag, count and provider go unchanged to the presenter.
     */
    public void setPreloadFunction(boolean paramBoolean, int paramInt, NextVideoProvider videoProvider) {
        if (this.presenter != null) {
            this.presenter.setPreloadFunction(paramBoolean, paramInt, videoProvider);
        }
    }

    /**
     * Any argument that is not a PlayerPresenter throws ClassCastException here.
     */
    public void setPresenter(Object presenter) {
        setPresenter((PlayerPresenter) presenter);
    }

    /**
     * The presenter is updated before the view tree, so in the null case attachQYVideoView queries
     * the presenter after it has received null.
     */
    public void setQYVideoView(QYVideoView videoView) {
        try {
            if (this.presenter != null) {
                this.presenter.setQYVideoView(videoView);
            }
            this.attachQYVideoView(videoView);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void setRightPanelListener(RightPanelListener rightPanelLstener) {
        try {
            if (this.presenter != null) {
                this.presenter.setRightPanelListener(rightPanelLstener);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Only stored in the public field; nothing in this class reads it.
     */
    public void setSuggestViewGroup(View suggestView) {
        this.suggestViewGroup = suggestView;
    }

    public void setVideoViewListener(VideoViewListener videoViewListener) {
        if (this.presenter != null) {
            this.presenter.setVideoViewListener(videoViewListener);
        }
    }

    /**
     * Replaces the stored config without passing it to the presenter.
     */
    public void setVideoViewPropertyConfig(VideoViewPropertyConfig videoViewPropertyConfig) {
        this.videoViewPropertyConfig = videoViewPropertyConfig;
    }

    public void setWaterMarkController(WaterMarkController waterMarkController) {
        if (this.presenter != null) {
            this.presenter.setWaterMarkController(waterMarkController);
        }
    }

    /**
     * Changed only by showLayerAlbum, and left unchanged when layerAlbumView is null.
     */
    boolean layerAlbumShown = false;

    /**
     * 显示或者隐藏选集按钮
     *
     * @param isShowAlbumView true表示显示
     *                        false 表示隐藏
     */
    @Override
    public void showLayerAlbum(boolean isShowAlbumView) {
        if (this.layerAlbumView == null) {
            return;
        }
        layerAlbumShown = isShowAlbumView;
        if (layerAlbumShown) {
            // Showing leaves the button's state to EpisodeManager.updateSelectButton, keyed by
            // getHashcode; only the hide path sets the visibility directly.
            EpisodeManager.updateSelectButton(this.getHashcode(), this.layerAlbumView);
        } else {
            this.layerAlbumView.setVisibility(GONE);
        }

    }

    /**
     * Passes the layer type and visibility flag to the presenter.
     */
    public void showOrHideLayer(int layerType, boolean isShow) {
        try {
            if (this.presenter != null) {
                this.presenter.showOrHideLayer(layerType, isShow);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void showOrHideLoadingMasker(boolean isShow) {
        try {
            if (this.presenter != null) {
                this.presenter.showOrHideLoadingMasker(isShow);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Only a VideoPlayerPresenter can start a cast push; any other presenter type makes this a
     * no-op.
     */
    public void startCast() {
        try {
            if (this.presenter != null && this.presenter instanceof VideoPlayerPresenter) {
                ((VideoPlayerPresenter) this.presenter).onPushVideo();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * JSONException is declared and propagates to the caller, unlike the exceptions caught by the
     * wrapped methods.
     */
    public void startCheckImgRecogTips() throws JSONException {
        if (this.presenter != null) {
            this.presenter.startCheckImgRecogTips();
        }
    }

    /**
     * The flag decides whether the presenter keeps the last playback progress.
     */
    public void stopPlayback(boolean discardLastProgress) {
        if (this.presenter != null) {
            this.presenter.stopPlayback(discardLastProgress);
        }
    }

    /**
     * Returns null when there is no presenter.
     */
    public AudioTrack switchAudioMode(int mode) {
        if (this.presenter != null) {
            return this.presenter.switchAudioMode(mode);
        }
        return null;
    }

    /**
     * Pairs with registerCustomGestureListener; both calls are no-ops without a presenter.
     */
    public void unRegisterCustomGestureListener() {
        if (this.presenter != null) {
            this.presenter.unRegisterCustomGestureListener();
        }
    }

    public void unRegisterCustomGravityListener() {
        if (this.presenter != null) {
            this.presenter.unRegisterCustomGravityListener();
        }
    }

    public void updateRightAnchor(ViewGroup optionAnchor) {
        if (this.presenter != null) {
            this.presenter.updateRightAnchor(optionAnchor);
        }
    }

    /**
     * A null playData or a missing presenter makes the call a no-op; the config may be null.
     */
    public void doPlay(PlayData playData, QYPlayerConfig config) {
        if (playData != null && this.presenter != null) {
            this.presenter.doPlay(playData, config);
        }
    }

    /**
     * Returns this view itself as the root that holds all the anchors.
     */
    @Override
    public View getQiyiVideoRootView() {
        return this;
    }

    @Override
    public RelativeLayout getGuideViewAnchor() {
        return this.guideViewAnchor;
    }

    public PlayerPresenter getPresenterInstance() {
        return this.presenter;
    }

    /**
     * Replaces the field directly: the new presenter is not given videoAnchor, this view or the
     * cached click listener the way initPresenter does it.
     */
    public void setPresenter(PlayerPresenter presenter) {
        this.presenter = presenter;
    }
}
