/*
 * Builds and drives the top bar of the landscape player overlay: back button, title with a
 * subtitle/duration/detail row, the danmaku toggle and settings button, the audio-track toggle
 * behind mDolbyIcon, the more button and a promotion button. initComponent must run first. It
 * fixes the component flag mask, creates the progress handler and inflates the layout into
 * mParent; after that, show, hide and the presenter callbacks only adjust those views. Clicks and
 * voice commands go through performDanmakuClicked and performDolbyClick, which ask the presenter
 * to act, while ProgressHandler feeds fake progress ticks back through update. Presenter callbacks
 * such as onDolbyStateChanged and updateDanmakuState stop those ticks and settle the final icon
 * state.
 */
package com.iqiyi.videoview.viewcomponent.landscape;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;

import player.danmaku.DanmakuFeatureGate;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.videoview.danmaku.PercentCircleView;
import com.iqiyi.videoview.DimenResIds;
import com.iqiyi.videoview.DrawableResIds;
import com.iqiyi.videoview.EpisodeManager;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.util.RequestParamFactory;
import com.iqiyi.videoview.util.ResourceUtils;
import com.iqiyi.videoview.util.ViewFinder;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.videoview.viewconfig.constants.LandscapeComponents;
import com.iqiyi.videoview.StringResIds;

import org.teldetix.video.utils.PlayerResourcesTool;

import java.lang.ref.WeakReference;

import account.VipStatus;

import app.throttle.CouponData;
import app.throttle.CouponsManager;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.speaker.util.SpeakerConfigUtils;
import org.velreren.speaker.util.DrawableUtils;
import org.velreren.speaker.util.StringUtils2;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;
import org.velreren.speaker.util.ScreenUtils2;

import app.dialog2.ToastHelper;

import player.module.AppPreferences;
import player.module.VoiceCommandRouter;
import player.module.StartCallback;
import player.module.SpeakerLog;
import player.module.SpeakerPlayerDataCenter;

import app.deadline.AutoTips;

import app.pingback2.CouponPingbackHelper;
import app.pingback2.PingbackParamProvider;
import app.pingback2.SpeakerPingback;

import app.browser.RouterUtils;

import voice.VoiceTtsController2;

/**
 * 横屏：顶部动画层  控制  标题等
 */
public class LandscapeBaseTopComponent implements ILandscapeComponentContract.ILandscapeTopComponent<ILandscapeComponentContract.ILandscapeTopPresenter>, View.OnClickListener {

    private final static String TAG = "{LandscapeBaseTopComponent}";

    protected View mBackImg;
    protected TextView mTitleTxt;
    protected View mDobyGroup;
    protected ImageView mDolbyIcon;
    protected View mBackground;
    protected ViewGroup mDanmakuGroup;
    protected ImageView mDanmakuIcon;
    protected ImageView mDanmakuDot;
    private PercentCircleView mDanmakuLoading;
    private View mDanmakuSettingBtn;
    protected TextView mDolbyVipText;
    /**
     * Percentage shown in mDolbyVipText during an audio-track switch. performDolbyClick resets it
     * to 10, and both the open and the close tick chains climb from there and stop at exactly 99.
     */
    private int mOpenPercentage = 10;
    /**
     * Fake progress of the danmaku loading circle. performDanmakuClicked resets it to 10 and
     * upDanmakuProgress raises it, stopping at exactly 99.
     */
    private int mOpenDanmaKuPercent = 10;
    protected View mFullScreenLayout;
    protected ImageView mOptionMoreImg;//全屏右上角“更多”按钮
    private IPlayerComponentClickListener mPlayerComponentClickListener;
    protected Activity mContext;
    /**
     * True from the moment performDolbyClick asks for a new audio stream until onDolbyStateChanged
     * reports the result. While it is set, further clicks only show a progress tip, and
     * setDolbyTxtState shows a percentage instead of the VIP label.
     */
    private boolean mIsDolbyChanging = false;
    private boolean mIsAudioMode = false;
    /**
     * Flag mask produced by verifyConfig. Each visibility decision tests one bit through
     * ComponentsHelper.isEnable, and release resets the mask to 0.
     */
    private long mComponentConfig;
    protected ILandscapeComponentContract.ILandscapeTopPresenter mTopPresenter;
    private TextView mTopEvdeRexBtn;
    /**
     * Container that receives the inflated top view and the generated background; every view
     * lookup in this class searches it.
     */
    private final RelativeLayout mParent;
    /**
     * Message codes for ProgressHandler. update routes each code to its tick method, and
     * removeMessages with the same code cancels a pending tick of that kind.
     */
    private static final int EVENT_DOLBY_OPEN = 1;
    private static final int EVENT_DOLBY_CLOSE = 2;
    private static final int EVENT_DANMAKU_OPEN = 3;
    /**
     * Created in initComponent, so any method that schedules or cancels ticks needs initComponent
     * to have run first.
     */
    private ProgressHandler mProgressHandler;

    /**
     * Voice route for the audio-track toggle. setDolbyTxtState registers it under dolby_open or
     * dolby_close, and it reports the click as voice in the pingback.
     */
    private final StartCallback mDolbyClickController = name -> performDolbyClick(true);
    /**
     * Coupon fetched by showEvdeRexPromotion and reused by show for the coupon pingback.
     */
    private CouponData mFloadAD;
    private Flow mTitleFlowLine1;
    private Flow mTitleFlowLine2;
    private TextView mTotalDuration1;
    private TextView mVideoDetailButton1;
    private TextView mTotalDuration2;
    private TextView mVideoDetailButton2;
    private TextView mSubTitleView;
    /**
     * Voice handler for danmaku_close. It toggles only when danmaku is currently open, so a
     * repeated command does not reopen it. It does nothing for live video or when the feature gate
     * rejects danmaku.
     */
    private final StartCallback mDanmakuCloseController = new StartCallback() {
        @Override
        public void begin(String name) {
            if (checkDanmakuNeedOpen()) {
                if(null != mTopPresenter && mTopPresenter.isDanmakuOpen()) {
                    performDanmakuClicked();
                }
            }
        }
    };
    /**
     * Voice handler for danmaku_open, the mirror of the close handler: it toggles only when
     * danmaku is currently closed.
     */
    private final StartCallback mDanmakuOpenController = new StartCallback() {
        @Override
        public void begin(String name) {
            if (checkDanmakuNeedOpen()) {
                if (null != mTopPresenter && !mTopPresenter.isDanmakuOpen()) {
                    performDanmakuClicked();
                }
            }
        }
    };

