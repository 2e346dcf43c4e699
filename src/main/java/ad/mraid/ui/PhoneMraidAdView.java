/*
 * Runs a WebView-based MRAID ad inside the player's ad overlay. It finds the overlay's controls in
 * the supplied root view, hosts a MraidAdView in a container, and forwards button taps to the
 * CupidPlayerHost as numbered UI events. showMraidView starts each ad: it stores the ad id and
 * URL, shows the overlay, loads the ad and arms a load timeout on a weakly-held handler. Callbacks
 * from the MRAID view (load result, clicks, start, end) clear that timeout and send pingbacks and
 * player notifications. Orientation, lifecycle and member-status calls re-lay out, pause, resume
 * or destroy the web view, and mute state, ad id, URL and layout modes live in fields these paths
 * share.
 */
package ad.mraid.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.cupid.CupidPlayerHost;
import com.iqiyi.video.qyplayersdk.cupid.util.AdStateNotifier;
import com.iqiyi.video.qyplayersdk.cupid.util.PriveMexHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.PriveMexUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.velreren.baselib.utils.StrUtils;

import adview.IMraidAdView;

import java.lang.ref.WeakReference;

import app.player.bridge.PlayerPayHelper;

import org.teldetix.video.mode.PlayerGlobalStatus;
import app.playerlog.PlayerLogger;
import org.teldetix.video.tools.PlayerDeviceUtils;
import app.vr.VRObservable;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

import app.talterio.launcher.DrawableIds;
import app.talterio.launcher.StringIds;
import app.talterio.launcher.ViewIds;
import io.ScreenUtils;
import elder.DeviceUtils;
import network.NetworkUtils;
import notch.NotchUtils;
import ads.CupidPingbackSender;
import player.coupon.pingback.CouponsPingback;
import player.coupon.pingback.CouponsPingbackSender;

public class PhoneMraidAdView implements IMraidAdView, adcontroller.AdControllerListener {
    private Context mContext;
    private CupidPlayerHost mAdModel;
    private PlayerApi mPlayer;
    private CouponsPingback mUpgradePinbackSender;
    /**
     * Holds every control looked up in initViews; it stays GONE from construction until
     * showMraidView makes it visible, and onPlayerState hides it again.
     */
    private final View mRootView;
    /**
     * Recreated by createMraidAdView whenever it is null; release and onPlayerState destroy it and
     * set it to null, so each use checks for null first.
     */
    private MraidAdView mMraidAdView;
    private RelativeLayout mEmbeddedContainer;//MRAID广告视图容器
    private RelativeLayout mEmbeddedViewContainer;//外部嵌入组件的容器
    private RelativeLayout mTopPanel;//广告顶层面板
    private RelativeLayout mBottomPanel;//广告底层面板
    private TextView mPlayPauseButton;//播放/暂停按钮
    private TextView mMiniScreenButton;//静音按钮
    private TextView mFullScreenButton;//全屏按钮
    private TextView mAdOtherLink;
    private TextView mAdCountdown;//广告倒计时
    private LinearLayout mAdSkipLinearLayout;//跳过广告按钮
    private TextView mAdSkipText;// 跳过广告按钮文本
    private VRObservable mObserver;//用于接受updateGyroscopeUI的notifyObservers请求，更新播放按钮背景drawable

    /**
     * Set together with mAdUrl in showMraidView; the JSON sent to the player on a load result uses
     * these stored values rather than the ones the callback passes in.
     */
    private int mAdId;
    private String mAdUrl;
    /**
     * Read from saved preferences in initViews and changed only when setMuteState is asked to
     * record, which in this class happens only on a mute-button tap.
     */
    private boolean mIsMute = false;
    /**
     * In milliseconds; showMraidView overwrites it with the ad's maximum video duration before
     * loading, and the load timeout fires 2000 ms before this value.
     */
    private long mAdDuration = 5000;


    /**
     * Built in the constructor after createMraidAdView and set to null by release, so a load after
     * release arms no timeout.
     */
    private Handler timeoutHandler;//素材加载超时计时，超时按加载失败处理

    /**
     * Gates changeVideoSize: only while true does a size change send pingbacks and re-lay out the
     * view; set in showMraidView, cleared in onPlayerState.
     */
    private boolean isMraidRun = false;//MRAID广告是否在展示
    private boolean isLandscape = false;//广告处在横向播放
    private boolean isFullscreen = false;//视频处在全屏播放状态
    private boolean isNotchScreen = false;//是否异形屏
    private boolean isSpecialNotch = false;//是否特殊异形屏
    private boolean isSkippable = false;//为true时隐藏全屏和其它链接按钮
    //状态栏高度，用于兼容'刘海屏'
    private int statusBarHeight = -1;
    //顶部面板的默认上边距
    private int smallDistance = PlayerDeviceUtils.dpToPx(8);
    /**
     * Passed to PriveMexHelper to choose the web view layout: portrait view mode gets a 16:9 box,
     * other modes fill the container. onAdEvent type 5 can change it.
     */
    private int adsViewMode = 1;//广告视频的横竖屏分屏
    /**
     * Value 1 picks the portrait fullscreen-button icon in updateFullscreenButtonBackground; any
     * other value picks the normal icon. onAdEvent type 8 updates it.
     */
    private int adsResourceMode = 0;//广告视频的资源横竖屏

