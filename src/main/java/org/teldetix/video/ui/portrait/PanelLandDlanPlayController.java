/*
 * Runs the landscape control panel for a DLAN cast session. It inflates one of two layouts, sends
 * every button to one click listener, and maps each cast-state callback (starting, playing or
 * paused, transitioned, cast or connect failure, finished, unconnected) onto widget visibility and
 * tip text. A static LandBarHandler polls the cast position once a second while isthreadrun is
 * true and drives the battery and clock loops. A separate SeekBarHandler steps the seek thumb
 * through its frame drawables. Data is read from the inherited mDataCenter and user actions go
 * back out through controllerListener, while checkFunctionDisabled and updateRelativeUi keep
 * mDolbyText, mSecretListenBtn and play speed from being turned on together.
 */
package org.teldetix.video.ui.portrait;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.FitWindowsViewGroup;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ResourcesTool;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.video.qidlan.R;

import landario.utils.DlanPingbackUtils;
import landario.utils.DlanPlayerUtils;
import landario.utils.DlanScreenCompat;

import hessian.Qimo;

import java.lang.ref.WeakReference;
import java.util.List;

import org.teldetix.video.data.AudioInfo;
import org.teldetix.video.data.DlanPlayDataCenter;
import org.teldetix.video.data.PreviewImageBean;
import org.teldetix.video.mode.PreviewImage;
import org.teldetix.video.player.DlanPlayBusiness;
import org.teldetix.video.player.DlnaCastErrorCode;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.businessdata.QimoVideoListItem;
import org.teldetix.video.ui.AbstractDlanController;
import org.teldetix.video.ui.CastLandDevicesListPanel;
import org.teldetix.video.ui.IPreviewImageUpdateCallback;
import org.teldetix.video.ui.PanelInOutController;
import org.teldetix.video.ui.PlayerSeekPreviewWindowProxy;
import org.teldetix.video.ui.SeekPopWindowProxy;
import org.teldetix.video.utils.DlnaVoiceUtil;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.speaker.event.PlayerCallbackEvent;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.video.dlanmodule.IDlanCallBack;
import org.velreren.video.module.action.aivoice.IAIVoiceAction;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * Fields such as mDataCenter, controllerListener, castState, mParent, mView, statusText and the
 * right-panel views are not declared here, so they come from AbstractDlanController; findView and
 * findCommonView fill most of them in.
 */
public class PanelLandDlanPlayController extends AbstractDlanController
{
    private static final String TAG = "PanelLandDlanPlayController";
    /**
     * Static, so all instances share one handler: each constructor replaces it and release() sets
     * it to null. LandBarHandler reschedules its polling loops through this field, not through the
     * handler instance that received the message.
     */
    private static LandBarHandler landbarhandler;

    /**
     * Message codes handled by the same LandBarHandler switch as UPDATE_SEEKBAR,
     * UPDATE_BATTER_LEVEL and UPDATE_SYSTIME. Their values must stay distinct from those three, or
     * removeMessages in onRemoveHandlerMsg and the switch cases would mix the loops up.
     */
    private static final int MSG_HIDE_CONTROLER_PANEL = 3;
    private static final int MSG_HIDE_GUID_PANEL = 4;
    private static final int MSG_HIDE_GUID_KEY_VOLUME = 5;

    /**
     * Chooses which right-panel list the episode and recommend buttons open; updateEpisodeBtn sets
     * it from the callback result, and while it stays UNKNOW showEpisodeView opens nothing.
     */
    private enum EpisodeListType
    {
        UNKNOW,
        EPISODE,
        RECOMMEND,
    }

    private EpisodeListType mListType = EpisodeListType.UNKNOW;

    /**
     * Codes for the self-repeating loops in LandBarHandler; each case reposts its own code after
     * 1000 ms until removed.
     */
    private static final int UPDATE_SEEKBAR    = 0;
    private static final int UPDATE_BATTER_LEVEL = 1;
    private static final int UPDATE_SYSTIME    = 2;

    /**
     * Root of the inflated layout; mFitSystemWindowsListener pads it only on the left and right
     * with the window insets.
     */
    private FitWindowsRelativeLayout mWholePanel;
    
    private ImageView mBack;
    protected TextView currentTimeText;
    protected TextView durationText;
    protected SeekBar progressBar;
    private TextView mExitText;
    private TextView mVideoTitle;
    

    private ImageView mPlayNext;
    private ViewStub mGuideStub;
    private View mGuideView;

    private PreviewImageBean mCurrentPreviewImageBean;

    private ImageView mPause;

    private TextView mBadConnectTip;

    private TextView mEpisode;
    protected TextView mDolbyText;
    protected TextView speedButton;
    protected TextView audioTrackButton;
    private TextView mRecommend;

    /**
     * Time of the previous ACTION_UP in onTouchEvent, used to detect a double tap within 500 ms;
     * it is set to 0 after a double tap so a third quick tap starts a new pair.
     */
    private long lastclick = 0;

    /**
     * Keeps the generic panel-shown pingback to one per visible period; showController(true) sets
     * it and showController(false) clears it.
     */
    private boolean isSendShowPingback;
    /**
     * Lets onDisConnentService send its failure pingback only once; doback clears it so a later
     * disconnect reports again.
     */
    private boolean hasSend = false;
    private TextView mChangeDeviceList;

    private ImageView mSecretListenBtn;

    private ImageView mDanmakuCloseBtn;

    private ImageView mDanmakuOpenBtn;

    /**
     * Keeps the UPDATE_SEEKBAR loop alive: LandBarHandler reposts the poll only while this is
     * true, and onInterruptSeekUpdate clears it.
     */
    private boolean isthreadrun = true;

    private ImageView mVolumeUp;

    private ImageView mVolumeDown;

    private TextView mChangeTv;

    /**
     * Label shown for speed 100. isPlaySpeedChanged compares the speed button text against it, so
     * it must be set before initView reaches updateRelativeUi.
     */
    private final String mTextNormalSpeed;

    private TextView mGuidKeyVolume;

    /**
     * The handler and mTextNormalSpeed are set before findView and initView, because initView ends
     * in updateRelativeUi, which dereferences mTextNormalSpeed through isPlaySpeedChanged.
     */
    public PanelLandDlanPlayController(Activity activity, ViewGroup viewHost, IDlanControllerListener listener, IDlanCallBack callback, int hashCode) {
        super(activity, viewHost, listener, callback, hashCode);
        landbarhandler = new LandBarHandler(this);
        mTextNormalSpeed = mActivity.getString(R.string.player_speed_cast_normal_speed);

        setmHight(DlanPlayerUtils.getPortHeightAndHight(hashCode).first);
        setmWidth(DlanPlayerUtils.getPortHeightAndHight(hashCode).first);

        findView();
        initView();
    }

    @Override
    protected void findView() {
        // The view is inflated with no root, so it only joins the hierarchy when mParent.addView
        // runs below. Both layout variants must define every id looked up here, since the casts
        // and listener calls that follow assume non-null results.
        mView = View.inflate(ContextUtils.getOriginalContext(mActivity), BuildConfigUtils.isLowResolution() ? R.layout.landscape_dlan_play_controller_lowdpi : R.layout.landscape_dlan_play_controller, null);

        mWholePanel = (FitWindowsRelativeLayout) mView.findViewById(R.id.player_cast_land_panel);
        // mFitSystemWindowsListener is a field initializer, so it already exists when findView
        // runs during construction.
        mWholePanel.setOnFitSystemWindowsListener(mFitSystemWindowsListener);

        mChangeTv = (TextView) mView.findViewById(R.id.qimo_device_list);

        castStatusText = (TextView) mView.findViewById(R.id.state_tips);

        // The guide layer stays an unexpanded ViewStub until showGuide(true) inflates it.
        mGuideStub = (ViewStub) mView.findViewById(R.id.guide_layer);

        mBack = (ImageView) mView.findViewById(R.id.player_landscape_btn_back);

        mPause = (ImageView) mView.findViewById(R.id.player_landscape_pauseBtn);

        durationText = (TextView) mView.findViewById(R.id.player_landscape_durationTime);
        currentTimeText = (TextView) mView.findViewById(R.id.player_landscape_currentTime);
        progressBar = (SeekBar) mView.findViewById(R.id.player_landscape_play_progress);

        mBadConnectTip = (TextView) mView.findViewById(R.id.connect_tips);

        mSecretListenBtn = (ImageView) mView.findViewById(R.id.dlan_landscape_btn_secret_listen);

        mPlayNext = (ImageView) mView.findViewById(R.id.player_landscape_nextBtn);
        mEpisode = (TextView) mView.findViewById(R.id.player_landscape_episodeTx);
        mDolbyText = (TextView) mView.findViewById(R.id.player_landscape_dulby_button);
        speedButton = (TextView) mView.findViewById(R.id.player_landscape_speed_button);
        audioTrackButton = (TextView) mView.findViewById(R.id.player_landscape_audio_track_button);
        mRecommend = (TextView) mView.findViewById(R.id.player_landscape_recommendTx);
        mChangeDeviceList = (TextView) mView.findViewById(R.id.qimo_dlan_device_list_icon);

        mDanmakuCloseBtn = (ImageView) mView.findViewById(R.id.dlan_landscape_btn_danmaku_open);
        mDanmakuOpenBtn = (ImageView) mView.findViewById(R.id.dlan_landscape_btn_danmaku_close);

        // findCommonView must run before initView, because initView attaches listeners to
        // statusText, mBuyVipText, rightPanelView and rightPanelContainer, and those views are
        // looked up there.
        findCommonView();
        mVolumeUp = (ImageView) mView.findViewById(R.id.landscape_volume_up);
        mVolumeDown = (ImageView) mView.findViewById(R.id.landscape_volume_down);
        mVideoTitle = (TextView) mView.findViewById(R.id.player_landscape_title);

        mGuidKeyVolume = (TextView) mView.findViewById(R.id.guid_key_volume_land);
        // 初始化默认值
        durationText.setVisibility(View.GONE);
        currentTimeText.setVisibility(View.GONE);
        // INVISIBLE, unlike GONE, keeps the bar's layout space, so the surrounding row does not
        // shift when onHideSeekProgress later shows it.
        progressBar.setVisibility(View.INVISIBLE);

        durationText.setText(StringUtils.stringForTime(0));
        currentTimeText.setText(StringUtils.stringForTime(0));
        progressBar.setProgress(0);

        // Adds the freshly inflated panel to the host view group supplied to the constructor.
        mParent.addView(mView);

        // SeekBarHandler.handleMessage dereferences its reference field directly, so the bar must
        // be registered here before the seek listener from initView can post the first thumb
        // message.
        mThumbHandler.setSeekBarWeakReference(progressBar);
    }