    /**
     * Only stores the activity and the container; nothing is inflated until initComponent.
     */
    public LandscapeBaseTopComponent(Activity activity, RelativeLayout parent) {
        mContext = activity;
        mParent = parent;
    }

    /**
     * Danmaku actions are allowed only for non-live video when the feature gate supports danmaku.
     * It dereferences mTopPresenter, so a presenter must be set before this is called.
     */
    private boolean checkDanmakuNeedOpen() {
        return (!SpeakerPlayerDataCenter
                .getInstance(mTopPresenter.getVideoHashCode()).isLiveVideo() && DanmakuFeatureGate.isDanmakuSupported());
    }

    /**
     * Measuring is posted to the title view, so it runs later on the UI thread, when the
     * surrounding bar items may have been measured. The room left for the title is the screen
     * width minus the items' widths and margins. For example, a 1920 px screen with 700 px of
     * items leaves 1220 px: a title measuring 1500 px is cut with an ellipsis at the end, and a
     * 900 px title is set unchanged.
     */
    private void autoAdjustTitleWidth(String title) {
        mTitleTxt.post(() -> {
            float titleWidth = mTitleTxt.getPaint().measureText(title);
            float maxWidth = ScreenUtils2.getScreenWidth(mContext) - calculateTopViewTotalWidth();
            String finalTitle = titleWidth > maxWidth
                    ? TextUtils.ellipsize(title, mTitleTxt.getPaint(), maxWidth, TextUtils.TruncateAt.END).toString() : title;
            mTitleTxt.setText(finalTitle);
        });
    }

    /**
     * Sums the measured width plus the left and right margins of eight fixed bar items found in
     * mParent. Each id must resolve to a view whose layout params are margin params, because the
     * lookup result is cast and dereferenced without a check.
     */
    private int calculateTopViewTotalWidth() {
        int[] topViewIds = new int[] {
                IdResIds.topBarItem1, IdResIds.optionMore, IdResIds.topBarItem2, IdResIds.topBarItem3,
                IdResIds.topBarItem4, IdResIds.topBarItem5, IdResIds.totalDuration1, IdResIds.videoDetailButton1};
        int totalWidth = 0;
        for (int topViewId : topViewIds) {
            View view = mParent.findViewById(topViewId);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            totalWidth += view.getMeasuredWidth();
            totalWidth += marginLayoutParams.rightMargin;
            totalWidth += marginLayoutParams.leftMargin;
        }
        return totalWidth;
    }

    private void hideTotalDuration() {
        mTotalDuration1.setVisibility(View.GONE);
        mTotalDuration2.setVisibility(View.GONE);
    }