    /**
     * Main-looper handler used only to post and cancel resetRunnable.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted 500 ms after a resume while the player is playing, to set the H5 video playing and
     * show the pause icon; onActivityPause removes it if it has not run yet.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            changeMraidPlayStatus(true);
            setPlayPauseBackground(true);
        }
    };

    /**
     * Load-timeout handler. It holds the view weakly, so a pending delayed message does not keep
     * the view reachable; any message it receives reports a load failure for the view's current ad
     * id and URL.
     */
    public static class MraidHandler extends Handler {
        private WeakReference<PhoneMraidAdView> mWeakReference;

        public MraidHandler(PhoneMraidAdView view) {
            mWeakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {

            if (mWeakReference != null) {
                PhoneMraidAdView activity = mWeakReference.get();
                if (null != activity) {
                    activity.reportAdState(activity.mAdId, activity.mAdUrl);
                }
            }

        }
    }

    /**
     * Builds the web view and binds the controls at once through createMraidAdView, then creates
     * the timeout handler; the overlay stays hidden until showMraidView.
     */
    public PhoneMraidAdView(Context context, View rootView, PlayerApi player, CupidPlayerHost callback, boolean isLandscape, int adsViewMode, int adsResourceMode) {
        this.mContext = context;
        mRootView = rootView;
        mPlayer = player;
        mAdModel = callback;
        this.mUpgradePinbackSender = new CouponsPingbackSender();

        this.isLandscape = isLandscape;
        this.adsViewMode = adsViewMode;
        this.adsResourceMode = adsResourceMode;
        createMraidAdView();

        timeoutHandler = new MraidHandler(this);
    }


    /**
     * 修改播放状态,可用于播放和暂停切换
     *
     * @param play true:播放 / false:暂停
     */

    private void setAdPlayState(boolean play) {
        // Event 2 asks the host to play and 3 to pause; without a host, neither the host nor the
        // button icon changes.
        if (mAdModel != null) {
            mAdModel.adUIEvent(play ? 2 : 3, null);
            setPlayPauseBackground(play);
        }
    }

    /**
     * 修改MRAID H5视频播放状态,可用于播放和暂停切换
     *
     * @param play true:播放 / false:暂停
     */