    /**
     * A single listener serves every button and picks the branch by view identity.
     * shouldNotReactClick drops every click while there is no listener, while an exit is in
     * progress (castState 3 or -1) or while a transition animation runs.
     */
    private class LandscapeInnerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (shouldNotReactClick(v)) {
                return;
            }
            if (v == mVolumeUp) {
                volumeUp();
            } else if (v == mVolumeDown) {
                volumeDown();
            } else if (v == mChangeDeviceList) {
                changeDevice();
            } else if (v == mExitText) {
                PlayerCallbackEvent.postIfEnabled(2, 1009);
                exitDLAN();
            } else if (v == mBack) {
                doback();
            } else if (v == mPause) {
                doPauseOrPlay();
            } else if (v == mPlayNext) {
                // Only acts when the listener reports the device as operable. The play-time fields
                // are zeroed first so the progress display starts from 0 for the next video and no
                // position is carried over from the current one.
                if (controllerListener.isOperateDevice()) {
                    mDataCenter.setTotalPlayTime(0);
                    mDataCenter.setCurrentPlayTime(0);
                    mDataCenter.setShowTotalDuration(0);
                    controllerListener.onPlayNextVideotoQimo();
                    sendClickedPingback("", "cast_f_next_ep");
                    DebugLog.d(TAG, "click next qimo video");
                }
            } else if (v == mEpisode || v == mRecommend) {
                showEpisodeView();
                sendClickedPingback(null, "cast_f_xj");
            } else if (v == mDolbyText) {
                // The current on/off state is passed so checkFunctionDisabled always allows
                // switching the feature off and only checks conflicts when switching it on.
                if (checkFunctionDisabled("Dolby", mDolbyText.isSelected()?CURRENT_STATUS_SWITCH_ON:CURRENT_STATUS_SWITCH_OFF)) {
                    return;
                }
                switchDolby();
            } else if (v == statusText) {
                // statusText shows the current rate name; tapping it opens the rate panel only
                // when the device is operable.
                if (!controllerListener.isOperateDevice()) {
                    return;
                }
                showCodeRatePanel();
                sendClickedPingback("", "cast_h_cc");
            } else if(v == audioTrackButton)
            {
                showAudioTrackPanel();
                sendClickedPingback("cast_langu", "cast_langu");
            } else if(v == speedButton)
            {
                // The current speed is passed as the status; checkFunctionDisabled only vets a
                // change away from speed 100, so leaving a non-normal speed is always allowed.
                if(checkFunctionDisabled("PlaySpeed", mDataCenter.getDlanPlaySpeed())){
                    return;
                }

                if (!controllerListener.isOperateDevice()){
                    return;
                }
                showPlaySpeedPanel();
                sendClickedPingback("cast_bsbf_block", "bsbfrk");
            } else if (v == mBuyVipText) {
                onBuyVipPanel();
                sendClickedPingback("", "cast_buy_vip");
            } else if (v == mSecretListenBtn) {
                if (checkFunctionDisabled("Earphone", mSecretListenBtn.isSelected()?CURRENT_STATUS_SWITCH_ON:CURRENT_STATUS_SWITCH_OFF)) {
                    return;
                }
                showRightPanel(PanelLandDlanRightController.UiItemType.CAST_EARPHONE);
                sendClickedPingback("", "cast_miting");
            } else if (v == rightPanelView) {
                hideRightAreaIfShowing();
            } else if (v == rightPanelContainer) {
                controllerListener.onBack(true);
            } else if (v == mDanmakuOpenBtn && 2 == DlanPlayDataCenter.getInstance().getDanmaState()) {
                closeOrOpenDanmaku(true);
                sendClickedPingback("cast_danmu_switch", "140743_opn");
            } else if (v == mDanmakuCloseBtn && 1 == DlanPlayDataCenter.getInstance().getDanmaState()) {

                closeOrOpenDanmaku(false);
                sendClickedPingback("cast_danmu_switch", "140742_cls");
            }
        }
    }

    private LandscapeInnerClickListener mClickListener;

    private static final int CURRENT_STATUS_SWITCH_OFF = 0;
    private static final int CURRENT_STATUS_SWITCH_ON = 1;

    /**
     * Returns true, after a toast and possibly a pingback, when the requested feature may not be
     * switched on now; switching off always returns false. With a non-default feature bitmap the
     * data center's per-feature flag decides. Otherwise the three features exclude each other,
     * judged from the current widget states. Example: mDolbyText tapped while unselected, bitmap
     * default, mSecretListenBtn visible and selected gives the close-earphone toast and true, so
     * switchDolby is skipped. A null listener counts as disabled.
     */
    private boolean checkFunctionDisabled(String function, int currentStatus) {
        if (controllerListener == null) {
            DebugLog.w(TAG, "checkFunctionDisabled:", function, " # CurrentStatus:", currentStatus, ": mListener is null!");
            return true;
        }
        switch (function) {
            case "Earphone":
                if (currentStatus == CURRENT_STATUS_SWITCH_ON) {
                    return false;
                }
                // A non-default feature bitmap means the device itself reports which features are
                // usable, so the widget-based conflict checks below are skipped.
                if (!mDataCenter.isDlanFeatureBitmapDefault()) {
                    if (mDataCenter.isEarphoneAvailable()) {
                        return false;
                    }
                    showToastAndSendFeedBack(R.string.dlna_player_hint_close_dolby, null);
                    return true;
                }
                if (isDolbyEnabled()) {
                    showToastAndSendFeedBack(R.string.dlna_player_hint_close_dolby, null);
                    return true;
                }
                if (isPlaySpeedChanged()) {
                    showToastAndSendFeedBack(R.string.dlna_player_hint_normal_speed, "bsbf_diag");
                    return true;
                }
                return false;
            case "Dolby":
                if (currentStatus == CURRENT_STATUS_SWITCH_ON) {
                    return false;
                }
                if (!mDataCenter.isDlanFeatureBitmapDefault()) {
                    if (mDataCenter.isDolbyAvailable()) {
                        return false;
                    }
                    showToastAndSendFeedBack(R.string.dlna_player_hint_try_later, null);
                    return true;
                }
                if (isEarphoneEnabled()) {
                    showToastAndSendFeedBack(R.string.dlna_player_hint_close_earphone, null);
                    return true;
                }
                if (isPlaySpeedChanged()) {
                    showToastAndSendFeedBack(R.string.dlna_player_hint_normal_speed, "bsbf_diag");
                    return true;
                }
                return false;
            case "PlaySpeed":
                // only switching away from normal speed is checked
                if (currentStatus != 100) {
                    return false;
                }
                if (!mDataCenter.isDlanFeatureBitmapDefault()) {
                    if (mDataCenter.isPlaySpeedAvailable()) {
                        return false;
                    }
                    showToastAndSendFeedBack(R.string.dlna_player_hint_close_dolby, null);
                    return true;
                }
                // Under the default bitmap, a non-normal speed is refused while either other
                // feature is on. Each refusal sends its own showed pingback block before the
                // toast.
                if (isDolbyEnabled()) {
                    showToastAndSendFeedBack(R.string.dlna_player_hint_close_dolby, "dolby_bsbf_diag");
                    return true;
                }
                if (isEarphoneEnabled()) {
                    showToastAndSendFeedBack(R.string.dlna_player_hint_close_earphone, "miting_bsbf_diag");
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Reads the state from the widget, not from data: the feature counts as on only if the button
     * is both visible and selected, so a hidden but selected button counts as off.
     */
    private boolean isDolbyEnabled() {
        return mDolbyText != null && mDolbyText.getVisibility() == View.VISIBLE && mDolbyText.isSelected();
    }

    private boolean isEarphoneEnabled() {
        return mSecretListenBtn != null && mSecretListenBtn.getVisibility() == View.VISIBLE && mSecretListenBtn.isSelected();
    }

    /**
     * Compares the displayed text, so the result follows whatever updatePlaySpeedUi last wrote; a
     * hidden speed button always counts as normal speed.
     */
    private boolean isPlaySpeedChanged() {
        return speedButton != null && speedButton.getVisibility() == View.VISIBLE && !mTextNormalSpeed.equals(speedButton.getText());
    }

    /**
     * A non-null block also sends a showed pingback for that block before the toast; a null block
     * shows the toast only.
     */
    private void showToastAndSendFeedBack(int resId, String block) {
        if (block != null) {
            sendShowedPingback(block, null);
        }
        ToastUtils.defaultToast(mActivity, resId);
    }

    /**
     * exitDLAN sets castState to 3 for the slide-out animation and to -1 once it ends, so every
     * guarded action is ignored from the first exit tap onward.
     */
    private boolean shouldNotReactClick(View v) {
        return controllerListener == null || castState == 3 || castState == -1 || transitionRunning;
    }

    /**
     * The button tag holds the action for the next tap, as set by updatePlayState and
     * doPause/doPlay: 0 pauses, 1 plays. A missing or non-Integer tag does nothing.
     */
    private void doPauseOrPlay() {
        if (shouldNotReactClick(null)) {
            return;
        }
        if (mPause != null && mPause.getTag() != null && mPause.getTag() instanceof Integer) {
            if (((Integer) mPause.getTag()) == 0) {
                doPause();
            } else if (((Integer) mPause.getTag()) == 1) {
                doPlay();
            }
        }
    }

    /**
     * Clearing hasSend here lets the next onDisConnentService report a failure again.
     */
    private void doback() {
        if (shouldNotReactClick(null)) {
            return;
        }

        sendClickedPingback(null, "cast_f_back_halfscreen");
        controllerListener.onBack(true);
        hasSend = false;
    }

    /**
     * Only ever hides the two buttons, when there is no connected device or the feature is
     * unavailable. Showing them is left to updateDolbyText, updateRelativeUi and
     * onEarphoneTurningStatus.
     */
    private void initDolbyAndEarphoneVisibility(QimoDevicesDesc currentDevice) {
        if(this.mDolbyText != null) {
            if(currentDevice == null || !getDolbyAvailable()) {
                this.mDolbyText.setVisibility(View.GONE);
            }
        }

        if(this.mSecretListenBtn != null && (currentDevice == null || !this.earphoneAvailable)) {
            this.mSecretListenBtn.setVisibility(View.GONE);
        }

    }

    /**
     * The video argument is not read; the same fixed arguments are always forwarded to
     * updateRightPanel.
     */
    public void onUpdateRightLand(Qimo video) {
        updateRightPanel(1, 266, new Object[0]);
    }

    /**
     * Preference key for the one-time hardware volume-key hint; it reads true until
     * showGuide(false) shows the hint and stores false.
     */
    private static final String DLAN_LAND_GESTURE_GUID_KEY = "FIRST_USE_QIMO_KEY_VOLUME_GUID";

    /**
     * State 1 means checked, 2 means unchecked, and any other value (initView passes 0) falls back
     * to DlanPlayBusiness.isEarphoneOn. The button is made visible when the feature is available
     * or already checked; this method never hides it.
     */
    @Override
    protected void onEarphoneTurningStatus(int state) {
        if(this.mSecretListenBtn == null) {
            return;
        }
        boolean isOpen = this.earphoneAvailable;
        boolean isChecked = false;
        switch(state) {
            case 1:
                isChecked = true;
                break;
            case 2:
                isChecked = false;
                break;
            default:
                isChecked = DlanPlayBusiness.isEarphoneOn;
                break;
        }

        if(isOpen || isChecked) {
            this.mSecretListenBtn.setVisibility(View.VISIBLE);
            this.mSecretListenBtn.setSelected(isChecked);
        }
    }

    /**
     * Looks up the views held in inherited fields and builds the helper objects around them. The
     * device list panel gets its maximum height from a dimension resource.
     */
    private void findCommonView() {
        View volumePopView = mView.findViewById(R.id.player_cast_pop_volume);
        volumePopWindow = new GestureVolumePopWindow(volumePopView);

        ViewGroup rightDlanPanelAnchor = (ViewGroup) mView.findViewById(R.id.player_cast_land_right_panel_anchor);
        initRightController(rightDlanPanelAnchor, mDlanCallback);
        rightPanelView = mView.findViewById(R.id.cast_right_panel_bg_mask);

        controlPanelView = mView.findViewById(R.id.qimo_background);
        loadingAnimation = (LottieAnimationView) mView.findViewById(R.id.cast_tv_in_lottie);
        transmittingAnimation = (LottieAnimationView) mView.findViewById(R.id.cast_tv_out_lottie);
        bottomActionView = mView.findViewById(R.id.player_landscape_bottom_real_area);
        mExitText = (TextView) mView.findViewById(R.id.qimo_exit_dlan_icon);
        primaryStateView = mView.findViewById(R.id.player_cast_round_exit_cast);
        secondaryStateView = mView.findViewById(R.id.player_cast_round_exit_cast_bg);
        mvpPanelView = mView.findViewById(R.id.player_cast_manual_volume);
        mBuyVipText = (TextView) mView.findViewById(R.id.qimo_land_buy_vip);
        panelInOutController = new PanelInOutController(mActivity, mView);
        devicesListPanel = new CastLandDevicesListPanel(mActivity, this
                , hashCode, mActivity.getResources()
                .getDimensionPixelSize(R.dimen.player_cast_land_device_list_max_height));
        topStatusBarView = mView.findViewById(R.id.player_cast_landscape_top_area);
        bottomStatusBarView = mView.findViewById(R.id.player_cast_landscape_other_area);
        statusText = (TextView) mView.findViewById(R.id.player_landscape_coderateTx);
        rightPanelContainer = mView.findViewById(R.id.btn_back_on_cast_guide);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Builds the seek preview adapter, attaches listeners to the views found by findView, then
     * syncs every widget with mDataCenter. It must run after findView, since each listener call
     * would otherwise hit a null view.
     */
    @Override
    protected void initView() {
        if (mClickListener == null) {
            mClickListener = new LandscapeInnerClickListener();
        }


        // Adapts SeekPopWindowProxy to the static PlayerSeekPreviewWindowProxy. The proxy takes a
        // forward flag, so bFastReverse is negated. Show and update also move the local seek bar
        // and time labels.
        seekPopWindow = new SeekPopWindowProxy(){
            @Override
            public void show(int current, int duration, boolean bFastReverse) {
                PlayerSeekPreviewWindowProxy.updatePosition(current, duration, !bFastReverse);
                PlayerSeekPreviewWindowProxy.showAtLocation(R.id.player_cast_land_panel, 0, UIUtils.dip2px(mActivity, 58));
                UpDateSeekBarProcess(current, duration);
            }

            @Override
            public void update(int current, int duration, boolean bFastReverse) {
                PlayerSeekPreviewWindowProxy.updatePosition(current, duration, !bFastReverse);
                UpDateSeekBarProcess(current, duration);
            }

            @Override
            public boolean isShown() {
                return PlayerSeekPreviewWindowProxy.isShowing();
            }

            @Override
            public void hide() {
                if (PlayerSeekPreviewWindowProxy.isShowing()) {
                    PlayerSeekPreviewWindowProxy.dismiss();
                }
            }

            @Override
            public void showStopPreviewAnimationAndDismiss() {
                PlayerSeekPreviewWindowProxy.stopPreViewMove();
                if (mView != null) {
                    // The 700 ms delay lets the stop animation play before the window closes;
                    // without a view to post on, the window is dismissed at once.
                    mView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PlayerSeekPreviewWindowProxy.dismiss();
                        }
                    }, 700);
                } else {
                    PlayerSeekPreviewWindowProxy.dismiss();
                }
            }
        };



        mVolumeUp.setOnClickListener(mClickListener);
        mVolumeDown.setOnClickListener(mClickListener);
        // Touches on the status text are routed to onTouchEvent for double-tap detection;
        // returning false leaves the event for the view's own handling.
        castStatusText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEvent(event);
                return false;
            }
        });
        mExitText.setOnClickListener(mClickListener);
        mBack.setOnClickListener(mClickListener);
        mPause.setOnClickListener(mClickListener);
        mPlayNext.setOnClickListener(mClickListener);
        mEpisode.setOnClickListener(mClickListener);
        mDolbyText.setOnClickListener(mClickListener);
        speedButton.setOnClickListener(mClickListener);
        mRecommend.setOnClickListener(mClickListener);
        audioTrackButton.setOnClickListener(mClickListener);
        statusText.setOnClickListener(mClickListener);
        mBuyVipText.setOnClickListener(mClickListener);
        mSecretListenBtn.setOnClickListener(mClickListener);
        mChangeDeviceList.setOnClickListener(mClickListener);
        rightPanelView.setOnClickListener(mClickListener);
        rightPanelContainer.setOnClickListener(mClickListener);
        mDanmakuCloseBtn.setOnClickListener(mClickListener);
        mDanmakuOpenBtn.setOnClickListener(mClickListener);
        // Progress is a percentage (0–100) of getShowTotalDuration. For example, duration 3600 and
        // progress 25 give newposition 900.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Negative marks that no drag start has been recorded, so onStopTrackingTouch skips
            // the direction pingback.
            private final static int INVALID_PROGRESS = -100;
            private int lastProgress;
            private int startProgress = INVALID_PROGRESS;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                if (fromUser) {
                    long duration = mDataCenter.getShowTotalDuration();
                    // Multiplying in long before dividing keeps precision and avoids int overflow
                    // for large durations.
                    long newposition = (duration * progress) / 100;
                    // A drop below the last seen progress is reported as a reverse seek, which the
                    // preview window shows as backward movement.
                    seekPopWindow.update((int) newposition, (int) duration, (progress < lastProgress));
                    currentTimeText.setText(StringUtils.stringForTime((int) newposition));
                }
                // Updated for programmatic changes too, so the first drag step is compared with
                // the last value set by position polling.
                lastProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                long duration = mDataCenter.getShowTotalDuration();
                long newposition = (duration * seekBar.getProgress()) / 100;
                seekPopWindow.show((int) newposition, (int) duration, false);
                startProgress = seekBar.getProgress();
                // Starts the thumb-grow chain in SeekBarHandler: what 0, frame 1, then frames 2 to
                // 5 at 60 ms intervals.
                Message message = new Message();
                message.arg1 = 1;
                message.what = 0;
                mThumbHandler.sendMessageDelayed(message, 60);
            }
 
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendClickedPingback("", DlanScreenCompat.isLandScape(mActivity)? "cast_f_seek_bar" : "cast_h_seek_bar");
                int progress = seekBar.getProgress();
                if (startProgress >= 0 && progress != startProgress){ // 负值是无效值
                    // The forward/backward pingback fires only if the drag ended somewhere other
                    // than where it began; the sentinel is reset so a later tap without a drag
                    // doesn't repeat it.
                    boolean isForward = progress > startProgress;
                    startProgress = INVALID_PROGRESS;
                    sendClickedPingback("", (isForward ? "cast_full_wqtd" : "cast_full_whtd"));
                }
                // The actual seek is issued here, once, at release; drag updates above only move
                // the preview and labels.
                onSeekBarProgress(progress);
                // Starts the shrink chain: what 1, frame 4 down to 0, where the normal thumb
                // drawable is restored, about 300 ms in total.
                Message message = new Message();
                message.arg1 = 4;
                message.what = 1;
                mThumbHandler.sendMessageDelayed(message, 60);

                // hide popWidow when stop tracking touch
                if (seekPopWindow != null) {
                    seekPopWindow.showStopPreviewAnimationAndDismiss();
                }
            }
        });

        // init display
        setRateChangeVisible(isRateListNotEmpty(), "landController init #");
        // Syncs the pause button and its tag with the current video state before any tap can read
        // the tag.
        updatePlayState(mDataCenter.getmCurrentVideoState());
        refreshBattery();
        adjustTranslucentStatusBarUI();
        updateAudioTrackText();
        updatePlaySpeedUi();
        updateDolbyText();

        // 0 selects the fallback branch in onEarphoneTurningStatus, which uses
        // DlanPlayBusiness.isEarphoneOn.
        onEarphoneTurningStatus(0);
        // Runs last because it reads the visibility and selection that updatePlaySpeedUi,
        // updateDolbyText and onEarphoneTurningStatus just set.
        updateRelativeUi();
    }

    /**
     * Used by both the button and the bound voice action, so the same click guard and
     * device-operable check apply to each.
     */
    private void volumeUp() {
        if (shouldNotReactClick(null)) {
            return;
        }
        if (controllerListener.isOperateDevice()){
            adjustVolumeAndShowTips(true);
            sendClickedPingback("", "cast_yl");
        }
    }

    private void volumeDown() {
        if (shouldNotReactClick(null)) {
            return;
        }
        if (controllerListener.isOperateDevice()){
            adjustVolumeAndShowTips(false);
            sendClickedPingback("", "cast_yl");
        }
    }


    /**
     * Animates the seek thumb by swapping drawables. A what 0 message shows frame arg1 and posts
     * frame arg1+1 after 60 ms, up to 5. A what 1 message counts down to 0, where the normal land
     * thumb is restored. Each chain ends by removing queued messages of its own code. The bar is
     * held through a weak reference, and the no-argument Handler binds to the looper of the thread
     * that builds the controller.
     */
    public static class SeekBarHandler extends Handler {
        WeakReference<SeekBar> seekBarRef = null;

        @Override
        public void handleMessage(Message msg) {

            SeekBar seekGestureBar = seekBarRef.get();
            if (seekGestureBar == null) {
                return;
            }

            if (msg.what == 0) {
                Message toMessage = new Message();
                toMessage.what = 0;
                switch (msg.arg1) {
                case 1:
                    seekGestureBar.setThumb(QyContext.sAppContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_seekbar_circle_dlan_1));
                    toMessage.arg1 = 2;
                    sendMessageDelayed(toMessage, 60);
                    break;
                case 2:
                    seekGestureBar.setThumb(QyContext.sAppContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_seekbar_circle_dlan_2));
                    toMessage.arg1 = 3;
                    sendMessageDelayed(toMessage, 60);
                    break;
                case 3:
                    seekGestureBar.setThumb(QyContext.sAppContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_seekbar_circle_dlan_3));
                    toMessage.arg1 = 4;
                    sendMessageDelayed(toMessage, 60);
                    break;
                case 4:
                    seekGestureBar.setThumb(QyContext.sAppContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_seekbar_circle_dlan_4));
                    toMessage.arg1 = 5;
                    sendMessageDelayed(toMessage, 60);
                    break;
                case 5:
                    seekGestureBar.setThumb(QyContext.sAppContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_seekbar_circle_dlan_5));
                    // Last grow frame: no next step is posted and any pending grow message is
                    // dropped.
                    removeMessages(toMessage.what);
                    break;
                }
            }
            if (msg.what == 1) {
                Message toMessage = new Message();
                toMessage.what = 1;
                switch (msg.arg1) {
                case 0:
                    seekGestureBar.setThumb(QyContext.sAppContext.getResources().getDrawable(R.drawable.video_player_progress_seekbar_land_normal));
                    // Frame 0 restores the normal thumb and ends the shrink chain.
                    removeMessages(toMessage.what);
                    break;
                case 1:
                    seekGestureBar.setThumb(QyContext.sAppContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_seekbar_circle_dlan_1));
                    toMessage.arg1 = 0;
                    sendMessageDelayed(toMessage, 60);
                    break;
                case 2:
                    seekGestureBar.setThumb(QyContext.sAppContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_seekbar_circle_dlan_2));
                    toMessage.arg1 = 1;
                    sendMessageDelayed(toMessage, 60);
                    break;
                case 3:
                    seekGestureBar.setThumb(QyContext.sAppContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_seekbar_circle_dlan_3));
                    toMessage.arg1 = 2;
                    sendMessageDelayed(toMessage, 60);
                    break;
                case 4:
                    seekGestureBar.setThumb(QyContext.sAppContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_seekbar_circle_dlan_4));
                    toMessage.arg1 = 3;
                    sendMessageDelayed(toMessage, 60);
                    break;
                }
            }

            super.handleMessage(msg);
        }

        public void setSeekBarWeakReference(SeekBar weakReference) {
            this.seekBarRef = new WeakReference<SeekBar>(weakReference);
        }
    }

    /**
     * A field initializer, so it exists before the constructor body calls findView, which
     * registers the seek bar on it.
     */
    private SeekBarHandler mThumbHandler = new SeekBarHandler();

    /**
     * Showing restarts the seek poll and the clock/battery loops and shows the controls; hiding
     * stops all three loops so nothing polls while the panel is hidden.
     */
    @Override
    public void show(boolean show) {
        super.show(show);
        if (show) {
            onRestartSeekUpdate();
            onStartSystimeAndBatterUpdate();
            showController(true);
            sendUiShowedPingBack();
        } else {
            onInterruptSeekUpdate();
            onInterruptUpdateSystimeAndBatter();
        }
    }

    /**
     * Unlike the once-per-show pingback in showController, these fire on every show for each
     * feature button that is visible at that moment.
     */
    private void sendUiShowedPingBack() {
        if (mDolbyText != null && mDolbyText.getVisibility() == View.VISIBLE) {
            sendShowedPingback("dolby_block", "");
        }
        if (speedButton != null && speedButton.getVisibility() == View.VISIBLE) {
            sendShowedPingback("cast_bsbf_block", null);
        }
        if ((mDanmakuOpenBtn != null || mDanmakuCloseBtn != null)
                && (mDanmakuCloseBtn.getVisibility() == View.VISIBLE || mDanmakuOpenBtn.getVisibility() == View.VISIBLE)) {
            sendShowedPingback("cast_danmu_switch", null);
        }
    }

    /**
     * Resets the panel for a cast that is starting: seek and tips hidden, buy-VIP hidden, primary
     * state hidden, status text set to the starting message.
     */
    @Override
    public void showStarting() {
        super.showStarting();
        onHideSeekProgress();
        hideRightAreaIfShowing();
        setBuyVipVisible(false);
        onConStatusChanged(mDataCenter.isGoodConnStats());
        showBrightnessTipBrief(View.INVISIBLE, "starting");
        showMvTipBrief(View.INVISIBLE, "starting");
        setPrimaryStateVisible(false);
        castStatusText.setText(mActivity.getString(R.string.dlan_play_state_starting, ""));
        resetPlayingViews();
    }

    /**
     * Refreshes every widget from mDataCenter. The transition animation plays when the video state
     * goes from 5 to 1 or the previous cast state was 0 or 1. Otherwise a change of video state
     * only reveals the primary state view, and a repeated identical state changes neither.
     */
    @Override
    public void showPlayingOrPaused(boolean isPush) {
        super.showPlayingOrPaused(isPush);
        updatePlayState(mDataCenter.getmCurrentVideoState());

        setBuyVipVisible(mDataCenter.isNeedPurchase());

        // Feature tips and the rate button are restored only while the right panel is closed, so
        // they don't reappear behind an open panel.
        if (isRightAreaHidden()) {
            DebugLog.w(TAG, "showPlayingOrPaused #");
            showBrightnessTipBrief(View.VISIBLE, "showPlayingOrPaused # right view gone");
            showMvTipBrief(View.VISIBLE, "showPlayingOrPaused # right view gone");
            setRateChangeVisible(true, "showPlayingOrPaused # right view gone");
            updateEarphoneState(true);
        }

        onHideSeekProgress();
        updateCurrentRate();
        updateDeviceName();
        updateVideoTitle();
        updatePreviewSeekViewByVideoData();
        if (durationText != null) {
            DebugLog.d(TAG, "total play time is ", mDataCenter.getShowTotalDuration(), "");
            durationText.setText(
                    StringUtils.stringForTime(mDataCenter.getShowTotalDuration()));
        }
        int currentState = mDataCenter.getmCurrentVideoState();
        int lastState = mDataCenter.getLastVideoState();
        if ((lastState == 5 && currentState == 1)
                || previousCastState == 0
                || previousCastState == 1){
            playTransitionAnimation();
        } else if (lastState != currentState) {
            setPrimaryStateVisible(true); // 其它状态显示主状态.
        }

        // A push shows the push-success tip in the status text.
        if(isPush){
            onUpdateQimoPanelTips(mActivity.getString(R.string.dlan_play_change_tv), R.string.dlan_play_state_push_succ, null, true);
        }

        updatePlaySpeedUi();
        updateAudioTrackText();
        updateDolbyText();
        updateRelativeUi();
        showDanmaku(true);
    }

    /**
     * Hides feature widgets and danmaku buttons. Playing views are reset only when the previous
     * cast state was neither 0 nor 1, the same two states that make showPlayingOrPaused play the
     * transition animation.
     */
    @Override
    public void showTransitioned() {
        super.showTransitioned();
        onUpdateQimoPanelTips(mActivity.getString(R.string.dlan_play_change_tv), R.string.dlan_play_state_push_succ, null, true);
        showBrightnessTipBrief(View.INVISIBLE, "transitioned");
        showMvTipBrief(View.INVISIBLE, "transitioned");
        setRateChangeVisible(false, "transitioned");
        updateEarphoneState(false);
        if (previousCastState != 1 && previousCastState != 0) {
            setPrimaryStateVisible(false);
            resetPlayingViews();
        }
        showDanmaku(false);
    }

    /**
     * A failed cast shows the primary state view and hides the rate button and danmaku buttons;
     * the failure text itself is left to the base class.
     */
    @Override
    public void showCastFailed() {
        super.showCastFailed();
        setRateChangeVisible(false, "castFailed");
        setPrimaryStateVisible(true);
        showDanmaku(false);
    }

    /**
     * Besides hiding the feature widgets, refreshes the device name and sets the status text to
     * the connection-failure message.
     */
    @Override
    public void showConnectFailed() {
        super.showConnectFailed();

        showBrightnessTipBrief(View.INVISIBLE, "connectFailed");
        showMvTipBrief(View.INVISIBLE, "connectFailed");
        setRateChangeVisible(false, "connectFailed");
        updateEarphoneState(false);
        updateDeviceName();
        onUpdateQimoPanelTips(mActivity.getString(R.string.dlan_play_change_tv), R.string.dlan_service_conn_fail, null, true);
        setPrimaryStateVisible(true);
        showDanmaku(false);
    }
    @Override
    public void showFinished()
    {
        super.showFinished();
        onUpdateQimoPanelTips(mActivity.getString(R.string.dlan_play_change_tv), R.string.dlan_play_state_finish, null, true);
        showBrightnessTipBrief(View.INVISIBLE, "finished");
        showMvTipBrief(View.INVISIBLE, "finished");
        setRateChangeVisible(false, "finished");
        setPrimaryStateVisible(true);
        showDanmaku(false);
    }

    /**
     * Same cleanup as the failure screens, with the disconnected message in the status text.
     */
    @Override
    public void showUnConnected() {
        super.showUnConnected();
        onUpdateQimoPanelTips(mActivity.getString(R.string.dlan_play_change_tv), R.string.dlan_play_disconnent, null, true);
        showBrightnessTipBrief(View.INVISIBLE, "unconnected");
        showMvTipBrief(View.INVISIBLE, "unconnected");
        setRateChangeVisible(false, "unconnected");
        updateEarphoneState(false);
        updateDeviceName();
        setPrimaryStateVisible(true);
        showDanmaku(false);
    }

    /**
     * With show false both buttons are hidden. Otherwise state 1 shows mDanmakuCloseBtn selected,
     * state 2 shows mDanmakuOpenBtn selected, and state 3 shows mDanmakuCloseBtn unselected
     * without touching mDanmakuOpenBtn. Any other state hides both.
     */
    @Override
    protected void showDanmaku(boolean show) {
        if (!show) {
            mDanmakuCloseBtn.setVisibility(View.GONE);
            mDanmakuOpenBtn.setVisibility(View.GONE);
            return;
        }
        if (DlanPlayDataCenter.getInstance().getDanmaState() == 1) {
            mDanmakuOpenBtn.setVisibility(View.GONE);
            mDanmakuCloseBtn.setSelected(true);
            mDanmakuCloseBtn.setVisibility(View.VISIBLE);
        } else if (DlanPlayDataCenter.getInstance().getDanmaState() == 2) {
            mDanmakuCloseBtn.setVisibility(View.GONE);
            mDanmakuOpenBtn.setSelected(true);
            mDanmakuOpenBtn.setVisibility(View.VISIBLE);
        } else if (DlanPlayDataCenter.getInstance().getDanmaState() == 3) {
            mDanmakuCloseBtn.setSelected(false);
            mDanmakuCloseBtn.setVisibility(View.VISIBLE);
        } else {
            mDanmakuCloseBtn.setVisibility(View.GONE);
            mDanmakuOpenBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the list chosen by mListType; with UNKNOW nothing opens.
     */
    @Override
    public void showEpisodeView() {
        if (mListType == EpisodeListType.EPISODE) {
            showRightPanel(PanelLandDlanRightController.UiItemType.EPISODE);
        } else if (mListType == EpisodeListType.RECOMMEND) {
            showRightPanel(PanelLandDlanRightController.UiItemType.RECOMMEND);
        }
    }

    /**
     * The stub has a parent only until its first inflate, so the guide is inflated once and reused
     * afterwards. Any touch on it hides it. Hiding also shows the volume-key hint the first time,
     * since the preference defaults to true and is stored false right after.
     */
    public void showGuide(boolean show) {
        if (show) {
            if (mGuideStub != null && mGuideStub.getParent() != null) {
                mGuideView = mGuideStub.inflate();
            }
            if (mGuideView != null) {
                mGuideView.setClickable(true);
                mGuideView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        showGuide(false);
                        return true;
                    }
                });
                mGuideView.setVisibility(View.VISIBLE);
                rightPanelContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (mGuideView != null) {
                mGuideView.setVisibility(View.GONE);
                rightPanelContainer.setVisibility(View.GONE);
            }
            Context appContext = QyContext.sAppContext;
            if (SharedPreferencesFactory.get(appContext, DLAN_LAND_GESTURE_GUID_KEY, true)) {
                showOrHideKeyVolumeGuid(true);
                SharedPreferencesFactory.set(appContext, DLAN_LAND_GESTURE_GUID_KEY, false);
            }
        }
    }

    @Override
    public void onServiceConnectSucc() {
        super.onServiceConnectSucc();
    }

    /**
     * Shows the bad-connection tip when isGood is false and hides it otherwise; nothing happens
     * once mActivity is null.
     */
    public void onConStatusChanged(boolean isGood) {
        if (mBadConnectTip != null && mActivity != null) {
            mBadConnectTip.setVisibility(isGood ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Only failures are handled here; a successful connection leaves the panel as it is.
     */
    @Override
    public void onDeviceConnected(QimoDevicesDesc device, boolean isSuccess) {
        DebugLog.d(TAG, "device connect restult = ", isSuccess);
        if (device != null && castStatusText != null && !isSuccess) {
            showConnectFailed();
        }
    }

    /**
     * When the device is not operable, every non-UP event is consumed without reaching the base
     * class. On UP, two releases within 500 ms call onPause. Example: UPs at 1000 and 1300 ms
     * differ by 300, so onPause runs and lastclick becomes 0; an UP at 1500 ms is then far from 0
     * and is not a double tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controllerListener != null && !controllerListener.isOperateDevice() && event.getAction() != MotionEvent.ACTION_UP) {
            DebugLog.d(TAG, "Ignorge touch Land!");
             return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            long current = System.currentTimeMillis();
            if (current - lastclick < 500) {
                DebugLog.w(TAG, "onTouchEvent second click " + " then pause");
                onPause();
                current = 0;
            }
            lastclick = current;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Applies only the horizontal insets, with top and bottom padding 0, so the panel keeps its
     * full height.
     */
    private FitWindowsViewGroup.OnFitSystemWindowsListener mFitSystemWindowsListener = new FitWindowsViewGroup.OnFitSystemWindowsListener() {
        @Override
        public void onFitSystemWindows(Rect insets) {
            if (mWholePanel != null) {
                mWholePanel.setPadding(insets.left, 0, insets.right, 0);
            }
        }

    };

    @Override
    public void onPlayVideoChanged(Qimo video) {
        updateVideoTitle();
    }

    /**
     * Acts only in DLAN mode. It brings back a hidden parent in landscape and restarts the seek
     * poll after 1 s with isthreadrun set so the loop keeps reposting.
     */
    public void onActivityResume() {
        if (mDataCenter.isDlanModel()) {
            if (mParent != null && mParent.getVisibility() != View.VISIBLE && DlanScreenCompat.isLandScape(mActivity)) {
                mParent.setVisibility(View.VISIBLE);
            }
            isthreadrun = true;
            if (landbarhandler != null) {
                landbarhandler.sendEmptyMessageDelayed(UPDATE_SEEKBAR, 1000);
            }
        }
    }

    /**
     * Sends the failure pingback with the page name chosen by orientation, once until doback
     * clears hasSend.
     */
    public void onDisConnentService() {
        if (!hasSend) {
            DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT,
                    22,
                    "",
                    DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control",
                    "",
                    DlanScreenCompat.isLandScape(mActivity) ? "cast_f_fail" : "cast_h_fail");
            hasSend = true;
        }
    }

    /**
     * Only tipsResId affects the display: its string, formatted with an empty argument and parsed
     * as HTML, replaces the status text. A value of -1 leaves the text unchanged, and a null
     * listener skips the update.
     */
    public void onUpdateQimoPanelTips(String title, int tipsResId, String extra, boolean showTips) {
        if (controllerListener == null) {
            return;
        }
        if (castStatusText != null && tipsResId != -1) {
            castStatusText.setText(Html.fromHtml(mActivity.getString(tipsResId, "")));
        }
    }

    /**
     * On a failed push the panel switches to the failure screen and a failure pingback is sent.
     * The next button is refreshed in every case, since the current video may have changed.
     */
    @Override
    public void onVideoPushBack(Qimo video, boolean isSuccess, int errorCode) {
        if (video != null && castStatusText != null && !isSuccess) {
            DlnaCastErrorCode.determineFailedDescription(mActivity, errorCode);
            showCastFailed();
            DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT,
                    22,
                    "",
                    DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control",
                    "",
                    DlanScreenCompat.isLandScape(mActivity) ? "cast_f_fail" : "cast_h_fail");
        }
        updatePlayNextBtn();
    }

    /**
     * Requests the current position from the listener; the seek bar is not changed here.
     */
    public void SeekBarUpdateFromQimo() {
        if (controllerListener != null) {
            controllerListener.getCastVideoPosition();
        }
    }

    /**
     * Converts the position to a percentage for the bar. Example: 450 of 1800 gives 25. Updates
     * are skipped when the position exceeds the duration or the duration is 0, which also avoids
     * dividing by zero.
     */
    public void UpDateSeekBarProcess(long currentPosition, long duration) {
        if (currentPosition <= duration && duration != 0) {
            long pos = 100 * currentPosition / duration;
            if (progressBar != null) {
                progressBar.setProgress((int) pos);
            }

            if (currentTimeText != null) {
                currentTimeText.setText(StringUtils.stringForTime((int) currentPosition));
            }
            if(durationText != null) {
                durationText.setText(StringUtils.stringForTime((int) duration));
            }
        }
    }

    /**
     * The seek is sent only for a positive duration, but the current-time label is updated either
     * way. Example: progress 50 of 3600 seeks to 1800.
     */
    private void onSeekBarProgress(int progress) {
        long duration = mDataCenter.getShowTotalDuration();
        long newposition = (duration * progress) / 100;
        if (controllerListener != null && duration > 0) {
            controllerListener.seekAccurate_V2((int) newposition);
            DebugLog.d(
                    TAG,
                    "onSeekBarProgress mListener != null");
        }
        currentTimeText.setText(StringUtils.stringForTime((int) newposition));
        DebugLog.d(TAG, "SeekBar progress: ", progress, "  seektotime: ", newposition);
    }

    @Override
    public boolean onKeyBackEvent() {
        return super.onKeyBackEvent();
    }

    /**
     * Stops both polling loops and releases the static preview window, which outlives this
     * controller otherwise.
     */
    public void onExitQimoPlay() {
        // interrupt seek update
        onInterruptSeekUpdate();
        // interrupt systemtime and battery
        onInterruptUpdateSystimeAndBatter();
        PlayerSeekPreviewWindowProxy.releaseObject();
    }

    /**
     * Does nothing while the panel is hidden; the next showController call rebuilds the same
     * widgets through updateWidgetsStatus.
     */
    @Override
    public void refreshControlPanelDueToDeviceChanged() {
        DebugLog.d(TAG, "refreshControlPanelDueToDeviceChanged, land notify device has changed!");
        if(isShow()) {
            oldDeviceHideUI();
            updatePlayNextBtn();
            updateDeviceName();
            super.refreshControlPanelDueToDeviceChanged();
        }
    }

    /**
     * Every message code is removed before the static field is cleared, so no queued message runs
     * against a released controller through the shared handler.
     */
    @Override
    public void release() {
        super.release();
        onInterruptSeekUpdate();
        onInterruptUpdateSystimeAndBatter();
        onRemoveHandlerMsg();
        landbarhandler = null;
    }

    /**
     * Both loops start immediately; LandBarHandler then reposts each one every 1000 ms until it is
     * removed.
     */
    private void onStartSystimeAndBatterUpdate() {
        if (landbarhandler != null) {
            landbarhandler.sendEmptyMessage(UPDATE_SYSTIME);
            landbarhandler.sendEmptyMessage(UPDATE_BATTER_LEVEL);
        }
    }

    private void onInterruptUpdateSystimeAndBatter() {
        if (landbarhandler != null) {
            landbarhandler.removeMessages(UPDATE_SYSTIME);
            landbarhandler.removeMessages(UPDATE_BATTER_LEVEL);
        }
    }

    public void onInterruptSeekUpdate() {
        isthreadrun = false;
        if (landbarhandler != null) {
            landbarhandler.removeMessages(UPDATE_SEEKBAR);
        }
    }

    /**
     * Pending polls are removed before posting so only one UPDATE_SEEKBAR chain is queued.
     */
    public void onRestartSeekUpdate() {
        isthreadrun = true;
        if (landbarhandler != null) {
            landbarhandler.removeMessages(UPDATE_SEEKBAR);
            landbarhandler.sendEmptyMessageDelayed(UPDATE_SEEKBAR, 0);
        }
    }

    private void onRemoveHandlerMsg() {
        if (landbarhandler != null) {
            landbarhandler.removeMessages(UPDATE_SEEKBAR);
            landbarhandler.removeMessages(UPDATE_BATTER_LEVEL);
            landbarhandler.removeMessages(UPDATE_SYSTIME);
            landbarhandler.removeMessages(MSG_HIDE_CONTROLER_PANEL);
            landbarhandler.removeMessages(MSG_HIDE_GUID_PANEL);
            landbarhandler.removeMessages(MSG_HIDE_GUID_KEY_VOLUME);
        }
    }

    /**
     * Holds the controller weakly and drops messages once it is gone. The seek poll skips the
     * position request while the video state is 100 but keeps reposting while isthreadrun is true.
     * MSG_HIDE_CONTROLER_PANEL returns without any action. The two hide codes end their guides.
     */
    private static class LandBarHandler extends Handler {

        private WeakReference<PanelLandDlanPlayController> ref = null;

        public LandBarHandler(PanelLandDlanPlayController controller) {
            ref = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            PanelLandDlanPlayController controller = ref.get();
            if (controller == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {

            case UPDATE_SEEKBAR: {
                if (controller.mDataCenter.getmCurrentVideoState() != 100) {
                    controller.SeekBarUpdateFromQimo();
                }
                if (controller.isthreadrun) {
                    PanelLandDlanPlayController.landbarhandler.sendEmptyMessageDelayed(UPDATE_SEEKBAR, 1000);
                }
                break;
            }
            case UPDATE_BATTER_LEVEL: {
                controller.refreshBattery();
                PanelLandDlanPlayController.landbarhandler.sendEmptyMessageDelayed(UPDATE_BATTER_LEVEL, 1000);
                break;
            }
            case UPDATE_SYSTIME: {
                controller.refreshSystemTime();
                PanelLandDlanPlayController.landbarhandler.sendEmptyMessageDelayed(UPDATE_SYSTIME, 1000);
                break;
            }
            case MSG_HIDE_CONTROLER_PANEL: {
                return;
            }
            case MSG_HIDE_GUID_PANEL: {
                controller.showGuide(false);
                return;
            }
            case MSG_HIDE_GUID_KEY_VOLUME: {
                controller.showOrHideKeyVolumeGuid(false);
                return;
            }
            default:
                DebugLog.w(TAG, "handleMessage no case match!");
            }
        }
    }

    public void updateTVState(String text){
        if(castStatusText != null){
            castStatusText.setText(text);
        }
    }

    /**
     * Only protocol 0 supports the feature. The current resolution, or 0 without a video, is
     * passed to getDoblyRate, and -1 means no matching rate.
     */
    public boolean getDolbyAvailable() {
        if (mDataCenter.isWhichProtocal() != 0) {
            return false;
        }
        int cuRate = mDataCenter.getCurrentDlanVideo() != null ? mDataCenter.getCurrentDlanVideo().getResolution() : 0;
        return mDataCenter.getDoblyRate(cuRate) != -1;
    }

    /**
     * Counts as enabled when the current resolution already equals the matching rate, so the state
     * comes from the data, not from the button.
     */
    public boolean getDolbyEnabledByData() {
        if(mDataCenter.isWhichProtocal() == 0){
            int cuRate = 0;
            if(mDataCenter.getCurrentDlanVideo() != null){
                cuRate = mDataCenter.getCurrentDlanVideo().getResolution();
            }
            mDataCenter.getNotDoblyRate(cuRate);
            int dolbyRate = mDataCenter.getDoblyRate(cuRate);
            return dolbyRate != -1 && cuRate == dolbyRate;
        }
        return false;
    }

    /**
     * Shows and selects the button when the feature is available or already on; this method never
     * hides it.
     */
    private void updateDolbyText() {
        if (mDolbyText == null) {
            return;
        }
        boolean dolbyAvailable = getDolbyAvailable();
        boolean dolbyEnabled = getDolbyEnabledByData();
        if (dolbyAvailable || dolbyEnabled) {
            mDolbyText.setVisibility(View.VISIBLE);
            mDolbyText.setSelected(dolbyEnabled);
        }
    }

    /**
     * If the current resolution is not the matching rate, it switches to that rate and marks the
     * button on; otherwise it switches to the rate from getNotDoblyRate. Example: resolution r
     * with getDoblyRate(r) = d ≠ r chooses d. Without a video the resolution is -1.
     */
    private void switchDolby() {
        int resolution = -1;
        if (mDataCenter.getCurrentDlanVideo() != null) {
            resolution = mDataCenter.getCurrentDlanVideo().getResolution();
        }
        int dolbyRate = mDataCenter.getDoblyRate(resolution);
        String rseat;
        if (dolbyRate != resolution) {
            openOrCloseDolby(true, dolbyRate);
            rseat = "dolby_on";
        } else {
            openOrCloseDolby(false, mDataCenter.getNotDoblyRate(resolution));
            rseat = "dolby_off";
        }
        sendClickedPingback("dolby_block", rseat);
    }

    /**
     * The button is selected before the rate change is requested, so it shows the new state before
     * onChangeReslutionResult reports the outcome.
     */
    private void openOrCloseDolby(Boolean open, int rate) {
        mDolbyText.setSelected(open);
        doChooseACodeRate(rate);
    }

    /**
     * Sets the enabled look (activated) of the three feature buttons from the same rules as
     * checkFunctionDisabled. Visibility is only ever raised to VISIBLE here, never lowered.
     * Example: default bitmap with mDolbyText visible and selected leaves mSecretListenBtn
     * hidden-eligible and inactive and the speed button inactive.
     */
    private void updateRelativeUi() {
        boolean isDolbyEnabled = isDolbyEnabled();
        boolean isEarphoneEnabled = isEarphoneEnabled();
        boolean isPlaySpeedEnabled = isPlaySpeedChanged();

        boolean showEarphone = !isDolbyEnabled && earphoneAvailable;
        boolean showDolby = !isEarphoneEnabled && getDolbyAvailable();

        boolean isDisableEarphone = mDataCenter.isDlanFeatureBitmapDefault() ?
                (isDolbyEnabled || isPlaySpeedEnabled) : !mDataCenter.isEarphoneAvailable();

        boolean isDisableDolby = mDataCenter.isDlanFeatureBitmapDefault() ?
                (isEarphoneEnabled || isPlaySpeedEnabled) : !mDataCenter.isDolbyAvailable();

        boolean isDisablePlaySpeed = mDataCenter.isDlanFeatureBitmapDefault() ?
                (isEarphoneEnabled || isDolbyEnabled) : !mDataCenter.isPlaySpeedAvailable();

        if(mSecretListenBtn != null) {
            if(showEarphone) {
                if(mSecretListenBtn.getVisibility() != View.VISIBLE) {
                    mSecretListenBtn.setVisibility(View.VISIBLE);
                }
            }
            mSecretListenBtn.setActivated(!isDisableEarphone);
        }

        if(mDolbyText != null) {
            if(showDolby) {
                if(mDolbyText.getVisibility() != View.VISIBLE) {
                    mDolbyText.setVisibility(View.VISIBLE);
                }
            }

            mDolbyText.setActivated(!isDisableDolby);
        }

        if(speedButton != null) {
            speedButton.setActivated(!isDisablePlaySpeed);
        }
    }

    /**
     * Needs a non-null controllerListener. Applies only to new devices or a protocol other than 0.
     * The seek controls are hidden and seekDisabled is set when there is no positive duration, or
     * when ctype is "3" on a protocol other than 0; otherwise they are shown.
     */
    private void onHideSeekProgress() {
        if (controllerListener.isNewDevice() || mDataCenter.isWhichProtocal() != 0) {
            Qimo video = mDataCenter.getCurrentDlanVideo();
            String ctype = "";
            if (video == null) {
                ctype = "";
            } else {
                ctype = video.getCtype();
            }
            DebugLog.d(TAG, "onHideSeekOperate ctype = ", ctype);
            String mess = "";
            if (mDataCenter.getShowTotalDuration() > 0) {
                if (ctype != null && ctype.equals("3") && mDataCenter.isWhichProtocal() != 0) {
                    mess = "hide seek operate ctype = 3";
                    durationText.setVisibility(View.INVISIBLE);
                    currentTimeText.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    seekDisabled = true;
                } else {
                    mess = "set seek operate visible";
                    durationText.setVisibility(View.VISIBLE);
                    currentTimeText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    seekDisabled = false;
                }
                DebugLog.d(TAG, mess);
            } else {
                mess = "hide seek operate total time = ";
                durationText.setVisibility(View.INVISIBLE);
                currentTimeText.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                seekDisabled = true;
                DebugLog.d(TAG, mess, mDataCenter.getShowTotalDuration(), "");
            }

        }
    }

    /**
     * Same payload as sendClickedPingback but with the showed type code; the page name depends on
     * orientation.
     */
    private void sendShowedPingback(String block, String rseat){
        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT,
                21,
                "",
                DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control",
                block,
                rseat);
    }

    private void sendClickedPingback(String block, String rseat) {
        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT,
                20,
                "",
                DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control",
                block, rseat);
    }

    /**
     * The rate button is shown only when asked and the listener reports a non-empty rate list;
     * from only labels the log line.
     */
    private void setRateChangeVisible(boolean visible, String from) {
        boolean rateListNotEmpty = isRateListNotEmpty();
        DebugLog.d(TAG, "setRCVisible : ", visible, " and ", rateListNotEmpty, " from ", from);
        if (statusText != null) {
            if (visible && rateListNotEmpty) {
                statusText.setVisibility(View.VISIBLE);
            } else {
                statusText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When shown, schedules MSG_HIDE_CONTROLER_PANEL after 2 s, refreshes all widgets, then asks
     * the listener for at most one refresh. Icon play asks for the video; a pending state-UI
     * update with a device runs once and clears its flag; no device outside push-assistant mode
     * reports a device change.
     */
    private void showController(boolean show) {
        DebugLog.d(TAG, "set mBottomLayout Visibility bShow = ", show);
        showBrightnessTipBrief(show ? View.VISIBLE : View.INVISIBLE, "showController");

        if (show) {
            if (landbarhandler != null) {
                landbarhandler.removeMessages(MSG_HIDE_CONTROLER_PANEL);
                landbarhandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLER_PANEL, 2000);
            }
            updateWidgetsStatus();
            refreshCastUiState();
            if (controllerListener != null) {
                if (mDataCenter.isIconPlay()) {
                    controllerListener.onUpdateVideo();
                } else if (controllerListener.iSNeedUpdateStateUI() && controllerListener.getConnectedDev() != null) {
                    controllerListener.onUpdateStateUI();
                    controllerListener.setNeedUpdateStateUI(false);
                } else if (!mDataCenter.isPushAsistant() && controllerListener.getConnectedDev() == null){
                    controllerListener.onDeviceChanged();
                }
            }
        }

        if (!isSendShowPingback && show) {
            sendShowedPingback("", "");
            isSendShowPingback = true;
        } else if (!show) {
            isSendShowPingback = false;
        }
    }

    /**
     * The order matters: oldDeviceHideUI runs first and updatePlayNextBtn may then override its
     * next-button visibility. updateRelativeUi runs last because it reads the states the earlier
     * calls set.
     */
    private void updateWidgetsStatus() {
        oldDeviceHideUI();
        updateEpisodeBtn();
        updatePlayNextBtn();
        updatePlayProgress();
        updateCurrentRate();
        updateDeviceName();
        updateVideoTitle();
        setRateChangeVisible(isRateListNotEmpty(),"updateWidgetsStatus");
        updateDolbyText();
        updateAudioTrackText();
        updatePlaySpeedUi();
        updateRelativeUi();
    }

    /**
     * Shows the connected device's truncated name, or a default name looked up by resource name
     * while the service exists. It then hides the feature buttons when no device is connected.
     */
    private void updateDeviceName() {
        if (controllerListener == null) {
            return;
        }

        QimoDevicesDesc device = controllerListener.getConnectedDev();
        if (device != null) {
            String deviceName = device.name;
            mChangeTv.setText(truncateTitle(deviceName));
        } else if (mActivity != null && !controllerListener.isQimoServiceNull()) {
            mChangeTv.setText(mActivity.getString(ResourcesTool.getResourceIdForString("player_qimo_dlan_tv_name")));
        }
        initDolbyAndEarphoneVisibility(device);
    }

    /**
     * A missing video or a null name leaves the previous title in place.
     */
    private void updateVideoTitle() {
        DebugLog.d(TAG, "onUVT start");
        Qimo video = mDataCenter.getCurrentDlanVideo();
        if (video == null) {
            return;
        }
        String videoname = video.getVideoName();
        DebugLog.d(TAG, "onUVT ", videoname);
        if (mVideoTitle != null && videoname != null) {
            mVideoTitle.setText(videoname);
        }
    }

    /**
     * The bean is stored even when null, so the cache check in updatePreviewSeekViewByVideoData
     * fails and the next call requests the preview again. The static preview window is built on
     * first use and given new data afterwards.
     */
    private void updatePreviewSeekView(PreviewImageBean previewImageBean) {
        mCurrentPreviewImageBean = previewImageBean;
        if (previewImageBean == null) {
            return;
        }
        PreviewImage previewImage = previewImageBean.getPreviewImage();
        if (!PlayerSeekPreviewWindowProxy.isInitialized()) {
            PlayerSeekPreviewWindowProxy.initPlayerSeekPreviewWindow(mActivity, previewImage, mDataCenter.getDownloadObject());
        } else {
            PlayerSeekPreviewWindowProxy.resetPreImgData(previewImage);
        }
        PlayerSeekPreviewWindowProxy.setDuration(mDataCenter.getShowTotalDuration());
    }

    /**
     * First builds the preview from the offline download object if the window does not exist yet.
     * It then skips the work when the stored bean already matches the current album and tv ids.
     * Otherwise it uses the ready bean or requests one, applying it through the callback.
     */
    private void updatePreviewSeekViewByVideoData() {
        if (!PlayerSeekPreviewWindowProxy.isInitialized()) {
            DownloadObject downloadObject = mDataCenter.getDownloadObject();
            if (downloadObject != null) {
                PlayerSeekPreviewWindowProxy.initPlayerSeekPreviewWindow(mActivity,
                        mDataCenter.getOfflinePreviewImageByDownloadObject(downloadObject), downloadObject);
                PlayerSeekPreviewWindowProxy.setDuration(mDataCenter.getShowTotalDuration());
            }
        }
        Qimo video = mDataCenter.getCurrentDlanVideo();
        if (video == null) {
            return;
        }
        String albumId = video.album_id;
        String tvId = video.tv_id;
        // preview already loaded for this video
        if (mCurrentPreviewImageBean != null && TextUtils.equals(mCurrentPreviewImageBean.getAlbumId(), albumId)
                && TextUtils.equals(mCurrentPreviewImageBean.getTvId(), tvId)) {
            return;
        }
        if (mDataCenter.isPreviewImageReady(albumId, tvId)) {
            updatePreviewSeekView(mDataCenter.getPreviewImageBean());
        } else {
            mDataCenter.updatePreviewImage(albumId, tvId, new IPreviewImageUpdateCallback() {
                @Override
                public void onPreviewImageBeanGot(PreviewImageBean bean) {
                    updatePreviewSeekView(bean);
                }
            });
        }
    }

    private boolean isRateListNotEmpty() {
        return controllerListener != null && controllerListener.isRateListNotEmpty();
    }

    /**
     * Download progress is written into the status text, starting at 0 percent.
     */
    @Override
    public void onOfflineStartDownload() {

        final String line2Content = mActivity.getString(R.string.player_dlna_land_offline_in_progress, 0);
        DebugLog.d(TAG, "startDownload ", line2Content);
        castStatusText.setText(line2Content);
    }

    @Override
    public void onOfflineDonePercentUpdate(int percent) {

        final String line2Content = mActivity.getString(R.string.player_dlna_land_offline_in_progress, percent);
        DebugLog.d(TAG, "donePercentUpdate ", line2Content);
        castStatusText.setText(line2Content);
    }

    @Override
    public void onOfflineFinishDownload() {
        // Finish, failure and reset all restore the same push-success tip in the status text.
        onUpdateQimoPanelTips(mActivity.getString(R.string.dlan_play_change_tv), R.string.dlan_play_state_push_succ, null, true);
    }

    @Override
    public void onOfflineFailDownload() {
        onUpdateQimoPanelTips(mActivity.getString(R.string.dlan_play_change_tv), R.string.dlan_play_state_push_succ, null, true);
    }
    @Override
    public void onOfflineDownloadReset() {
        onUpdateQimoPanelTips(mActivity.getString(R.string.dlan_play_change_tv), R.string.dlan_play_state_push_succ, null, true);
    }

    /**
     * Orientation changes are locked and castState is set to 3, which blocks every guarded action,
     * including a second exit tap, while the panel slides up. When the animation ends the listener
     * exits, castState becomes -1 and orientation is unlocked. The pingback is sent right away,
     * before the animation finishes.
     */
    public void exitDLAN() {
        if (shouldNotReactClick(null)) {
            return;
        }
        DlanPlayerUtils.setUnAllowChangeOritention(hashCode, true);
        updateCastState(3);
        slideControlPanelUp(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                controllerListener.onExitDlan();
                updateCastState(-1);
                DlanPlayerUtils.setUnAllowChangeOritention(hashCode, false);
            }
        });
        DebugLog.d(TAG, "click land exit qimo!");
        sendClickedPingback(null, "cast_f_quit");
    }

    /**
     * When the tag is 0 the button is switched to its play look and the tag becomes 1, so the next
     * tap plays. onPause is then called only for an operable device.
     */
    public void doPause() {
        if (shouldNotReactClick(null)) {
            return;
        }
        if (mPause != null && mPause.getTag() != null
                && mPause.getTag() instanceof Integer) {
            if (((Integer) mPause.getTag()) == 0) {
                mPause.setSelected(true);
                mPause.setTag(1);
                sendClickedPingback("", DlanScreenCompat.isLandScape(mActivity)? "cast_f_resume" : "cast_h_resume");
            }
        }
        if (controllerListener.isOperateDevice()) {
            onPause();
        }
    }

    /**
     * Resets the button to its pause look with tag 0, then calls onPause for an operable device,
     * the same call doPause ends with.
     */
    public void doPlay() {
        if (shouldNotReactClick(null)) {
            return;
        }
        if (mPause != null && mPause.getTag() != null
                && mPause.getTag() instanceof Integer) {
            mPause.setSelected(false);
            mPause.setTag(0);
            sendClickedPingback("", DlanScreenCompat.isLandScape(mActivity)? "cast_f_pause" : "cast_h_pause");
        }
        if (controllerListener.isOperateDevice()) {
            onPause();
        }
    }

    /**
     * The speed button shows only when the listener supports speed changes and the video is not
     * live. Speed 100 shows the normal label; other speeds show the name from the data center.
     */
    public void updatePlaySpeedUi() {
        if(speedButton == null) {
            return;
        }

        if(controllerListener != null && controllerListener.canPlaySpeed() && !mDataCenter.isLive()) {
            int speed = mDataCenter.getDlanPlaySpeed();
            String speedString = speed == 100 ? mTextNormalSpeed : mDataCenter.getPlaySpeedName(speed);
            speedButton.setText(speedString);
            speedButton.setVisibility(View.VISIBLE);
        } else {
            speedButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChangePlaySpeedResult(boolean isSuccess) {
        updatePlaySpeedUi();
        updateDanmakuState(isSuccess);
    }

    @Override
    public void onChangeAudioTrackResult(boolean isSuccess) {
        updateAudioTrackText();
    }

    @Override
    public void onChangeReslutionResult(boolean isSuccess) {
        updateDolbyAnim(false, isSuccess);
    }

    /**
     * The callback result picks the list: 0 hides both buttons; 1 shows the episode button and
     * sets EPISODE; 2 shows the recommend button and sets RECOMMEND. In cases 1 and 2 the other
     * button's visibility is left as it was.
     */
    private void updateEpisodeBtn() {
        if (mEpisode == null || mRecommend == null) {
            return;
        }

        if (mDlanCallback != null) {
           Integer type = (Integer) mDlanCallback.onDlanCallback(32770);
            if (type == 0) {
                mEpisode.setVisibility(View.GONE);
                mRecommend.setVisibility(View.GONE);
            } else if (type == 1) {
                mEpisode.setVisibility(View.VISIBLE);
                mListType = EpisodeListType.EPISODE;
            } else if (type == 2) {
                mRecommend.setVisibility(View.VISIBLE);
                mListType = EpisodeListType.RECOMMEND;
            }
        }
        DebugLog.d(TAG, "Cast EpisodeList = ", mListType, "");
    }

    /**
     * The next button is visible only when the list is non-empty, its last item and the current
     * video exist, and both tv ids are non-null and differ. Example: list [a, b, c] playing c
     * hides it; playing b shows it.
     */
    public void updatePlayNextBtn() {
        boolean hideNext = true;
        List<QimoVideoListItem> videoList = mDataCenter.getmQimoVedioList();
        if (videoList != null && !videoList.isEmpty()) {
            hideNext = false;
            QimoVideoListItem video = videoList.get(videoList.size() - 1);
            if (video != null) {
                String lasttvid = video.tvid;
                Qimo playingvideo = mDataCenter.getCurrentDlanVideo();
                if (playingvideo != null) {
                    String playtvid = playingvideo.getTv_id();
                    if (lasttvid != null && playtvid != null && !lasttvid.equals(playtvid)) {
                        hideNext = false;
                    } else {
                        hideNext = true;
                    }
                } else {
                    hideNext = true;
                }
            } else {
                hideNext = true;
            }
        } else if (videoList != null) {
            DebugLog.d(TAG, Integer.valueOf(videoList.size()), "");
        }
        if (hideNext) {
            mPlayNext.setVisibility(View.GONE);
        } else {
            mPlayNext.setVisibility(View.VISIBLE);
        }
    }
    /**
     * A missing video gives rate -1; an empty or null name hides the rate button, otherwise the
     * name is shown.
     */
    private void updateCurrentRate() {
        Qimo video = mDataCenter.getCurrentDlanVideo();
        int currentRate = -1;
        if (video != null) {
            currentRate = video.getResolution();
        }
        String ratename = mDataCenter.getRateName(currentRate, false);
        DebugLog.d(TAG, "updateCurrentRate # current rate is ", ratename, " mBtn = ", statusText != null);
        if (ratename != null && !ratename.equals("") && statusText != null) {
            statusText.setText(ratename);
            setRateChangeVisible(true, "updateCurrentRate # not null rate");
        } else if (statusText != null) {
            setRateChangeVisible(false, "updateCurrentRate # null rate");
        }
    }

    private static final int CASE_ALL_DISMISS = 0;
    private static final int CASE_SHOW_EPISOD = 1;
    private static final int CASE_SHOW_RECOMMEND = 2;

    /**
     * Only protocol 0 separates device types. An old box or TV loses seek, pause and rate but
     * keeps next. Another old device loses seek, pause and next but keeps rate. A new device shows
     * pause and next. Other protocols show next with the earphone off.
     */
    private void oldDeviceHideUI()
    {
        if (controllerListener == null) {
            return;
        }
        DebugLog.d(TAG, "newtype=", controllerListener.isNewDevice());
        if (mDataCenter.isWhichProtocal() == 0) { // if old,and box or TV,
            if (!controllerListener.isNewDevice() && (controllerListener.isBox() || controllerListener
                    .isTV())) {
                DebugLog.d(TAG, "the device is old TV or Box!!");
                setRateChangeVisible(false, "oldDevice box or TV");
                updateEarphoneState(false);
                progressBar.setVisibility(View.INVISIBLE);
                mPause.setVisibility(View.GONE);
                mPlayNext.setVisibility(View.VISIBLE);
                currentTimeText.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
            } else if (!controllerListener.isNewDevice()) {
                DebugLog.d(TAG, "the device is old device but not TV or Box!!");
                mPause.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                currentTimeText.setVisibility(View.GONE);
                progressBar.setVisibility(View.INVISIBLE);
                mPlayNext.setVisibility(View.GONE);
                setRateChangeVisible(true, "oldDevice not box nor TV");
                updateEarphoneState(true);
            } else if (controllerListener.isNewDevice()) {
                DebugLog.d(TAG, "the device is new device");
                mPause.setVisibility(View.VISIBLE);
                mPlayNext.setVisibility(View.VISIBLE);
                setRateChangeVisible(true, "oldDevice not old");
                updateEarphoneState(true);
            } else {
                updateEarphoneState(false);
            }
        } else {
            mPlayNext.setVisibility(View.VISIBLE);
            updateEarphoneState(false);
        }
    }

    /**
     * State 1 selects the button with tag 1, so the next tap plays; state 2 clears it with tag 0,
     * so the next tap pauses. Other states leave the button unchanged.
     */
    private void updatePlayState(int state) {
        if (mPause == null){
            return;
        }
        if (state == 1) {
            mPause.setSelected(true);
            mPause.setTag(1);
            mPause.setVisibility(View.VISIBLE);
            updatePlayPauseState(TAG, "updatePlayState", true);
        } else if (state == 2) {
            mPause.setSelected(false);
            mPause.setTag(0);
            mPause.setVisibility(View.VISIBLE);
            updatePlayPauseState(TAG, "updatePlayState", false);
        }
    }

    /**
     * The bar uses a percentage. Example: 300 of 1200 gives 25. Out-of-range values give 0. A
     * negative current time leaves the label unchanged.
     */
    private void updatePlayProgress() {
        int current = mDataCenter.getCurrentPlayTime();
        int duration = mDataCenter.getShowTotalDuration();
        int pos = 0;
        if (current <= duration && current >= 0 && duration != 0) {
            pos = 100 * current / duration;
        }
        if (progressBar != null){
            progressBar.setProgress(pos);
        }
        if (current >= 0 && currentTimeText != null){
            currentTimeText.setText(StringUtils.stringForTime(current));
        }
    }


    private void refreshBattery() {

    }

    private void refreshSystemTime() {

    }

    /**
     * The guide is hidden 2 s after the device list closes; hiding it may then show the one-time
     * volume-key hint.
     */
    @Override
    public void onDevicesPanelDismiss() {
        super.onDevicesPanelDismiss();
        if(landbarhandler != null) {
            landbarhandler.sendEmptyMessageDelayed(MSG_HIDE_GUID_PANEL, 2000);
        }
    }

    /**
     * Voice actions call the same methods as the buttons, so the same click guards and device
     * checks apply.
     */
    public void bindAIVoice() {
        DlnaVoiceUtil.bindCommandByAction("dlna_device_change", new IAIVoiceAction() {
            @Override
            public void execute(String action) {
                changeDevice();
            }
        });
        DlnaVoiceUtil.bindCommandByAction("dlna_exit", new IAIVoiceAction() {
            @Override
            public void execute(String action) {
                exitDLAN();
            }
        });
        DlnaVoiceUtil.bindCommandByAction("volume_up", new IAIVoiceAction() {
            @Override
            public void execute(String action) {
                volumeUp();
            }
        });
        DlnaVoiceUtil.bindCommandByAction("volume_down", new IAIVoiceAction() {
            @Override
            public void execute(String action) {
                volumeDown();
            }
        });
        DlnaVoiceUtil.bindCommandByAction("halfscreen", new IAIVoiceAction() {
            @Override
            public void execute(String action) {
                doback();
            }
        });
        DlnaVoiceUtil.bindCommandByAction("play", new IAIVoiceAction() {
            @Override
            public void execute(String action) {
                doPlay();
            }
        });
        DlnaVoiceUtil.bindCommandByAction("pause", new IAIVoiceAction() {
            @Override
            public void execute(String action) {
                doPause();
            }
        });
    }

    /**
     * Removes the action bindings made by bindAIVoice.
     */
    public void unbindAIVoice() {
        DlnaVoiceUtil.unBindCommandByAction("dlna_device_change");
        DlnaVoiceUtil.unBindCommandByAction("dlna_exit");
        DlnaVoiceUtil.unBindCommandByAction("dlna_exit");
        DlnaVoiceUtil.unBindCommandByAction("volume_up");
        DlnaVoiceUtil.unBindCommandByAction("volume_down");
        DlnaVoiceUtil.unBindCommandByAction("halfscreen");
        DlnaVoiceUtil.unBindCommandByAction("play");
        DlnaVoiceUtil.unBindCommandByAction("pause");
    }

    /**
     * Hidden when there is at most one track, no valid track is selected, or no entry matches the
     * selected track; the last matching entry's name wins. A showed pingback is sent each time the
     * button is shown.
     */
    private void updateAudioTrackText() {
        if(audioTrackButton == null) {
            return;
        }
        List<AudioInfo> infoList = mDataCenter.getQimoAudioTrackList();
        if(infoList == null || infoList.size() <= 1) {
            audioTrackButton.setVisibility(View.GONE);
            return;
        }
        int audioTrack = mDataCenter.getAudioTrack();
        if(audioTrack < 0) {
            audioTrackButton.setVisibility(View.GONE);
            return;
        }

        String audioName = null;
        for(AudioInfo tr : infoList) {
            if(tr != null && tr.getAudioTrack() == audioTrack) {
                audioName = tr.getAudioName();
            }
        }

        if(null == audioName) {
            audioTrackButton.setVisibility(View.GONE);
            return;
        }

        audioTrackButton.setText(audioName);
        audioTrackButton.setActivated(true);
        audioTrackButton.setVisibility(View.VISIBLE);

        sendShowedPingback("cast_langu", null);
    }

    /**
     * The hint hides on touch or after 3 s through MSG_HIDE_GUID_KEY_VOLUME. It posts on
     * landbarhandler without a null check, so it must not run after release().
     */
    private void showOrHideKeyVolumeGuid(boolean show) {
        if(show) {
            mGuidKeyVolume.setVisibility(View.VISIBLE);
            rightPanelContainer.setVisibility(View.VISIBLE);
            mGuidKeyVolume.setText(Html.fromHtml(mActivity.getString(R.string.dlan_hard_volume_key_guid)));
            mGuidKeyVolume.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showOrHideKeyVolumeGuid(false);
                    return true;
                }
            });
            landbarhandler.sendEmptyMessageDelayed(MSG_HIDE_GUID_KEY_VOLUME, 3000);
        } else {
            mGuidKeyVolume.setVisibility(View.GONE);
            rightPanelContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the device-selection panel, subject to the same click guard as the buttons.
     */
    public void changeDevice() {
        if (shouldNotReactClick(null)) {
            return;
        }
        showRightPanel(PanelLandDlanRightController.UiItemType.CAST_SELECT_DEVICE);
        sendClickedPingback("", "cast_h_switch_trigger");
    }
}