    /**
     * Order matters here. The background is prepared first, and any earlier topLayout is removed
     * so a second init does not stack two copies; only then is the layout inflated and its views
     * looked up. Danmaku views are wired before the null check on topLayout. The back button,
     * title, more button and voice commands are set up only when the inflated layout provides
     * topLayout.
     */
    private void initBaseComponent() {
        initTopComponentBackground();
        mFullScreenLayout = (View) ViewFinder.findViewByName(mParent, "topLayout");
        if (null != mFullScreenLayout) {
            mParent.removeView(mFullScreenLayout);
        }
        LayoutInflater.from(ContextUtils.getOriginalContext(mContext))
                .inflate(PlayerResourcesTool.getResourceIdForLayout("player_landscape_top_view"), mParent, true);
        mDanmakuGroup = (ViewGroup) ViewFinder.findViewByName(mParent, "danmaku_switch");
        mDanmakuIcon = (ImageView) ViewFinder.findViewByName(mParent, "danmaku");
        mDanmakuDot = (ImageView) ViewFinder.findViewByName(mParent, "danmaku_dot");
        mDanmakuLoading = (PercentCircleView) ViewFinder.findViewByName(mParent, "circle_percent");
        mDanmakuSettingBtn = (View) ViewFinder.findViewByName(mParent, "btn_danmaku_setting");
        mDanmakuSettingBtn.setOnClickListener(this);
        // mComponentConfig is already set here because initComponent runs verifyConfig before this
        // method. If no presenter is set yet, layoutDanmaku treats the content flag as false and
        // hides the group.
        layoutDanmaku();
        mDobyGroup = (View) ViewFinder.findViewByName(mParent, "doby_group");
        mDolbyIcon = (ImageView)ViewFinder.findViewByName(mParent, "dolby_icon");
        mDolbyIcon.setOnClickListener(this);
        mDolbyVipText = (TextView)ViewFinder.findViewByName(mParent, "dolby_text");
        mFullScreenLayout = (View) ViewFinder.findViewByName(mParent, "topLayout");
        mTopEvdeRexBtn = (TextView) ViewFinder.findViewByName(mParent, "btn_vip_buy");
        mTopEvdeRexBtn.setVisibility(View.GONE);

        if (null == mFullScreenLayout) return;
        // The bar starts hidden; show makes it visible.
        mFullScreenLayout.setVisibility(View.GONE);
        mBackground.setVisibility(View.VISIBLE);
        mBackImg = (View) ViewFinder.findViewByName(mParent, "btn_back");
        // A back click runs the back handling first and then reports the back seat pingback.
        mBackImg.setOnClickListener(v2 -> {
            performBackBtnClick();

            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().rpage("full_ply")
                    .block("top")
                    .rseat("back"), true);
        });
        mTitleTxt = (TextView) ViewFinder.findViewByName(mParent, "video_title");
        mOptionMoreImg = mParent.findViewById(IdResIds.optionMore);
        mOptionMoreImg.setOnClickListener(this);
        mTitleTxt.setOnClickListener(this);
        layoutBaseComponent();
        // Both danmaku voice commands are bound to whichever player instance is active at init
        // time.
        VoiceCommandRouter.instance.registerController(VoiceCommandRouter.instance.getActiveInstanceId(),
                "danmaku_open", mDanmakuOpenController);
        VoiceCommandRouter.instance.registerController(VoiceCommandRouter.instance.getActiveInstanceId(),
                "danmaku_close", mDanmakuCloseController);
        initTitleView();
    }

    /**
     * Finds the two title flow lines, the duration labels, the detail buttons and the subtitle
     * view. It then paints rounded backgrounds with radius 4: translucent black behind the
     * durations and light gray behind the detail buttons.
     */
    private void initTitleView() {
        mTitleFlowLine1 = mParent.findViewById(IdResIds.titleFlowLine1);
        mTitleFlowLine2 = mParent.findViewById(IdResIds.titleFlowLine2);
        mTotalDuration1 = mParent.findViewById(IdResIds.totalDuration1);
        mVideoDetailButton1 = mParent.findViewById(IdResIds.videoDetailButton1);
        mVideoDetailButton1.setOnClickListener(this);
        mTotalDuration2 = mParent.findViewById(IdResIds.totalDuration2);
        mVideoDetailButton2 = mParent.findViewById(IdResIds.videoDetailButton2);
        mVideoDetailButton2.setOnClickListener(this);
        mSubTitleView = mParent.findViewById(IdResIds.subTitle);

        DrawableUtils.setRoundedBackground(mTotalDuration1, 0x4D000000, 4);
        DrawableUtils.setRoundedBackground(mVideoDetailButton1, 0xFFD7D7D7, 4);
        DrawableUtils.setRoundedBackground(mTotalDuration2, 0x4D000000, 4);
        DrawableUtils.setRoundedBackground(mVideoDetailButton2, 0xFFD7D7D7, 4);
    }

    /**
     * Reuses a view that already carries the topBackground id. Otherwise it adds a full-width view
     * of the configured height, pins it to the parent's top and gives it that id, so a later call
     * finds it instead of adding another.
     */
    private void initTopComponentBackground() {
        mBackground = mParent.findViewById(IdResIds.topBackground);
        if (null != mBackground) return;
        mBackground = new View(mContext);
        int height = (int) mContext.getResources().getDimension(DimenResIds.topBackgroundHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mParent.addView(mBackground, layoutParams);
        mBackground.setBackgroundDrawable(mContext.getResources().getDrawable(DrawableResIds.topBackground));
        mBackground.setId(IdResIds.topBackground);
    }

    /**
     * The more button is gated by the same flag that onClick passes to makeLandscapeComponentSpec.
     */
    private boolean isMoreEnable() {
        return ComponentsHelper.isEnable(mComponentConfig, 131072L);
    }

    /**
     * Applies the flag mask to the back button, title and more button; modifyConfig calls this
     * again whenever the mask changes.
     */
    private void layoutBaseComponent() {
        boolean effective = ComponentsHelper.isEnable(mComponentConfig, 1L);
        mBackImg.setVisibility(effective ? View.VISIBLE : View.GONE);
        effective = ComponentsHelper.isEnable(mComponentConfig, 67108864L);
        mTitleTxt.setVisibility(effective ? View.VISIBLE : View.GONE);
        mOptionMoreImg.setVisibility(isMoreEnable() ? View.VISIBLE : View.GONE);
    }

    /**
     * The group is shown only when four things hold: the danmaku button flag is set, the feature
     * gate supports danmaku, the video info allows danmaku content and the video is not live. The
     * settings button also needs the setting switch. A click pingback is sent each time the group
     * is laid out visible, and the loading circle is always hidden at the end.
     */
    private void layoutDanmaku() {
        boolean isConfigEffective = ComponentsHelper.isEnable(mComponentConfig, LandscapeComponents.COMPONENT_DANMAKU_BUTTON_VISIBLE);
        boolean isShow = false;
        if (mTopPresenter != null && mTopPresenter.getPlayerInfo() != null) {
            isShow = mTopPresenter.getPlayerInfo().getVideoInfo().isShowDanmakuContent();
        }
        Log.i("LandscapeBaseTop", "layoutDanmaku isShowDanmakuContent: " + isShow);
        // When the presenter is null, isShow stays false, so the live-video lookup, which
        // dereferences the presenter, is never reached.
        if (isConfigEffective && DanmakuFeatureGate.isDanmakuSupported() && isShow
                && !SpeakerPlayerDataCenter.getInstance(mTopPresenter.getVideoHashCode()).isLiveVideo()) {
            mDanmakuGroup.setVisibility(View.VISIBLE);
            mDanmakuIcon.setVisibility(View.VISIBLE);
            mDanmakuIcon.setOnClickListener(this);
            if (DanmakuFeatureGate.isDanmakuSupported() && SpeakerConfigUtils.isDanmakuSettingEnabled()) {
                mDanmakuSettingBtn.setVisibility(View.VISIBLE);
            } else {
                mDanmakuSettingBtn.setVisibility(View.GONE);
            }
            SpeakerPingback.sendClickPingback(new SpeakerPB2Statics()
                    .rpage("full_ply")
                    .block("danmaku_icon"));
        } else {
            mDanmakuGroup.setVisibility(View.GONE);
        }
        mDanmakuLoading.setVisibility(View.GONE);
    }

    /**
     * A user who is neither logged in nor has danmaku available gets panel 29 and no toggle.
     * Otherwise the pingback reports the state before the toggle ("on" means it was open). The
     * stored click flag (true: the user turned danmaku off) is that state, the toggle's result.
     */
    private void performDanmakuClicked() {
        DebugLog.i(TAG, "performDanmakuClicked");
        if (!VipStatus.isLogin() && !DanmakuFeatureGate.isDanmakuAvailable()) {
            if (null != mTopPresenter) {
                SpeakerPingback.sendShowPingback(new SpeakerPB2Statics()
                                .rpage("full_ply")
                                .block("danmaku_icon")
                                .rseat("on2Login"),
                        false
                );
                mTopPresenter.showRightPanel(29);
            }
            return;
        }
        if (mDanmakuDot != null) {
            mDanmakuDot.setVisibility(View.INVISIBLE);
        }
        // Progress restarts at 10 on every toggle; upDanmakuProgress continues from this value.
        mOpenDanmaKuPercent = 10;
        mDanmakuLoading.setCurrent(10);
        // The category id is read before toggling and added to the pingback.
        int cid = mTopPresenter.getPlayerInfo().getAlbumInfo().getCid();
        SpeakerPingback.sendShowPingback(
            new SpeakerPB2Statics()
            .rpage("full_ply")
            .block("danmaku_icon")
            .rseat(mTopPresenter.isDanmakuOpen() ? "on" : "off")
            .addParam("c1", String.valueOf(cid))
            , false
        );
        SpeakerConfigUtils.markDanmakuRedDot();

        // The state is read once before toggling, so the icon, the presenter call and the stored
        // click flag all agree on the same value.
        boolean danmakuOpen = mTopPresenter.isDanmakuOpen();
        if (danmakuOpen) {
            mTopPresenter.hideDanmaku();
            mDanmakuIcon.setSelected(false);
        } else {
            mTopPresenter.showDanmaku();
            mDanmakuIcon.setSelected(true);
        }
        SpeakerConfigUtils.setDanmakuClick(danmakuOpen);
    }

    /**
     * Does nothing when no presenter is set or when the audio track info or its current track is
     * missing. Shows a toast when switching is not supported. isVoiceCommand only changes the
     * op_type value in the pingback.
     */
    private void performDolbyClick(boolean isVoiceCommand) {
        SpeakerLog.verbose("dolby","dolby click mIsDolbyChanging:" + mIsDolbyChanging);
        if (null != mTopPresenter) {
            if (!mTopPresenter.isSupportDolby()) {
                ToastHelper.showTextToast(mContext, ResourceUtils.getString("player_landscape_rate_fast_toast"));
                return;
            }
            AudioTrackInfo audioTrackInfo = mTopPresenter.getAudioTrackInfo();
            if (null != audioTrackInfo) {
                AudioTrack curAudioTrack = audioTrackInfo.getCurrentAudioTrack();
                if (null == curAudioTrack) {
                    return;
                }
                if (mIsDolbyChanging) {//切换中：仅提示当前进度
                    String showTxt;
                    SpeakerLog.verbose("dolby","dolby click state：" + audioTrackInfo.getCurrentAudioTrack().getType());
                    if (1 == audioTrackInfo.getCurrentAudioTrack().getType()) {
                        showTxt = Html.fromHtml(mContext.getResources().getString(StringResIds.dolbyChangingTipWhenOn)).toString();
                    } else {
                        showTxt = Html.fromHtml(mContext.getResources().getString(StringResIds.dolbyChangingTipWhenOff)).toString();
                    }
                    // The tip ends with the running percentage; for example, with mOpenPercentage
                    // at 62 it ends in 62%.
                    showTxt += "" + mOpenPercentage + "%";
                    mTopPresenter.showDolbyBottomTips(showTxt, true);
                    SpeakerLog.verbose("dolby","dolby click is changing：" + showTxt);
                    return;
                } else {
                    SpeakerLog.verbose("dolby", "dolby begin changing=====================");
                    // Set before the switch is requested, so any click that arrives before
                    // onDolbyStateChanged is answered with the progress tip.
                    mIsDolbyChanging = true;
                    BaseState state = (BaseState) mTopPresenter.getCurrentState();
                    // Paused playback is resumed before the stream is switched.
                    if (null != state && state.isOnPaused()) {
                        mTopPresenter.start(RequestParamFactory.userRequestParam());
                    }
                    AudioTrack track;
                    String tempstring;
                    // A current track of type 1 asks the presenter for a track with the argument
                    // false and shows state 1 right away. Any other type asks with true and leaves
                    // the text state as it is.
                    if (curAudioTrack.getType() == 1) {
                        track = mTopPresenter.getOneAudioTrack(false);
                        setDolbyTxtState(1);
                        tempstring = "dolbyau_off";
                    } else {
                        track = mTopPresenter.getOneAudioTrack(true);
                        tempstring = "dolbyau_on";
                    }
                    SpeakerPingback.sendShowPingback(new SpeakerPB2Statics()
                            .rpage("full_ply")
                            .block("top")
                            .rseat(tempstring)
                            .addParam("op_type", isVoiceCommand ? PingbackParamProvider.playSourceVoice : PingbackParamProvider.playSourceClick), false);

                    // Progress restarts at 10 just before the switch. The tick chain is scheduled
                    // by updateDolbyChangeProgress, not here.
                    mOpenPercentage = 10;
                    mTopPresenter.switchAudioStream(track);
                }
            }
        }
    }

    /**
     * 设置杜比音效状态
     *
     * @param state:1 开启, 2 关闭
     */
    private void setDolbyTxtState(int state) {
        PlayerInfo info = mTopPresenter.getPlayerInfo();
        AudioTrackInfo audioTrackInfo = mTopPresenter.getAudioTrackInfo();
        // The group is shown only when three things hold: AudioTrackUtils reports support status
        // 1, the presenter supports switching and the flag that updateComponentText routes to
        // onDolbyStateChanged is set. Otherwise the group is hidden and nothing else changes.
        if (1 == AudioTrackUtils.getSupportDolbyStatus(audioTrackInfo, info)
                && mTopPresenter.isSupportDolby() && ComponentsHelper.isEnable(mComponentConfig, 8192L)) {
            // The tip is shown until the stored preference records it. Its listener stores that
            // flag and speaks a hint built from the AutoTips prefix.
            if (!AppPreferences.getDolbyTipsShow(mContext)) {
                AutoTips.showAt(mContext, "开启杜比音效", true, new AutoTips.OnShowedListener() {
                    @Override
                    public void onShowed() {
                        AppPreferences.setDolbyTipsShow(mContext, true);
                        VoiceTtsController2.getInstance().speak("您可以说" + AutoTips.getPrefix() + "开启杜比音效", null);
                    }
                });
            }
            SpeakerLog.verbose("dolby", "setDolbyTxtState true,state:" + state + ",ischanging:"
                    + mIsDolbyChanging + ",percent:" + mOpenPercentage);
            mDobyGroup.setVisibility(View.VISIBLE);
            // State 0 derives the icon from the current track. Type 1 selects the icon and listens
            // for dolby_close; anything else deselects it and listens for dolby_open. Unlike
            // states 1 and 2, it does not unregister the other command.
            if (0 == state) {
                AudioTrack curAudioTrack = audioTrackInfo.getCurrentAudioTrack();
                if (null != curAudioTrack && curAudioTrack.getType() == 1) {
                    mDolbyIcon.setSelected(true);
                    VoiceCommandRouter.instance.registerController(VoiceCommandRouter.instance.getActiveInstanceId(),
                            "dolby_close", mDolbyClickController);
                } else {
                    mDolbyIcon.setSelected(false);
                    VoiceCommandRouter.instance.registerController(VoiceCommandRouter.instance.getActiveInstanceId(),
                            "dolby_open", mDolbyClickController);
                }

            } else if (1 == state) {
                VoiceCommandRouter.instance.registerController(VoiceCommandRouter.instance.getActiveInstanceId(),
                        "dolby_close", mDolbyClickController);
                VoiceCommandRouter.instance.unregisterController(VoiceCommandRouter.instance.getActiveInstanceId(),
                        "dolby_open");

                mDolbyIcon.setSelected(true);

                // While a switch is running, the text stays visible so the percentage set below
                // can show.
                if (!mIsDolbyChanging) {
                    mDolbyVipText.setVisibility(View.GONE);
                }

                // Closing ticks (EVENT_DOLBY_CLOSE) are not removed here.
                mProgressHandler.removeMessages(EVENT_DOLBY_OPEN);
            } else if (2 == state){
                VoiceCommandRouter.instance.registerController(VoiceCommandRouter.instance.getActiveInstanceId(),
                        "dolby_open", mDolbyClickController);
                VoiceCommandRouter.instance.unregisterController(VoiceCommandRouter.instance.getActiveInstanceId(),
                        "dolby_close");

                mDolbyIcon.setSelected(false);
                // State 2 keeps the text visible for either the VIP label or the running
                // percentage.
                mDolbyVipText.setVisibility(View.VISIBLE);

                mProgressHandler.removeMessages(EVENT_DOLBY_OPEN);
            }

            // While a switch is in progress the label is the percentage, for example 36%;
            // otherwise it is the VIP text.
            if (mIsDolbyChanging) {
                String text = mOpenPercentage + "%";
                mDolbyVipText.setText(text);
                mDolbyVipText.setVisibility(View.VISIBLE);
            } else {
                mDolbyVipText.setText("VIP");
            }
        } else {
            SpeakerLog.verbose("dolby", "setDolbyTxtState false");
            mDobyGroup.setVisibility(View.GONE);
        }

    }

    /**
     * Opens right panel 34 through the presenter; without a presenter the click does nothing.
     */
    private void showDanmakuSettingMask() {
        if (mTopPresenter != null) {
            mTopPresenter.showRightPanel(34);
        }
    }

    /**
     * With a non-empty subtitle and the detail flag on, the subtitle goes to the second line and
     * the first line's duration and detail button are hidden. Otherwise those first-line items are
     * shown and the second line is hidden. The first line is shown in both cases, and the title is
     * then fitted to the remaining width.
     */
    private void showTitle(String title, String subTitle, boolean showdetail) {
        mTitleFlowLine1.setVisibility(View.VISIBLE);
        if (!StringUtils2.isEmptyString(subTitle) && showdetail) {
            mTitleFlowLine2.setVisibility(View.VISIBLE);
            mTotalDuration1.setVisibility(View.GONE);
            mVideoDetailButton1.setVisibility(View.GONE);
            mSubTitleView.setText(subTitle);
        } else {
            mTotalDuration1.setVisibility(View.VISIBLE);
            mVideoDetailButton1.setVisibility(View.VISIBLE);
            mTitleFlowLine2.setVisibility(View.GONE);
        }

        autoAdjustTitleWidth(title);
    }

    /**
     * Keeps the layout's text when the coupon text is empty. On click, the coupon gets the current
     * album id, or an empty string when no player info is available, and is opened through the
     * router with the full_ply page name.
     */
    private void showTopVipPromotionBtn(CouponData vipPromotion) {
        if (null != vipPromotion && null != mTopEvdeRexBtn) {
            mTopEvdeRexBtn.setVisibility(View.VISIBLE);
            String teas = vipPromotion.getText();
            if (!StringUtils2.isEmptyString(teas)) {
                mTopEvdeRexBtn.setText(teas);
            }
            mTopEvdeRexBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tvid = "";
                    if (mTopPresenter != null && mTopPresenter.getPlayerInfo() != null) {
                        tvid = PlayerInfoUtils.getAlbumId(mTopPresenter.getPlayerInfo());
                    }
                    vipPromotion.setAid(tvid);
                    RouterUtils.openItem(vipPromotion, QyContext.getAppContext(), "full_ply");
                }
            });
        }
    }

    /**
     * The button is hidden when the promotion flag is off or when no cached coupon exists under
     * the fixed key. The coupon is kept in mFloadAD so show can report it.
     */
    private void showEvdeRexPromotion() {
        boolean show = ComponentsHelper.isEnable(mComponentConfig, 17179869184L);

        if (mTopEvdeRexBtn == null) {
            return;
        }

        if (!show) {
            mTopEvdeRexBtn.setVisibility(View.GONE);
            return;
        }
        mFloadAD = CouponsManager.getCachedCoupons("972b20e04e6c53ee");

        if (mFloadAD != null) {
            mTopEvdeRexBtn.setVisibility(View.VISIBLE);
            showTopVipPromotionBtn(mFloadAD);
        } else {
            mTopEvdeRexBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the pending tick first so only one chain runs. From 10 it adds 13 every 100 ms while
     * below 83 (10, 23, 36, 49, 62, 75, 88), then adds 1 every second until it reaches 99 and
     * stops. The stop test is equality, so the step sizes must land exactly on 99.
     */
    private void upDanmakuProgress() {
        mProgressHandler.removeMessages(EVENT_DANMAKU_OPEN);
        if (mOpenDanmaKuPercent == 99) {
            return;
        } else {
            Message message;
            if (mOpenDanmaKuPercent >= 83) {
                mOpenDanmaKuPercent = mOpenDanmaKuPercent + 1;
                mDanmakuLoading.setCurrent(mOpenDanmaKuPercent);
                message = mProgressHandler.obtainMessage(EVENT_DANMAKU_OPEN);
                mProgressHandler.sendMessageDelayed(message, 1000);
            } else {
                mOpenDanmaKuPercent = mOpenDanmaKuPercent + 13;
                mDanmakuLoading.setCurrent(mOpenDanmaKuPercent);
                message = mProgressHandler.obtainMessage(EVENT_DANMAKU_OPEN);
                mProgressHandler.sendMessageDelayed(message, 100);
            }
        }
    }

    /**
     * Dispatches a ProgressHandler message code to its tick method; unknown codes are ignored.
     */
    private void update(int what) {
        switch (what) {
            case EVENT_DOLBY_OPEN:
                updateOpenTxt();
                break;
            case EVENT_DOLBY_CLOSE:
                updateCloseTxt();
                break;
            case EVENT_DANMAKU_OPEN:
                upDanmakuProgress();
                break;
            default:
                break;
        }
    }

    /**
     * Close progress runs at the opposite pace to open. From 10 it adds 25 every second while
     * below 60 (10, 35, 60), then adds 1 every 100 ms up to 99, where it stops without
     * rescheduling.
     */
    private void updateCloseTxt() {
        mProgressHandler.removeMessages(EVENT_DOLBY_CLOSE);
        if (mOpenPercentage == 99) {
            return;
        }
        Message message = mProgressHandler.obtainMessage(EVENT_DOLBY_CLOSE);
        if (mOpenPercentage >= 60) {
            mOpenPercentage = mOpenPercentage + 1;
            mDolbyVipText.setText(mOpenPercentage + "%");
            mProgressHandler.sendMessageDelayed(message, 100);
        } else {
            mOpenPercentage = mOpenPercentage + 25;
            mDolbyVipText.setText(mOpenPercentage + "%");
            mProgressHandler.sendMessageDelayed(message, 1000);
        }
    }


    /**
     * The red dot is shown when SpeakerConfigUtils.isDanmakuRedDotAbsent returns true, and the
     * icon's selected state mirrors isOpen.
     */
    private void updateDanmaku(boolean isOpen) {
        if (SpeakerConfigUtils.isDanmakuRedDotAbsent()) {
            mDanmakuDot.setVisibility(View.VISIBLE);
        } else {
            mDanmakuDot.setVisibility(View.GONE);
        }
        mDanmakuIcon.setSelected(isOpen);
    }

    /**
     * Same schedule as the danmaku circle but drawn on mDolbyVipText: plus 13 every 100 ms while
     * below 83 (10 up to 88), then plus 1 each second until 99.
     */
    private void updateOpenTxt() {
        mProgressHandler.removeMessages(EVENT_DOLBY_OPEN);
        if (mOpenPercentage == 99) {
            return;
        }
        Message message;
        if (mOpenPercentage >= 83) {
            mOpenPercentage = mOpenPercentage + 1;
            mDolbyVipText.setText(mOpenPercentage + "%");
            message = mProgressHandler.obtainMessage(EVENT_DOLBY_OPEN);
            mProgressHandler.sendMessageDelayed(message, 1000);
        } else {
            mOpenPercentage = mOpenPercentage + 13;
            mDolbyVipText.setText(mOpenPercentage + "%");
            message = mProgressHandler.obtainMessage(EVENT_DOLBY_OPEN);
            mProgressHandler.sendMessageDelayed(message, 100);
        }

    }

    /**
     * An empty title makes the title INVISIBLE, so it keeps its space. Otherwise the title row is
     * rebuilt, and the duration is hidden for live video or refreshed from the presenter.
     */
    private void updateTitle() {
        String title = mTopPresenter.getTitle();
        if (StringUtils2.isEmptyString(title)) {
            mTitleTxt.setVisibility(View.INVISIBLE);
        } else {
            mTitleTxt.setVisibility(View.VISIBLE);
            boolean titleDetailShow = ComponentsHelper.isEnable(mComponentConfig, 34359738368L);
            showTitle(title, mTopPresenter.getSubTitle(), titleDetailShow);

            if (SpeakerPlayerDataCenter.getInstance(mTopPresenter.getVideoHashCode()).isLiveVideo()) {
                hideTotalDuration();
            } else {
                updateTotalDuration();
            }
        }
    }

    /**
     * Writes the formatted duration only into labels that showTitle left visible, so this must run
     * after showTitle.
     */
    private void updateTotalDuration() {
        if (null != mTopPresenter) {
            String totolDuration = PlayTools.getDurationStrForLabel(mTopPresenter.getDuration());
            if (mTotalDuration1.getVisibility() == View.VISIBLE) {
                mTotalDuration1.setText(totolDuration);
            }
            if (mTotalDuration2.getVisibility() == View.VISIBLE) {
                mTotalDuration2.setText(totolDuration);
            }
        }
    }

    /**
     * Audio mode hides the more button; otherwise the more flag decides.
     */
    private void updateUI() {
        if (mIsAudioMode) {
            mOptionMoreImg.setVisibility(View.GONE);
        } else {
            mOptionMoreImg.setVisibility(isMoreEnable() ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * A config is kept only when ComponentSpec.getType returns Long.MIN_VALUE; any other type
     * falls back to LandscapeTopConfigBuilder.DEFAULT. The component part of the result becomes
     * the flag mask.
     */
    private long verifyConfig(long config) {
        if (DebugLog.isDebug()) DebugLog.i("PLAY_UI", new Object[]{TAG, ComponentsHelper.debug(config)});

        if (ComponentSpec.getType(config) != Long.MIN_VALUE) {
            config = LandscapeTopConfigBuilder.DEFAULT;
        }

        return ComponentSpec.getComponent(config);
    }

    @Override
    public void hide() {
        // Needs initComponent to have run and found topLayout, since both views are dereferenced
        // directly.
        mFullScreenLayout.setVisibility(View.GONE);
        mBackground.setVisibility(View.GONE);
    }

    @Override
    public void initComponent(long componentConfig) {
        // The mask and the handler are created before initBaseComponent, which reads the mask
        // while laying out views.
        mComponentConfig = verifyConfig(componentConfig);
        mProgressHandler = new ProgressHandler(this);
        initBaseComponent();
    }

    @Override
    public boolean isShowing() {
        // Returns false before init, or when the inflated layout had no topLayout.
        return (mFullScreenLayout != null && mFullScreenLayout.getVisibility() == View.VISIBLE);
    }

    @Override
    public void modifyConfig(long componentConfig) {
        // When the mask changes, only the back, title and more visibility are redone; the danmaku
        // group keeps its layout until updateComponentText asks for it.
        long config = verifyConfig(componentConfig);
        if (mComponentConfig == config) return;
        mComponentConfig = config;
        layoutBaseComponent();
    }

    @Override
    public void onClick(View v) {
        if (v == mOptionMoreImg) {//全屏右上角“更多”
            if (null != mPlayerComponentClickListener) {
                // The listener gets a landscape spec built from the same flag that gates the more
                // button; panel 5 then opens, and a pingback follows.
                long spec = ComponentSpec.makeLandscapeComponentSpec(131072L);
                mPlayerComponentClickListener.onPlayerComponentClicked(spec, null);
            }
            if (null != mTopPresenter) mTopPresenter.showRightPanel(5);
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics()
                    .rpage("full_ply")
                    .block("top")
                    .rseat("moretodo"), false);
        } else if (v == mTitleTxt || v == mVideoDetailButton1 || v == mVideoDetailButton2) {
            // The info pingback is sent for any of the three views, but panel 23 opens only when
            // EpisodeManager holds session info for the current video.
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics()
                    .rpage("full_ply")
                    .block("top")
                    .rseat("tv_info"), false);
            if (EpisodeManager.getSessionInfo(mTopPresenter.getVideoHashCode()) != null) {
                mTopPresenter.showRightPanel(23);
            }
        } else if (v == mDolbyIcon) {
            performDolbyClick(false);
        } else if (v == mDanmakuIcon) {
            performDanmakuClicked();
        } else if (v == mDanmakuSettingBtn) {
            showDanmakuSettingMask();
        }
    }

    /**
     * Called when an audio-track switch settles. Both tick chains are cancelled and the changing
     * flag is cleared before setDolbyTxtState, so the final state renders with the VIP label
     * rather than a percentage. The current track type is passed as the state, so type 1 selects
     * the icon and type 2 deselects it.
     */
    @Override
    public void onDolbyStateChanged() {
        SpeakerLog.verbose("dolby", "onDolbyStateChanged");
        AudioTrackInfo audioTrackInfo = mTopPresenter.getAudioTrackInfo();
        if (null != audioTrackInfo) {
            AudioTrack curAudioTrack = audioTrackInfo.getCurrentAudioTrack();
            if (null != curAudioTrack) {
                SpeakerLog.verbose("dolby", "dolby end changing=====================");
                mProgressHandler.removeMessages(EVENT_DOLBY_OPEN);
                mProgressHandler.removeMessages(EVENT_DOLBY_CLOSE);
                mIsDolbyChanging = false;
                setDolbyTxtState(curAudioTrack.getType());
            }
        }
    }


    @Override
    public void onCompletion() {}

    /**
     * Lets the presenter handle back first, then reports a spec built from flag 1 to the click
     * listener.
     */
    public void performBackBtnClick() {
        if (mTopPresenter != null) {
            mTopPresenter.onBackEvent();
        }

        if (null != mPlayerComponentClickListener) {
            long spec = ComponentSpec.makeLandscapeComponentSpec(1L);
            mPlayerComponentClickListener.onPlayerComponentClicked(spec, null);
        }
    }

    @Override
    public void release() {
        // Drops the activity and presenter references and resets the flag mask to 0.
        mContext = null;
        mTopPresenter = null;
        mComponentConfig = 0;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener playerComponentClickListener) {
        mPlayerComponentClickListener = playerComponentClickListener;
    }


    /**
     * Makes the bar visible, then refreshes the title, the danmaku icon and the audio-track toggle
     * (only when the current track is known), then the more button and the promotion. The live
     * check on the more button runs after updateUI and sets its final visibility. mTopPresenter is
     * dereferenced for that check, so a presenter must be set.
     */
    @Override
    public void show() {
        mFullScreenLayout.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.VISIBLE);
        updateTitle();
        updateDanmaku();
        if (mTopPresenter != null && mTopPresenter.getAudioTrackInfo() != null
                && mTopPresenter.getAudioTrackInfo().getCurrentAudioTrack() != null) {
            setDolbyTxtState(mTopPresenter.getAudioTrackInfo().getCurrentAudioTrack().getType());
        }
        updateUI();

        if (PlayerInfoUtils.isLive(mTopPresenter.getPlayerInfo())) {
            mOptionMoreImg.setVisibility(View.GONE);
        } else {
            mOptionMoreImg.setVisibility(isMoreEnable() ? View.VISIBLE : View.GONE);
        }

        showEvdeRexPromotion();
        // The coupon pingback is sent only when showEvdeRexPromotion left the buy button visible.
        if (mTopEvdeRexBtn != null && mTopEvdeRexBtn.getVisibility() == View.VISIBLE) {
            CouponPingbackHelper.sendCouponClickPingback("full_ply", mFloadAD);
        }
    }

    @Override
    public void showRightPanel(int panelSpec, View params) {
        if (mTopPresenter != null) {
            mTopPresenter.showRightPanel(panelSpec, params);
        }
    }

    @Override
    public void updateAudioModeUI(boolean isAudio) {
        SpeakerLog.info("audio", "updateAudioModeUI isAudio:" + isAudio);
        // Stores the mode so that later updateUI calls keep the more button hidden in audio mode.
        mIsAudioMode = isAudio;
        updateUI();
    }

    @Override
    public void updateComponentText(long text) {
        // Routes by the component part of the spec. Flag 8192 settles the audio track and flag
        // 67108864 redraws the title. The danmaku close and open codes stop the loading circle
        // with the matching state, and the button-visible code lays out the danmaku group again.
        // Other values are ignored.
        long component = ComponentSpec.getComponent(text);
        if (component == 8192L) {
            onDolbyStateChanged();
        } else if (component == 67108864L) {
            updateTitle();
        } else if (component == LandscapeComponents.COMPONENT_DANMAKU_CLOSE) {
            updateDanmakuState(false);
        } else if (component == LandscapeComponents.COMPONENT_DANMAKU_OPEN) {
            updateDanmakuState(true);
        } else if (component == LandscapeComponents.COMPONENT_DANMAKU_BUTTON_VISIBLE) {
            layoutDanmaku();
        }
    }

    @Override
    public void updateDanmakuState(boolean open) {
        // Ignored while the loading circle is GONE. Otherwise runOnUiThread runs the body at once
        // on the UI thread or posts it there: the tick chain stops, the circle hides, the icon
        // shows and updateDanmaku renders the open state.
        if (mDanmakuLoading.getVisibility() == View.GONE) {
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressHandler.removeMessages(EVENT_DANMAKU_OPEN);
                mDanmakuLoading.setVisibility(View.GONE);
                mDanmakuIcon.setVisibility(View.VISIBLE);
                updateDanmaku(open);
            }
        });
    }

    @Override
    public void updateDolbyChangeProgress(int type) {
        // Shows the current percentage and schedules the first tick 100 ms later: type 1 starts
        // the open chain, and any other type starts the close chain.
        DebugLog.i("dolby", new Object[]{"Percentage=", String.valueOf(mOpenPercentage)});
        if (type == 1) {//mOpenPercentage 继续自增
            mDolbyVipText.setText(mOpenPercentage + "%");
            Message message = mProgressHandler.obtainMessage(EVENT_DOLBY_OPEN);
            mProgressHandler.sendMessageDelayed(message, 100);
        } else {//mOpenPercentage 继续自增
            mDolbyVipText.setText(mOpenPercentage + "%");
            Message message = mProgressHandler.obtainMessage(EVENT_DOLBY_CLOSE);
            mProgressHandler.sendMessageDelayed(message, 100);
        }
    }

    @Override
    public ILandscapeComponentContract.ILandscapeTopPresenter getPresenter() {
        return mTopPresenter;
    }

    @Override
    public void setPresenter(ILandscapeComponentContract.ILandscapeTopPresenter landscapeTopPresenter) {
        mTopPresenter = landscapeTopPresenter;
    }

    /**
     * Does nothing when checkDanmakuNeedOpen fails; otherwise the icon and red dot follow the
     * presenter's current danmaku state.
     */
    private void updateDanmaku() {
        if (!checkDanmakuNeedOpen()) {
            return;
        }
        if (SpeakerPlayerDataCenter
                .getInstance(mTopPresenter.getVideoHashCode()).isLiveVideo()) {
            mDanmakuDot.setVisibility(View.GONE);
            mDanmakuIcon.setVisibility(View.GONE);
        } else {
            updateDanmaku(mTopPresenter != null ? mTopPresenter.isDanmakuOpen() : false);
        }
    }

    /**
     * Static with a weak reference, so queued delayed ticks do not keep the component alive; a
     * tick that arrives after the component is collected is dropped. It is built with the
     * no-argument Handler constructor, so it delivers on the looper of the thread that ran
     * initComponent.
     */
    public static class ProgressHandler extends Handler {
        private WeakReference<LandscapeBaseTopComponent> mWeakReference;

        public ProgressHandler(LandscapeBaseTopComponent comp) {
            mWeakReference = new WeakReference<>(comp);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != mWeakReference) {
                LandscapeBaseTopComponent topComponent = mWeakReference.get();
                if (null != topComponent) {
                    topComponent.update(msg.what);
                }
            }
        }
    }

}