    private void changeMraidPlayStatus(boolean play) {
        // Calls a function the ad page's script must define; evaluateJavascript runs it in the web
        // view, and the returned value is only logged.
        final String script = play ? "mradVideoPlay()" : "mradVideoPause()";
        if (mMraidAdView != null) {
            PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL_MRAID", "{GPhoneMraidAdView}",
                    "changeMraidH5VideoPlayStatus toPlay:", play, ". evaluateJavascript:", script);
            mMraidAdView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    //此处为js返回的结果
                    PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL_MRAID", "{GPhoneMraidAdView}", "evaluateJavascript ",
                            script, " onReceiveValue:", value);
                }
            });
        }
    }

    private void updateInfoButtonStyle() {
        // Show policy 1 uses the no-ad drawable and returns before any resizing, so the button
        // keeps its current layout size.
        if (null != mAdModel
                && mAdModel.getAdShowPolicy() == 1) {
            mAdOtherLink.setBackgroundResource(DrawableIds.sdk_ad_no_ad_btn_portrait_selector);
            return;
        }
        // Elder mode gets a larger 37 dp icon, other modes 30 dp. The cast requires the button to
        // sit in a RelativeLayout.
        if (DeviceUtils.isElderMode()) {
            mAdOtherLink.setBackgroundResource(DrawableIds.sdk_ad_other_link_button_large_icon);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdOtherLink.getLayoutParams();
            params.height = PlayerDeviceUtils.dpToPx(37);
            params.width = PlayerDeviceUtils.dpToPx(37);
            mAdOtherLink.setLayoutParams(params);
        } else {
            mAdOtherLink.setBackgroundResource(DrawableIds.sdk_ad_other_link_button_icon);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdOtherLink.getLayoutParams();
            params.height = PlayerDeviceUtils.dpToPx(30);
            params.width = PlayerDeviceUtils.dpToPx(30);
            mAdOtherLink.setLayoutParams(params);
        }
    }

    private void createMraidAdView() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL_MRAID", "{GPhoneMraidAdView}", " createMraidAdView");
        // initViews runs on every creation, so the listeners are rebound and the saved mute state
        // is read again.
        initViews();

        // Only a previous instance is torn down here; on first creation the field is still null.
        if (mMraidAdView != null) {
            mEmbeddedContainer.removeView(mMraidAdView);//从容器中移除该View
            mMraidAdView.destroy();//销毁旧的MRAID视图实例
            mMraidAdView = null;
        }

        mMraidAdView = new MraidAdView(mContext, this);

        // Portrait view mode places the web view in a centred 16:9 box; other modes pass -1, -1,
        // which is MATCH_PARENT for width and height.
        if (PriveMexHelper.isPortraitViewMode(adsViewMode)) {
            mEmbeddedContainer.addView(mMraidAdView, configureMraidViewLayout());
        } else {
            mEmbeddedContainer.addView(mMraidAdView, -1, -1);
        }
        mRootView.setVisibility(View.GONE);
    }

    private RelativeLayout.LayoutParams configureMraidViewLayout() {
        //根据屏幕宽度按 16 : 9 计算视图的宽高
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int playerWidth = screenWidth;
        // For a 1080 px wide screen: 1080 * 9 / 16 = 607.5, cast to 607 px high; the rule below
        // centres the box vertically in the container.
        int playerHeight = (int) ((double) (playerWidth) * 9 / 16);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(playerWidth, playerHeight);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        return params;
    }

    private void initViews() {
        mEmbeddedContainer = (RelativeLayout) mRootView.findViewById(ViewIds.ad_mraid_container);
        mTopPanel = (RelativeLayout) mRootView.findViewById(ViewIds.ad_top_panel);
        mBottomPanel = (RelativeLayout) mRootView.findViewById(ViewIds.ad_bottom_panel);
        mPlayPauseButton = (TextView) mRootView.findViewById(ViewIds.ad_play_pause);
        mMiniScreenButton = (TextView) mRootView.findViewById(ViewIds.ad_mute);
        mFullScreenButton = (TextView) mRootView.findViewById(ViewIds.ad_fullscreen);
        mAdCountdown = (TextView) mRootView.findViewById(ViewIds.ad_countdown);
        mAdSkipLinearLayout = (LinearLayout) mRootView.findViewById(ViewIds.ad_skip_layout);
        mAdSkipText = (TextView) mRootView.findViewById(ViewIds.ad_skip_text);
        mEmbeddedViewContainer = (RelativeLayout) mRootView.findViewById(ViewIds.ad_embedded_container);
        mAdOtherLink = (TextView) mRootView.findViewById(ViewIds.ad_other_link);

        PlayerApi playerApi = this.mPlayer;
        boolean isMuted;
        if (playerApi != null) {
            QYPlayerADConfig config = mPlayer.getAdConfig();
            // A null ad config counts as consent; otherwise the config decides whether the saved
            // silence flag is honoured. The ad starts muted only when the flag is saved and
            // honoured.
            boolean userAgree = null == config ||
                    config.readAdMuteOperation();//是否读取用户保存的静音状态
            isMuted = (PlayerSPUtility.isAdsSilenceStatus(mContext)) && userAgree;
            mIsMute = isMuted;
        } else {
            // Without a player there is no config to check, so the saved flag applies directly.
            isMuted = PlayerSPUtility.isAdsSilenceStatus(mContext);
            mIsMute = isMuted;
        }

        // Flips whatever the player is doing: if it is playing, both the host and the H5 video are
        // paused, and the reverse when it is not; the observer gets code 2.
        mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    boolean isPlaying = mPlayer.getCurrentState().isOnPlaying();
                    setAdPlayState(!isPlaying);
                    changeMraidPlayStatus(!isPlaying);
                }
                if (mObserver != null) {//通知陀螺仪改变UI
                    mObserver.notifyObservers(2);
                }
            }
        });

        // Toggles the stored mute state and records it, since this is a user tap; the observer
        // gets code 1.
        mMiniScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMuteState(!mIsMute, true);
                if (mObserver != null) {//通知陀螺仪改变UI
                    mObserver.notifyObservers(1);
                }
            }
        });

        mAdOtherLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mAdModel) {
                    mAdModel.adUIEvent(1, null);
                }
            }
        });

        // Asks the host for fullscreen through UI event 8, just as the info link sends UI event 1.
        mFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mAdModel) {
                    mAdModel.adUIEvent(8, null);
                }
            }
        });

        // The notch flags and status bar height must be set before updateLayoutPadding, which
        // reads them.
        isNotchScreen = mPlayer.hasNotch(mEmbeddedContainer);
        isSpecialNotch = NotchUtils.hasSpecialNotch(mEmbeddedContainer);

        statusBarHeight = PlayerDeviceUtils.getStatusBarHeight(mContext);
        updateLayoutPadding();

        // setSkipAdText reads the player's UI strategy, so it needs the player set by the
        // constructor.
        setSkipAdText();
        updateInfoButtonStyle();
    }


    /**
     * 使用MRaid 加载广告
     */

    private void loadMraidAd() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL_MRAID", "{GPhoneMraidAdView}", " loadMraidAd");
        // The timeout is armed right after the load starts, and whichever report runs first
        // removes message 0. Example: a 15000 ms maximum duration gives a failure report at 13000
        // ms if nothing returns; a duration under 2000 ms gives a negative delay, which Handler
        // treats as zero.
        mMraidAdView.loadAd(mAdId, mAdUrl);

        if (timeoutHandler != null) {
            timeoutHandler.sendEmptyMessageDelayed(0, mAdDuration - 2 * 1000);//超时未加载完成则按加载失败上报
        }
    }

    @Override
    public void addEmbeddedView(View view, RelativeLayout.LayoutParams params) {
        // Does nothing when the container was not found in the root view.
        if (mEmbeddedViewContainer != null) {
            // A view already in this container is left as it is; a view held by another parent is
            // detached first, because an Android view can have only one parent.
            if (view != null && view.getParent() != null) {
                if (view.getParent() == mEmbeddedViewContainer) {//如果容器已包含即不重复添加
                    return;
                } else {
                    ((ViewGroup) view.getParent()).removeView(view);//如果其他容器包含，则先移除掉
                }
            }
            // Null params let the container use its default layout params for the view.
            if (params != null) {
                mEmbeddedViewContainer.addView(view, params);
            } else {
                mEmbeddedViewContainer.addView(view);
            }
        }
    }

    @Override
    public void onMraidVideoEnd() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL_MRAID", "{GPhoneMraidAdView}", " onMraidVideoEnd");
        // When the H5 video ends, the host is told to pause and the button shows the play icon.
        setAdPlayState(false);
    }

    @Override
    public void setObservable(VRObservable observer) {
        this.mObserver = observer;
    }

    @Override
    public void dismissAdView() {
    }

    @Override
    public void onAdEvent(int adEventType, Bundle data) {
        Bundle b = data;

        // Type 5 carries a new view mode under view_portrait and re-lays out the web view at once.
        // Type 8 only stores the resource mode, which takes effect the next time the fullscreen
        // icon is refreshed. Other types are ignored.
        switch (adEventType) {
            case 5:
                adsViewMode = b.getInt("view_portrait");
                //重新添加MRAID视图
                if (mEmbeddedContainer != null && mMraidAdView != null) {
                    mEmbeddedContainer.removeView(mMraidAdView);
                    if (PriveMexHelper.isPortraitViewMode(adsViewMode)) {
                        mEmbeddedContainer.addView(mMraidAdView, configureMraidViewLayout());
                    } else {
                        mEmbeddedContainer.addView(mMraidAdView, -1, -1);
                    }
                }
                break;
            case 8:
                adsResourceMode = b.getInt("video_resource_mode");
                break;
            default:
                break;
        }
    }

    @Override
    public void reportAdEvent(int advertisingId, String url) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL_MRAID", "{GPhoneMraidAdView}", " onTouchMraidAd adId:", advertisingId, ", adUrl:", url);

        // Handles a tap on the ad. The URL goes to getAndSaveFV and a click event goes to Cupid;
        // when a player exists, it gets event 17 with user_action 1 and a click pingback of type
        // 10 (the close button uses 11).
        PriveMexUtils.getAndSaveFV(url);
        CupidPingbackSender.sendAdEvent(advertisingId, AdEvent.AD_EVENT_CLICK);

        if (mPlayer != null) {
            mPlayer.notifyAdEvent(17, "{\"ad_type\":1,\"user_action\":1}");
            mUpgradePinbackSender.sendAdPingback(PriveMexHelper.buildClickPingback(mPlayer.getPlayerInfo(), 10), isLandscape);
        }
    }

    @Override
    public void onAdStart() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL_MRAID", "{GPhoneMraidAdView}", " onUserPlayMraidVideo");
        // The ad has started, so the host plays and the button shows the pause icon.
        setAdPlayState(true);
    }

    @Override
    public void reportAdError(int adId, String adUrl) {
        //MRAID素材加载完成时触发
        PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL_MRAID", "{GPhoneMraidAdView}", "onMraidAdLoadCompletion adId:", adId, ", url:", adUrl);
        // Cancels the pending timeout, so the timeout's failure report is not also sent for this
        // load.
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(0);//广告素材已经加载返回结果,需要清掉超时消息
        }

        // Tells the player through event 16 with action_type 1 and failure -1, then reports
        // creative success and ad start for the id and URL passed in; the JSON uses the stored
        // mAdId and mAdUrl instead.
        if (null != mPlayer) {
            JSONObject jsObject = new JSONObject();
            try {
                jsObject.put("ad_id", mAdId);
                jsObject.put("action_type", "1");
                jsObject.put("url", mAdUrl);
                jsObject.put("failure", "-1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String result = jsObject.toString();
            mPlayer.notifyAdEvent(16, result);
        }

        CupidPingbackSender.sendCreativeEvent(adId, CreativeEvent.CREATIVE_SUCCESS, -1, adUrl);
        CupidPingbackSender.sendAdEvent(adId, AdEvent.AD_EVENT_START);
    }

    @Override
    public void bindMraidModel(CupidPlayerHost cupidCallback) {
        // Replaces the host used by every later UI event, mute change and skippable check.
        mAdModel = cupidCallback;
    }

    @Override
    public void memberStatusChange() {
        //会员状态改变时跳过广告
        if (mMraidAdView != null) {
            // Reports a skip only while a web view exists, that is after creation and before
            // release or onPlayerState.
            Cupid.onAdEvent(mAdId, AdEvent.AD_EVENT_SKIP.value());
        }
    }

    @Override
    public void setCloseVisible(boolean visible) {
        // Shows or hides the top and bottom panels together.
        if (visible) {
            mTopPanel.setVisibility(View.VISIBLE);
            mBottomPanel.setVisibility(View.VISIBLE);
        } else {
            mTopPanel.setVisibility(View.GONE);
            mBottomPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityPause() {
        // Pauses the web view and shows the play icon; a pending resetRunnable is removed so it
        // cannot restart the H5 video after this pause.
        if (mMraidAdView != null)
            mMraidAdView.onPause();

        setPlayPauseBackground(false);
        mainHandler.removeCallbacks(resetRunnable);
    }

    @Override
    public void onActivityResume() {
        if (null != mMraidAdView) {
            // A web view detached from any parent is put back filling the container, whatever the
            // view mode.
            if (null == mMraidAdView.getParent()) {
                mEmbeddedContainer.addView(mMraidAdView, -1, -1);
            }
            mMraidAdView.onResume();
        }
        //播放器仍在播放时，延迟同步H5视频为播放状态
        if (mPlayer != null && mPlayer.getCurrentState().isOnPlaying()) {
            // Runs only when the player reports playing; an onActivityPause within the next 500 ms
            // cancels it.
            mainHandler.postDelayed(resetRunnable, 500);
        }
    }

    @Override
    public void onMraidAdEnd() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL_MRAID", "{GPhoneMraidAdView}", " onMraidAdEnd");
        // Sends the completion event for the stored ad id.
        CupidPingbackSender.sendAdEvent(mAdId, AdEvent.AD_EVENT_COMPLETE);
    }

    @Override
    public void trackAdUrl(String url, int sourceType) {
        // Opens the URL in the ad web container using the global player context, then sends a
        // detail pingback with the current screen state.
        WebviewTool.openAdWebviewContainer(PlayerGlobalStatus.playerGlobalContext, url, null);
        mUpgradePinbackSender.sendUpgradeDetailPingback(ScreenUtils.getScreenState(mContext), 2);
    }

    @Override
    public void release() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL_MRAID", "{GPhoneMraidAdView}", " release..");
        // Destruction is posted to the main looper, so mMraidAdView stays non-null until that
        // runnable runs; the timeout handler is cleared at once, so no pending load timeout fires
        // afterwards.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mMraidAdView != null) {
                    mMraidAdView.destroy();
                    mMraidAdView = null;
                }
            }
        });

        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }

    @Override
    public void reportAdState(int adId, String adUrl) {
        //MRAID H5视频播放，当url所指素材加载失败时触发
        PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL_MRAID", "{GPhoneMraidAdView}", " onMraidAdLoadFailed adId:", adId, ", mraidAdUrl:", adUrl);
        // Reached from the timeout handler or from the web view; clearing message 0 stops a second
        // report for the same load.
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(0);//广告素材已经加载返回结果,需要清掉超时消息
        }

        // The player gets event 16 with action_type 3 and failure 5, and Cupid gets an HTTP-error
        // creative failure for the id and URL passed in.
        if (null != mPlayer) {
            JSONObject jsObject = new JSONObject();
            try {
                jsObject.put("ad_id", mAdId);
                jsObject.put("action_type", "3");
                jsObject.put("url", mAdUrl);
                jsObject.put("failure", "5");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String result = jsObject.toString();
            mPlayer.notifyAdEvent(16, result);
        }

        CupidPingbackSender.sendCreativeEvent(adId, CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, adUrl);
    }

    @Override
    public void showCloseAdButton() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL_MRAID", "{GPhoneMraidAdView}", " showCloseAdButton");
        // Replaces the skip label and listener set by setSkipAdText; showAdUi calls setSkipAdText
        // again, so this call must come after showMraidView for the close label to stay.
        mAdSkipText.setText(StringIds.ad_close);

        mAdSkipLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL_MRAID", "{GPhoneMraidAdView}", "click skip marid ad");

                // Pauses the web view, reports the close to the player through setAdProgress, then
                // sends a click pingback of type 11.
                if (mMraidAdView != null) {
                    mMraidAdView.onPause();
                }

                setAdProgress(mAdId);

                mUpgradePinbackSender.sendAdPingback(PriveMexHelper.buildClickPingback(mPlayer.getPlayerInfo(), 11), isLandscape);
            }
        });
    }

    @Override
    public void showMraidView(int id, String url, int maxVideoDuration) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL_MRAID", "{GPhoneMraidAdView}", " showMraidView adid:", id, "; duration:", maxVideoDuration);
        // Recreates the web view if release or onPlayerState destroyed it.
        if (mMraidAdView == null) createMraidAdView();

        mAdId = id;
        mAdUrl = url;
        // Skippable only when the host's play data carries flag 1; that hides the info link and
        // the fullscreen button below.
        isSkippable = (null != mAdModel.getCupidPlayData()
                && mAdModel.getCupidPlayData().getSkippableFlag() == 1) ? true : false;
        //显示广告界面
        mRootView.setVisibility(View.VISIBLE);
        // The player's ad duration seeds the countdown text.
        showAdUi(mPlayer.getAdDuration());

        // When the web view sits in the container, every child is removed and the web view is
        // re-added with layout params for the current view mode.
        if (mMraidAdView.getParent() != null && mMraidAdView.getParent() == mEmbeddedContainer) {
            mEmbeddedContainer.removeAllViews();
            if (PriveMexHelper.isPortraitViewMode(adsViewMode)) {
                //配置MRAID视图的位置参数
                mEmbeddedContainer.addView(mMraidAdView, configureMraidViewLayout());
            } else {
                mEmbeddedContainer.addView(mMraidAdView, -1, -1);
            }
        }
        isMraidRun = true;
        //配合OnPause()
        mMraidAdView.onResume();

        // Must be set before loadMraidAd, which derives the timeout from it.
        mAdDuration = maxVideoDuration;

        loadMraidAd();//加载广告资源

        // Only UI strategy 0 handles the fullscreen button here, and shows it only in portrait for
        // an ad that is not skippable.
        if (mPlayer.getAdUiStrategy() == 0) {
            updateFullscreenButtonBackground();
            mFullScreenButton.setVisibility(isSkippable || isLandscape ? View.GONE : View.VISIBLE);
        }
        reportAdLoading(isLandscape);
    }

    /**
     * Landscape sends the delay pingback; portrait sends the ad info pingback with content type,
     * album id and tv id. Both cases then send the loading pingback and a Cupid creative-loading
     * event.
     */
    private void reportAdLoading(boolean isInFullScreen) {
        if (isInFullScreen) {
            mUpgradePinbackSender.sendDelayPingback();
        } else {
            PlayerInfo playerInfo = mPlayer.getPlayerInfo();
            String albumId = PlayerInfoUtils.getAlbumId(playerInfo);
            String tvId = PlayerInfoUtils.getTvId(playerInfo);
            String ctype = PlayerInfoUtils.getCid(playerInfo) + "";
            mUpgradePinbackSender.sendAdInfoPingback(ctype, albumId, tvId);
        }
        String reportText = PriveMexHelper.buildLoadingPingback(mPlayer.getPlayerInfo());
        mUpgradePinbackSender.sendAdPingback(reportText, isLandscape);
        CupidPingbackSender.sendCreativeEvent(mAdId, CreativeEvent.CREATIVE_LOADING, -1, mAdUrl);
    }


    /**
     * 按当前静音状态刷新静音按钮
     *
     * @param type 仅在为1时处理
     */
    @Override
    public void setMuteStateFromPlayer(int type) {
        if (type != 1) {
            return;
        }
        // Reapplies the stored state without recording, so preferences and the mute pingback are
        // untouched.
        setMuteState(mIsMute, false);
    }

    /**
     * 更新广告的倒计时时间
     */
    @Override
    public void updateAdCountDownTime() {
        // Shows the player's current ad duration, passing an empty fallback string to
        // StrUtils.valueOf.
        String duration = StrUtils.valueOf(Integer.valueOf(mPlayer.getAdDuration()), "");
        mAdCountdown.setText(duration);
    }

    @Override
    public void onPlayerState() {
        // Destroys the web view right away, unlike release, and hides the overlay; isMraidRun goes
        // false first, so later size changes are ignored.
        isMraidRun = false;
        if (mMraidAdView != null) {
            mMraidAdView.destroy();
            mMraidAdView = null;
            if (mRootView != null) {
                mRootView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更改视频播放状态（全屏、小屏），同时更改MRAID视图布局参数
     *
     * @param portrait 是否全屏
     */
    @Override
    public void changeVideoSize(boolean portrait, boolean isLand, int mDisplayWidth, int mDisplayHeight) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL_MRAID", "{GPhoneMraidAdView}", " changeVideoSize toLand" + isLand);
        // The portrait argument is stored as isFullscreen; isLand updates isLandscape, which
        // updateLayoutPadding reads below.
        this.isFullscreen = portrait;
        this.isLandscape = isLand;
        // Nothing happens while no ad is running.
        if (isMraidRun) {
            // Same pingback split as reportAdLoading: landscape sends the delay pingback, portrait
            // the ad info pingback.
            if (isLand) {
                mUpgradePinbackSender.sendDelayPingback();
            } else {
                PlayerInfo playerInfo = mPlayer.getPlayerInfo();
                String albumId = PlayerInfoUtils.getAlbumId(playerInfo);
                String tvId = PlayerInfoUtils.getTvId(playerInfo);
                String ctype = PlayerInfoUtils.getCid(playerInfo) + "";
                mUpgradePinbackSender.sendAdInfoPingback(ctype, albumId, tvId);
            }
            if (mRootView != null) {
                if (mPlayer.getAdUiStrategy() == 0) {
                    updateFullscreenButtonBackground();
                    mFullScreenButton.setVisibility(isSkippable || isLand ? View.GONE : View.VISIBLE);
                }

                // The web view is re-added only when it is already in the container; portrait view
                // mode gets the 16:9 box again, sized from the current screen width, and other
                // modes fill the container.
                if (mMraidAdView != null && mMraidAdView.getParent() != null && mMraidAdView.getParent() == mEmbeddedContainer) {
                    isFullscreen = portrait;
                    //update mraid view width & height
                    if (PriveMexHelper.isPortraitViewMode(adsViewMode)) {
                        mEmbeddedContainer.removeView(mMraidAdView);
                        mEmbeddedContainer.addView(mMraidAdView, configureMraidViewLayout());
                    } else {
                        mEmbeddedContainer.removeView(mMraidAdView);
                        RelativeLayout.LayoutParams params =
                                new RelativeLayout.LayoutParams(
                                        -1,
                                        -1);
                        mEmbeddedContainer.addView(mMraidAdView, params);
                    }

                }
                updateLayoutPadding();
            }
        }
    }

    /**
     * 根据异形屏和横竖屏状态调整面板边距
     */
    private void updateLayoutPadding() {
        if (null == mTopPanel || null == mBottomPanel) {
            return;
        }

        // Full view mode: a notched screen in portrait pushes the top panel below the status bar,
        // and a special notch in landscape pads both panels left and right by the status bar
        // height. Example: an 80 px status bar with a special notch in landscape gives top padding
        // (80, 8 dp, 80, 0) and bottom padding (80, 0, 80, 0).
        if (PriveMexHelper.isFullViewMode(adsViewMode)) {
            if (isNotchScreen && !isLandscape) {
                mTopPanel.setPadding(0, statusBarHeight, 0, 0);
                mBottomPanel.setPadding(0, 0, 0, 0);
            } else if (isSpecialNotch && isLandscape) {
                mTopPanel.setPadding(statusBarHeight, smallDistance, statusBarHeight, 0);
                mBottomPanel.setPadding(statusBarHeight, 0, statusBarHeight, 0);
            } else {
                mTopPanel.setPadding(0, smallDistance, 0, 0);
                mBottomPanel.setPadding(0, 0, 0, 0);
            }
        } else {
            // Other modes only move the top panel: by the status bar height for any notch in
            // either orientation or a special notch in landscape; the bottom padding is left as it
            // was.
            if (isNotchScreen || (isSpecialNotch && isLandscape)) {
                mTopPanel.setPadding(0, statusBarHeight, 0, 0);
            } else {
                mTopPanel.setPadding(0, smallDistance, 0, 0);
            }
        }
    }

    /**
     * 按广告UI策略显示广告界面
     *
     * @param currentPlayerState 广告时长
     */
    private void showAdUi(int currentPlayerState) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL_MRAID", "{GPhoneMraidAdView}", "showMaridAdUi. adDuration:", currentPlayerState, ", adUiStrategy:", mPlayer.getAdUiStrategy(), "");
        //暂停//播放 按钮
        mPlayPauseButton.setBackgroundResource(mPlayer.getCurrentState().isOnPaused() ?
                DrawableIds.ad_top_play_bg : DrawableIds.ad_top_pause_bg);
        //显示广告倒计时的秒数
        mAdCountdown.setText(String.valueOf(currentPlayerState));
        // Reapplies mute to the host without recording it.
        setMuteState(mIsMute, false);
        // Strategies 1 and 2 hide play/pause, mute, fullscreen and the info link; strategy 3 hides
        // only fullscreen and the info link; any other strategy shows the info link unless the ad
        // is skippable, then restyles it.
        if (1 == mPlayer.getAdUiStrategy() ||
                2 == mPlayer.getAdUiStrategy()) {
            mFullScreenButton.setVisibility(View.GONE);
            mPlayPauseButton.setVisibility(View.GONE);
            mMiniScreenButton.setVisibility(View.GONE);
            mAdOtherLink.setVisibility(View.GONE);
        } else if (3 == mPlayer.getAdUiStrategy()) {
            mFullScreenButton.setVisibility(View.GONE);
            mAdOtherLink.setVisibility(View.GONE);
        } else {
            mAdOtherLink.setVisibility(isSkippable ? View.GONE : View.VISIBLE);
            updateInfoButtonStyle();
        }
        // Rebinding the skip label here overrides a close label that showCloseAdButton set
        // earlier.
        setSkipAdText();
    }

    private void updateFullscreenButtonBackground() {
        if (adsResourceMode == 1) {
            mFullScreenButton.setBackgroundResource(DrawableIds.ads_bottom_fullscreen_portrait);
        } else {
            mFullScreenButton.setBackgroundResource(DrawableIds.ads_bottom_fullscreen_normal);
        }
    }

    private void setPlayPauseBackground(boolean play) {
        if (null != mPlayPauseButton) {
            // Playing shows the pause icon and paused shows the play icon.
            int backgrondId = play ? DrawableIds.ad_top_pause_bg : DrawableIds.ad_top_play_bg;
            mPlayPauseButton.setBackgroundResource(backgrondId);
        }
    }

    /**
     * 修改设置静音状态，可用于静音/非静音切换
     *
     * @param isMute          (true:静音 / false:非静音)
     * @param recordAudioStat （判断是否记录音量状态，true应对按钮点击）
     */
    private void setMuteState(boolean isMute, boolean recordAudioStat) {
        // Stays false without a player and a host, so the icon changes only when the host takes
        // event 4 (mute) or 5 (unmute) and returns true.
        boolean muted = false;

        if (null != mPlayer && null != mAdModel) {
            muted = mAdModel.adUIEvent(isMute ? 4 : 5, null);
            // Only taps record: the new state is stored, written to preferences when the config is
            // null or allows writing, and reported in a pingback.
            if (recordAudioStat) {
                mIsMute = isMute;
                QYPlayerADConfig config = mPlayer.getAdConfig();
                if (null == config || config.writeAdMuteOperation()) {
                    PlayerSPUtility.setAdsSilenceStatus(mContext, isMute);
                }
                mUpgradePinbackSender.sendUpgradeJyPingback(ScreenUtils.getScreenState(mContext), mIsMute, 0);
            }
        }

        if (null != mMiniScreenButton && muted) {
            mMiniScreenButton.setBackgroundResource(isMute ?
                    DrawableIds.ad_mini_screen_disable_selector : DrawableIds.ad_mini_screen_enable_selector);
        }
    }

    private void setSkipAdText() {
        PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL_MRAID", "{GPhoneMraidAdView}", " setAdSkipTxt");
        // Strategy 1 clears the label and leaves any existing click listener in place.
        if (1 == mPlayer.getAdUiStrategy()) {
            mAdSkipText.setText("");
            return;
        }
        if (mAdSkipText == null) {
            return;
        }
        mAdSkipText.setText(StringIds.ad_skip);

        mAdSkipLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL_MRAID", "{GPhoneMraidAdView}", " click adSkipText. go to gold vip buy");

                // Offline taps do nothing. Online, the gold VIP purchase page opens with fixed
                // purchase parameters and the album id, then Cupid gets a skip-button click and a
                // detail pingback is sent.
                if (!NetworkUtils.isOffNetwork(QyContext.getAppContext())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("pid", "a0226bd958843452");
                    bundle.putString("serviceCode", "lyksc7aq36aedndk");
                    bundle.putString("albumId", PlayerInfoUtils.getAlbumId(mPlayer.getPlayerInfo()));
                    bundle.putString("fr", "P-VIP-0003");
                    bundle.putString("fc", "a3aa77e4bb08fdd9");

                    PlayerPayHelper.openGoldVip(mPlayer.getActivity(), bundle);

                    Cupid.onAdEvent(mAdId, AdEvent.AD_EVENT_SKIPBTN_CLICK.value());
                    mUpgradePinbackSender.sendUpgradeDetailPingback(ScreenUtils.getScreenState(mContext), 2);
                }
            }
        });
    }

    @Override
    public void setAdProgress(int adId) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_ROLL_MRAID", "{GPhoneMraidAdView}", " closeMraidAd adId:", adId, "");
        if (mPlayer != null) {
            // Reports user_action 2 to the player, then notifies ad state 3 with code 102 through
            // AdStateNotifier; without a player nothing is sent.
            mPlayer.notifyAdEvent(17, "{\"ad_type\":1,\"user_action\":2}");
            AdStateNotifier.notifyAdState(mPlayer, 3, 102);
        }
    }
}
