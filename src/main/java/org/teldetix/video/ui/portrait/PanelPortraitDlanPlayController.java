/*
 * Runs the portrait control panel shown while video is cast to a remote device. It inflates the
 * layout, wires the buttons and the seek bar to cast commands and pingbacks, and reflects
 * cast-state callbacks (starting, transitioned, playing or paused, failed, finished, unconnected)
 * in the UI. A main-looper handler asks the listener for the cast position once a second while
 * isthreadrun is set. A second handler steps the seek-bar thumb through drawables while the bar is
 * dragged. The centre area toggles between a two-button group and a three-button group that adds
 * the rate button, using transition animations guarded by in-progress flags.
 */
package org.teldetix.video.ui.portrait;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.util.PlayerAnimationUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ResourcesTool;
import com.velreren.video.qidlan.R;

import landario.utils.DlanPingbackUtils;
import landario.utils.DlanPlayerUtils;
import landario.utils.DlanScreenCompat;

import hessian.Qimo;

import java.lang.ref.WeakReference;

import org.teldetix.video.player.DlnaCastErrorCode;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.ui.AbstractDlanController;
import org.teldetix.video.ui.CastPortraitDevicesListPanel;
import org.teldetix.video.ui.PanelInOutController;
import org.teldetix.video.ui.PortraitCastCodeRate;
import org.teldetix.video.ui.PortraitCastSettingPanel;
import org.teldetix.video.ui.SeekPopWindowProxy;
import org.teldetix.video.utils.DlnaVoiceUtil;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.video.dlanmodule.IDlanCallBack;
import org.velreren.video.module.action.aivoice.IAIVoiceAction;

public class PanelPortraitDlanPlayController extends AbstractDlanController
    implements PortraitCastCodeRate.IListener {
    private static final String TAG = "PanelPortraitDlanPlayController";
    /**
     * Time of the last ACTION_UP seen by onTouchEvent, or 0 after a double tap has been consumed.
     * The next ACTION_UP is compared against it to detect two taps within 500 ms.
     */
    private long lastclick = 0;
    /**
     * Latches once the control-panel show pingback is sent, so repeated showController(true) calls
     * report it only once. showController(false) clears it.
     */
    private boolean isSendShowPingback = false;

    private TextView mChangeTv;
    private ImageView mBack;
    private ImageView mPause;
    private ImageView mChangeToLand;
    private ImageView mSettingBtn;
    /**
     * Centre button groups: the two-button group holds device list and exit, and the three-button
     * group adds the rate button. switchBtn keeps one of them visible.
     */
    private View mTwoBtnInCenter;
    private View mThreeBtnInCenter;
    private TextView mDeviceChangeBtnTwo;
    private TextView mDeviceChangeBtnThree;
    private TextView mRateChangeBtn;
    private TextView mExitBtnTwo;
    private TextView mExitBtnThree;
    private ImageView mVolumeUp;
    private ImageView mVolumeDown;
    private TextView mConStateTip;
    private ViewStub mGuidStub;
    private View mGuideView;
    private ViewStub mEarphoneGuideStub;
    private View mEarphoneGuideView;
    private TextView mGuidKeyVolume;
    /**
     * Seek popup owned by this panel; seekPopWindow below wraps it for the base class.
     */
    private AbstractDlanController.GestureSeekPopWindow mNormalSeekPopWindow;
    private PortraitInnerClickListener mClickListener;
    private PortraitCastSettingPanel mPortraitSettingPanel;
    private PortraitCastCodeRate mPortraitCastCodeRate;
    private QiyiguoInstallGuide mPortraitQiyiguoInstallGuide;

    /**
     * Animates the seek-bar thumb during a drag. It holds the bar only weakly and stops stepping
     * once the bar is collected.
     */
    private SeekBarHandler mThumbHandler = new SeekBarHandler();
    /**
     * Keeps the one-second position poll rescheduling itself. onInterruptSeekUpdate clears it;
     * onRestartSeekUpdate and onActivityResume set it again.
     */
    private boolean isthreadrun = true;
    /**
     * Latches once the disconnect failure pingback has been sent. Back, device change and
     * fullscreen clear it, so the next disconnect reports again.
     */
    private boolean hasSend = false;
    protected TextView durationText;
    protected TextView currentTimeText;
    protected SeekBar progressBar;
    /**
     * Message codes for seekbarhandler. SeekBarHandler also uses MSG_UPDATE_PROGRESS as its grow
     * code, on its own queue.
     */
    private static final int MSG_UPDATE_PROGRESS = 0;
    private static final int MSG_HIDE_CONTROLER_PANEL = 1;
    private static final int MSG_HIDE_GUID_PANEL = 2;
    private static final int MSG_HIDE_GUID_KEY_VOLUME = 3;
    private static final int MSG_DLAN_PLAY_STATE = 4;
    /**
     * Preference key whose default of true means the earphone guide bubble has not yet been shown.
     */
    private static final String SP_KEY_CAST_EARPHONE_GUIDE = "isEarphoneGuided";

    /**
     * Bound to the main looper, so poll and guide-hide messages touch views on the UI thread
     * whichever thread posts them.
     */
    private Handler seekbarhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    DebugLog.d(TAG, "get update progress msg");
                    // A video state of 100 skips the position request for this tick but keeps the
                    // poll alive, so requests resume by themselves once the state changes.
                    if (mDataCenter.getmCurrentVideoState() != 100) {
                        SeekBarUpdateFromQimo();
                    }
                    if (isthreadrun) {
                        DebugLog.d(TAG, "get update progress msg");
                        // Removing first keeps a single pending poll, even if another path already
                        // queued one.
                        seekbarhandler.removeMessages(MSG_UPDATE_PROGRESS);
                        seekbarhandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
                    }
                    break;
                case MSG_HIDE_GUID_PANEL: {
                    showGuide(false);
                    break;
                }
                case MSG_HIDE_GUID_KEY_VOLUME: {
                    showOrHideKeyVolumeGuid(false);
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Steps the thumb through five drawables 60 ms apart. What MSG_UPDATE_PROGRESS with arg1 1
     * grows it through _1 to _5. What 1 with arg1 4 shrinks it through _4 to _1 and then the
     * normal drawable at arg1 0. Each step posts a fresh Message carrying the next arg1, so a
     * chain started at 1 runs 1, 2, 3, 4, 5 and stops.
     */
    public static class SeekBarHandler extends Handler {
        WeakReference<SeekBar> seekBarRef = null;

        @Override
        public void handleMessage(Message msg) {
            // A collected bar ends any chain, because no further step is posted.
            SeekBar seekbar = seekBarRef.get();
            if (seekbar == null) {
                return;
            }

            if (msg.what == MSG_UPDATE_PROGRESS) {
                // A new Message is built because the looper recycles the handled one after
                // dispatch.
                Message message = new Message();
                message.what = MSG_UPDATE_PROGRESS;
                switch (msg.arg1) {
                    case 1:
                        seekbar.setThumb(QyContext.sAppContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_seekbar_circle_vertical_dlan_1));
                        message.arg1 = 2;
                        sendMessageDelayed(message, 1 * 60);
                        break;
                    case 2:
                        seekbar.setThumb(QyContext.sAppContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_seekbar_circle_vertical_dlan_2));
                        message.arg1 = 3;
                        sendMessageDelayed(message, 1 * 60);
                        break;
                    case 3:
                        seekbar.setThumb(QyContext.sAppContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_seekbar_circle_vertical_dlan_3));
                        message.arg1 = 4;
                        sendMessageDelayed(message, 1 * 60);
                        break;
                    case 4:
                        seekbar.setThumb(QyContext.sAppContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_seekbar_circle_vertical_dlan_4));
                        message.arg1 = 5;
                        sendMessageDelayed(message, 1 * 60);
                        break;
                    case 5:
                        seekbar.setThumb(QyContext.sAppContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_seekbar_circle_vertical_dlan_5));
                        // Last grow frame: pending grow steps are dropped and the enlarged thumb
                        // stays until release.
                        removeMessages(message.what);
                        break;
                }
            }
            // Shrink chain posted by onStopTrackingTouch with arg1 4. Frames _4, _3, _2, _1 and
            // then the normal thumb come at 60, 120, 180, 240 and 300 ms after release.
            if (msg.what == 1) {
                Message message = new Message();
                message.what = 1;
                switch (msg.arg1) {
                    case 0:
                        seekbar.setThumb(QyContext.sAppContext.getResources().getDrawable(R.drawable.video_player_progress_seekbar_normal));
                        // Final shrink frame; leftover shrink steps are cleared.
                        removeMessages(message.what);
                        break;
                    case 1:
                        seekbar.setThumb(QyContext.sAppContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_seekbar_circle_vertical_dlan_1));
                        message.arg1 = 0;
                        sendMessageDelayed(message, 1 * 60);
                        break;
                    case 2:
                        seekbar.setThumb(QyContext.sAppContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_seekbar_circle_vertical_dlan_2));
                        message.arg1 = 1;
                        sendMessageDelayed(message, 1 * 60);
                        break;
                    case 3:
                        seekbar.setThumb(QyContext.sAppContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_seekbar_circle_vertical_dlan_3));
                        message.arg1 = 2;
                        sendMessageDelayed(message, 1 * 60);
                        break;
                    case 4:
                        seekbar.setThumb(QyContext.sAppContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_seekbar_circle_vertical_dlan_4));
                        message.arg1 = 3;
                        sendMessageDelayed(message, 1 * 60);
                        break;
                }
            }
            super.handleMessage(msg);
        }

        /**
         * initView calls this with progressBar. It must run before any thumb message is handled,
         * because handleMessage reads seekBarRef without a null check.
         */
        public void setSeekBarWeakReference(SeekBar seekbar) {
            this.seekBarRef = new WeakReference<SeekBar>(seekbar);
        }
    }

    /**
     * Set while a two-to-three or three-to-two animation runs, so switchBtn ignores repeat
     * requests in that direction until onAnimationEnd clears the flag.
     */
    private boolean isTwoToThreeIng = false;
    private boolean isThreeToTwoIng = false;


    /**
     * Sizes the panel from the portrait pair in DlanPlayerUtils: first is passed as height, second
     * as width. findView must come before initView, because initView attaches listeners to the
     * views findView assigns.
     */
    public PanelPortraitDlanPlayController(Activity activity, ViewGroup parent,
                                           IDlanControllerListener controllerListener, IDlanCallBack dlanCallBack, int hashCode) {
        super(activity, parent, controllerListener, dlanCallBack, hashCode);
        setmHight(DlanPlayerUtils.getPortHeightAndHight(hashCode).first);
        setmWidth(DlanPlayerUtils.getPortHeightAndHight(hashCode).second);
        findView();
        initView();
    }

    @Override
    protected String getLogTag() {
        return "PanelPortraitDlanPlayController";
    }

    @Override
    protected void initTouchConfig() {
        super.initTouchConfig();
        autoHideDelay = 60000;
    }

    @Override
    protected void findView() {
        mView = View.inflate(ContextUtils.getOriginalContext(mActivity), R.layout.portrait_dlan_play_controller, null);
        mChangeTv = (TextView) mView.findViewById(R.id.qimo_device_list);
        castStatusText = (TextView) mView.findViewById(R.id.state_tips);
        mGuidStub = (ViewStub) mView.findViewById(R.id.guide_layer);
        mBack = (ImageView) mView.findViewById(R.id.back);
        mPause = (ImageView) mView.findViewById(R.id.btn_pause);
        durationText = (TextView) mView.findViewById(R.id.durationTime);
        currentTimeText = (TextView) mView.findViewById(R.id.currentTime);
        progressBar = (SeekBar) mView.findViewById(R.id.play_progress);
        mChangeToLand = (ImageView) mView.findViewById(R.id.btn_tolandscape);
        mConStateTip = (TextView) mView.findViewById(R.id.connect_tips);
        mEarphoneGuideStub = (ViewStub) mView.findViewById(R.id.portrait_show_earphone_guide);
        mVolumeUp = (ImageView) mView.findViewById(R.id.portrait_volume_up);
        mVolumeDown = (ImageView) mView.findViewById(R.id.portrait_volume_down);
        mGuidKeyVolume = (TextView) mView.findViewById(R.id.guid_key_volume_portrait);
        mSettingBtn = (ImageView) mView.findViewById(R.id.dlan_portrait_btn_setting);

        findTwoBtnView();
        findThreeBtnView();
        findCommonView();
        durationText.setVisibility(View.GONE);
        currentTimeText.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the bar's space in the layout.
        progressBar.setVisibility(View.INVISIBLE);
        durationText.setText(StringUtils.stringForTime(0));
        currentTimeText.setText(StringUtils.stringForTime(0));
        progressBar.setProgress(0);
        // Attaching last means the panel enters the hierarchy only after all fields are assigned.
        mParent.addView(mView);
    }

    private void findTwoBtnView() {
        mTwoBtnInCenter = mView.findViewById(R.id.player_cast_portrait_center_btn_two);
        mDeviceChangeBtnTwo = (TextView) mView.findViewById(R.id.qimo_device_list_icon_two);
        mExitBtnTwo = (TextView) mView.findViewById(R.id.qimo_exit_dlan_icon_two);
    }

    private void findThreeBtnView() {
        mThreeBtnInCenter = mView.findViewById(R.id.player_cast_portrait_center_btn_three);
        mRateChangeBtn = (TextView) mView.findViewById(R.id.qimo_rate_dlan_icon_three);
        mDeviceChangeBtnThree = (TextView) mView.findViewById(R.id.qimo_device_list_icon_three);
        mExitBtnThree = (TextView) mView.findViewById(R.id.qimo_exit_dlan_icon_three);
    }

    /**
     * Creates the base-class widgets and the three slide-in panels. Each panel gets this
     * controller as its listener, so their callbacks land in the overrides further down.
     */
    private void findCommonView() {
        View mNormalSeek = mView.findViewById(R.id.player_cast_pop_seek);
        mNormalSeekPopWindow = new AbstractDlanController.GestureSeekPopWindow(mNormalSeek);

        View volumePopView = mView.findViewById(R.id.player_cast_pop_volume);
        volumePopWindow = new AbstractDlanController.GestureVolumePopWindow(volumePopView);

        ViewGroup rightPanelAnchor = mView.findViewById(R.id.player_cast_portrait_right_panel_anchor);
        // The right-side controller is built into its anchor with the callback given to the
        // constructor.
        initRightController(rightPanelAnchor, mDlanCallback);

        controlPanelView = mView.findViewById(R.id.qimo_background);

        loadingAnimation = mView.findViewById(R.id.cast_tv_in_lottie);
        transmittingAnimation = mView.findViewById(R.id.cast_tv_out_lottie);
        startingAnimation = mView.findViewById(R.id.lottie_btn_two_to_three);
        playingAnimation = mView.findViewById(R.id.lottie_btn_three_to_two);

        bottomActionView = mView.findViewById(R.id.playControlMainLayout);
        mvpPanelView = mView.findViewById(R.id.player_cast_manual_volume);
        mBuyVipText = mView.findViewById(R.id.qimo_portrait_buy_vip);
        // One PanelInOutController serves both the setting panel and the rate panel, so showing
        // one replaces the other.
        panelInOutController = new PanelInOutController(mActivity, mView);
        devicesListPanel = new CastPortraitDevicesListPanel(mActivity, this,
            hashCode, mActivity.getResources().getDimensionPixelSize(R.dimen.player_cast_port_device_list_max_height));
        mPortraitSettingPanel = new PortraitCastSettingPanel(mActivity, this, hashCode);
        mPortraitCastCodeRate = new PortraitCastCodeRate(mActivity, this, hashCode);

        topStatusBarView = mView.findViewById(R.id.player_cast_portrait_top_area);
        bottomStatusBarView = mView.findViewById(R.id.player_cast_portrait_other_area);
        // rightPanelContainer is the view with id btn_back_on_cast_guide. The click listener
        // treats it as back, and the guides show and hide it together with themselves.
        rightPanelContainer = mView.findViewById(R.id.btn_back_on_cast_guide);
    }

    @Override
    protected void initView() {
        if (mClickListener == null) {
            mClickListener = new PortraitInnerClickListener();
        }
        // The proxy forwards to mNormalSeekPopWindow when present. On show and update it also
        // moves the seek bar and labels, so gesture seeks from the base class keep the bar in
        // step.
        seekPopWindow = new SeekPopWindowProxy() {
            @Override
            public void hide() {
                if (mNormalSeekPopWindow != null && mNormalSeekPopWindow.isShown()) {
                    mNormalSeekPopWindow.hide();
                }
            }

            @Override
            public boolean isShown() {
                return mNormalSeekPopWindow == null ? false : mNormalSeekPopWindow.isShown();
            }

            @Override
            public void show(int progress, int duration, boolean isPlaying) {
                if (mNormalSeekPopWindow != null) {
                    mNormalSeekPopWindow.show(progress, duration, isPlaying);
                }
                UpDateSeekBarProcess(progress, duration);
            }

            @Override
            public void showStopPreviewAnimationAndDismiss() {
                // Portrait has no preview animation, so dismissing just hides.
                hide();
            }

            @Override
            public void update(int progress, int duration, boolean isPlaying) {
                if (mNormalSeekPopWindow != null) {
                    mNormalSeekPopWindow.update(progress, duration, isPlaying);
                }
                UpDateSeekBarProcess(progress, duration);
            }
        };
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Previous progress, updated on every change including programmatic ones, so the next
            // user change can tell which way the thumb moved.
            int lastProgress;

            // 改变
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    DebugLog.d(TAG, "seekbar progress changed");
                    int totalTime = mDataCenter.getShowTotalDuration();
                    // Progress is treated as a percentage. The long cast keeps totalTime *
                    // progress from overflowing int; for example, total 5,400,000 at progress 40
                    // gives 2,160,000.
                    int seekToTime = (int) (((long) totalTime) * progress / 100);
                    // The third argument is true when the thumb moved back from the last recorded
                    // position.
                    seekPopWindow.update(seekToTime, totalTime, progress < lastProgress);
                    currentTimeText.setText(StringUtils.stringForTime(seekToTime));
                }
                lastProgress = progress;
            }

            // 中间触碰seekbar
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The popup opens at the time under the thumb when the drag starts, not yet moved;
                // the third argument is false.
                int totalTime = mDataCenter.getShowTotalDuration();
                int time = (int) (((long) totalTime) * seekBar.getProgress() / 100);
                seekPopWindow.show(time, totalTime, false);
                // The right area is hidden so it does not cover the seek popup.
                hideRightAreaIfShowing();
                Message message = new Message();
                message.arg1 = 1;
                message.what = MSG_UPDATE_PROGRESS;
                // Starts the grow chain at frame 1 after 60 ms.
                mThumbHandler.sendMessageDelayed(message, 1 * 60);
            }

            // 离开seekbar之后
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The popup is hidden before seeking. The seek itself is sent only on release,
                // never during the drag.
                hideSeekPopWindow();
                DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null,
                    DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", null, "cast_f_seek_bar");
                // Converts the final percentage to a time and asks the listener to seek there.
                onSeekBarProgress(seekBar.getProgress());
                Message message = new Message();
                message.arg1 = 4;
                message.what = 1;
                // Starts the shrink chain at frame 4 with what 1, returning the thumb to its
                // normal drawable.
                mThumbHandler.sendMessageDelayed(message, 1 * 60);
            }
        });
        mVolumeUp.setOnClickListener(mClickListener);
        mVolumeDown.setOnClickListener(mClickListener);
        mDeviceChangeBtnTwo.setOnClickListener(mClickListener);
        mExitBtnTwo.setOnClickListener(mClickListener);
        mDeviceChangeBtnThree.setOnClickListener(mClickListener);
        mExitBtnThree.setOnClickListener(mClickListener);
        castStatusText.setOnClickListener(mClickListener);
        // Touches on the status text also go to onTouchEvent for double-tap detection. Returning
        // false lets its click listener still fire.
        castStatusText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEvent(event);
                return false;
            }
        });
        mBack.setOnClickListener(mClickListener);
        mChangeToLand.setOnClickListener(mClickListener);
        mPause.setOnClickListener(mClickListener);
        mRateChangeBtn.setOnClickListener(mClickListener);
        mBuyVipText.setOnClickListener(mClickListener);
        mSettingBtn.setOnClickListener(mClickListener);
        rightPanelContainer.setOnClickListener(mClickListener);

        // Sets the pause button's look and tag from the data center's current state.
        updatePlayState(mDataCenter.getmCurrentVideoState());
        adjustTranslucentStatusBarUI();
        // Must run before any thumb message arrives; see setSeekBarWeakReference.
        mThumbHandler.setSeekBarWeakReference(progressBar);
    }

    /**
     * Toggles playback from the pause button's tag. Tag 0, set by doPlay or by playing state 2,
     * goes to doPause. Tag 1, set by doPause or by paused state 1, goes to doPlay. A missing or
     * non-Integer tag changes nothing, but the base onPause still runs whenever the guard lets the
     * tap through.
     */
    private void playOrPause() {
        // Taps are ignored without a listener, while castState is 3 or -1 (the states exitDLAN
        // passes to updateCastState during and after exit), and when the listener reports the
        // device cannot be operated.
        if (controllerListener == null || castState == 3
            || castState == -1 || !controllerListener.isOperateDevice()) {
            return;
        }
        if (mPause != null && mPause.getTag() != null && mPause.getTag() instanceof Integer) {
            if (((Integer) mPause.getTag()).intValue() == 0) {
                doPause();
            } else if (((Integer) mPause.getTag()).intValue() == 1) {
                doPlay();
            }
        }
        onPause();
    }

    /**
     * Registers voice commands under action keys. Each handler calls the same method as the
     * matching button; play and pause are followed by onPause, as in playOrPause.
     */
    public void bindAIVoice() {
        DlnaVoiceUtil.bindCommandByAction("dlna_device_change", new IAIVoiceAction() {
            @Override
            public void execute(String data) {
                changeDevice();
            }
        });
        DlnaVoiceUtil.bindCommandByAction("dlna_exit", new IAIVoiceAction() {
            @Override
            public void execute(String data) {
                exitDLAN();
            }
        });
        DlnaVoiceUtil.bindCommandByAction("volume_up", new IAIVoiceAction() {
            @Override
            public void execute(String data) {
                volumeUp();
            }
        });
        DlnaVoiceUtil.bindCommandByAction("volume_down", new IAIVoiceAction() {
            @Override
            public void execute(String data) {
                volumeDown();
            }
        });
        DlnaVoiceUtil.bindCommandByAction("fullscreen", new IAIVoiceAction() {
            @Override
            public void execute(String data) {
                changeFullscreen();
            }
        });
        DlnaVoiceUtil.bindCommandByAction("play", new IAIVoiceAction() {
            @Override
            public void execute(String data) {
                doPlay();
                onPause();
            }
        });
        DlnaVoiceUtil.bindCommandByAction("pause", new IAIVoiceAction() {
            @Override
            public void execute(String data) {
                doPause();
                onPause();
            }
        });
    }

    public void unbindAIVoice() {
        DlnaVoiceUtil.unBindCommandByAction("dlna_device_change");
        DlnaVoiceUtil.unBindCommandByAction("dlna_exit");
        DlnaVoiceUtil.unBindCommandByAction("dlna_exit");
        DlnaVoiceUtil.unBindCommandByAction("volume_up");
        DlnaVoiceUtil.unBindCommandByAction("volume_down");
        DlnaVoiceUtil.unBindCommandByAction("fullscreen");
        DlnaVoiceUtil.unBindCommandByAction("play");
        DlnaVoiceUtil.unBindCommandByAction("pause");
    }

    /**
     * Switches without animation.
     */
    private void switchBtn(boolean isToThreeBtn) {
        switchBtn(isToThreeBtn, false);
    }

    /**
     * Shows the three-button group (with rate) or the two-button group. A request is dropped while
     * the same direction is animating, or when the source group is hidden and the target already
     * visible. With animation, both groups are hidden during the transition and the target appears
     * in onAnimationEnd. Without animation, visibility flips at once and both transition views are
     * hidden.
     */
    private void switchBtn(boolean isToThreeBtn, boolean isWithAnim) {
        if (isToThreeBtn) {
            if (isTwoToThreeIng == true) {
                return;
            }
            // If both groups are GONE, as midway through the opposite animation, this check does
            // not return and the switch goes ahead.
            if (mTwoBtnInCenter.getVisibility() != View.VISIBLE && mThreeBtnInCenter.getVisibility() == View.VISIBLE) {
                return;
            }
            if (isWithAnim) {
                // Rewinds to frame 0 so the transition always plays from its start.
                startingAnimation.setProgress(0.0f);
                startingAnimation.setVisibility(View.VISIBLE);
                mThreeBtnInCenter.setVisibility(View.GONE);
                mTwoBtnInCenter.setVisibility(View.GONE);
                startingAnimation.playAnimation();
                isTwoToThreeIng = true;
                startingAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The reverse animation is left visible at frame 0, ready for the next
                        // three-to-two switch.
                        mThreeBtnInCenter.setVisibility(View.VISIBLE);
                        playingAnimation.setProgress(0.0f);
                        playingAnimation.setVisibility(View.VISIBLE);
                        startingAnimation.setVisibility(View.GONE);
                        // The listener removes itself so it fires only for this run and does not
                        // stack on later plays.
                        startingAnimation.removeAnimatorListener(this);
                        isTwoToThreeIng = false;
                    }
                });
            } else {
                mTwoBtnInCenter.setVisibility(View.GONE);
                mThreeBtnInCenter.setVisibility(View.VISIBLE);
                // Without animation, the reverse view is still rewound so a later animated switch
                // starts cleanly.
                playingAnimation.setProgress(0.0f);
                playingAnimation.setVisibility(View.GONE);
                startingAnimation.setVisibility(View.GONE);
            }
        } else {
            if (isThreeToTwoIng == true) {
                return;
            }
            if (mThreeBtnInCenter.getVisibility() != View.VISIBLE && mTwoBtnInCenter.getVisibility() == View.VISIBLE) {
                return;
            }
            if (isWithAnim) {
                playingAnimation.setProgress(0.0f);
                playingAnimation.setVisibility(View.VISIBLE);
                mTwoBtnInCenter.setVisibility(View.GONE);
                mThreeBtnInCenter.setVisibility(View.GONE);
                playingAnimation.playAnimation();
                isThreeToTwoIng = true;
                playingAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Mirror of the two-to-three end: the forward animation is left at frame 0
                        // for the next switch.
                        mTwoBtnInCenter.setVisibility(View.VISIBLE);
                        startingAnimation.setProgress(0.0f);
                        startingAnimation.setVisibility(View.VISIBLE);
                        playingAnimation.setVisibility(View.GONE);
                        playingAnimation.removeAnimatorListener(this);
                        isThreeToTwoIng = false;
                    }
                });
            } else {
                mTwoBtnInCenter.setVisibility(View.VISIBLE);
                mThreeBtnInCenter.setVisibility(View.GONE);
                startingAnimation.setProgress(0.0f);
                startingAnimation.setVisibility(View.GONE);
                playingAnimation.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void showCodeRatePanel() {
        showCodeRatePanel2();
    }

    /**
     * Sets pause-button and progress visibility and earphone availability from the device kind.
     * For protocol 0, an old TV or box hides pause and progress and leaves earphone untouched. Any
     * other old device also hides them but enables earphone. A new device shows pause and enables
     * earphone. Any other protocol disables earphone and leaves the widgets as they are.
     */
    private void oldDeviceHideUI() {
        if (controllerListener == null) {
            return;
        }
        DebugLog.d(TAG, "oldDeviceHideUI # newtype = ", controllerListener.isNewDevice());
        if (mDataCenter.isWhichProtocal() == 0) {
            if (!controllerListener.isNewDevice() && (controllerListener.isBox() || controllerListener.isTV())) {
                DebugLog.w(TAG, "the device is old TV or BOX!!");
                mPause.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                currentTimeText.setVisibility(View.GONE);
                progressBar.setVisibility(View.INVISIBLE);
            } else if (!controllerListener.isNewDevice()) {
                DebugLog.d(TAG, "old device not tv or box!");
                mPause.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                currentTimeText.setVisibility(View.GONE);
                progressBar.setVisibility(View.INVISIBLE);
                updateEarphoneState(true);
            } else if (controllerListener.isNewDevice()) {
                DebugLog.d(TAG, "new device!");
                mPause.setVisibility(View.VISIBLE);
                updateEarphoneState(true);
            }
        } else {
            updateEarphoneState(false);
        }
    }

    /**
     * When shown, refreshes widgets and cast UI and asks the listener to refresh the video or
     * state UI; the show pingback goes out once per show cycle.
     */
    private void showController(boolean isShow) {
        DebugLog.d(TAG, "showController # Visibility bShow = ", isShow);
        showBrightnessTipBrief(isShow ? View.VISIBLE : View.INVISIBLE, "showController");
        if (isShow) {
            if (seekbarhandler != null) {
                seekbarhandler.removeMessages(MSG_HIDE_CONTROLER_PANEL);
                seekbarhandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLER_PANEL, 2000);
            }
            updateWidgetsStatus();
            refreshCastUiState();
            if (controllerListener != null) {
                // Icon play takes priority. onUpdateVideo runs instead of the state-UI refresh,
                // and the need-update flag stays set for a later show.
                if (mDataCenter.isIconPlay()) {
                    controllerListener.onUpdateVideo();
                } else if (controllerListener.iSNeedUpdateStateUI()) {
                    DebugLog.d(TAG, "to update video msg masstive");
                    controllerListener.onUpdateStateUI();
                    // The flag is cleared so one request triggers one state-UI refresh.
                    controllerListener.setNeedUpdateStateUI(false);
                }
            }
        }
        if (!isSendShowPingback && isShow) {
            // 控制面板show，打点
            DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 22, null, "cast_h_control", null, null);
            isSendShowPingback = true;
        } else if (!isShow) {
            isSendShowPingback = false;
        }
    }

    private void showPortraitSettingView() {
        showSettingPanel();
    }

    /**
     * Shows or hides the hardware volume-key hint together with rightPanelContainer. Showing sets
     * the HTML text, lets any touch on it dismiss it, and queues MSG_HIDE_GUID_KEY_VOLUME to hide
     * it after 3000 ms if no touch comes first.
     */
    private void showOrHideKeyVolumeGuid(boolean isShow) {
        if (isShow) {
            mGuidKeyVolume.setVisibility(View.VISIBLE);
            rightPanelContainer.setVisibility(View.VISIBLE);
            if (mActivity != null) {
                mGuidKeyVolume.setText(Html.fromHtml(mActivity.getString(R.string.dlan_hard_volume_key_guid)));
            }
            mGuidKeyVolume.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showOrHideKeyVolumeGuid(false);
                    // Returning true consumes the touch so it does not reach views below.
                    return true;
                }
            });
            seekbarhandler.sendEmptyMessageDelayed(MSG_HIDE_GUID_KEY_VOLUME, 3000);
        } else {
            mGuidKeyVolume.setVisibility(View.GONE);
            rightPanelContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Opening inflates the stub only once. After inflate the stub leaves the hierarchy, getParent
     * returns null, and later calls reuse mGuideView. Closing hides the guide and, while the
     * first-use preference is still true, chains into the volume-key hint.
     */
    public void showGuide(boolean open) {
        if (open) {
            if (mGuidStub != null && mGuidStub.getParent() != null) {
                mGuideView = mGuidStub.inflate();
            }
            if (null != mGuideView) {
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
            final Context context = QyContext.sAppContext;
            // Runs on every close, including the delayed close posted by onDevicesPanelDismiss,
            // even if the guide was never inflated. Writing false makes the hint a one-time event.
            if (SharedPreferencesFactory.get(context, "FIRST_USE_QIMO_KEY_VOLUME_GUID", true)) {
                showOrHideKeyVolumeGuid(true);
                SharedPreferencesFactory.set(context, "FIRST_USE_QIMO_KEY_VOLUME_GUID", false);
            }
        }
    }

    @Override
    protected void onEarphoneEnabled() {
        if (!earphoneAvailable) {
            return;
        }
        // The null check on mEarphoneGuideView keeps a second call from inflating or rewiring it
        // again.
        if (mEarphoneGuideStub != null && mEarphoneGuideStub.getParent() != null && mEarphoneGuideView == null) {
            mEarphoneGuideView = mEarphoneGuideStub.inflate().findViewById(R.id.player_cast_earphone_guide);
            mEarphoneGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onEarphoneStateUpdated(true);
                }
            });
        }

        if (mEarphoneGuideView != null && SharedPreferencesFactory.get(QyContext.sAppContext, SP_KEY_CAST_EARPHONE_GUIDE, true, "qiyi_video_sp") && castState == 2) {
            mEarphoneGuideView.postDelayed(mShowEarphoneGuide, 1000);
        }
    }

    @Override
    protected void onEarphoneStateUpdated(final boolean needsAnim) {
        // Hides a visible earphone guide, with the bubble animation or at once; taps use the
        // animation and release does not.
        if (mEarphoneGuideView != null && mEarphoneGuideView.getVisibility() == View.VISIBLE) {
            if (needsAnim) {
                PlayerAnimationUtils.hideBubble(mEarphoneGuideView, 1, 0.83f, 1, 0f);
            } else {
                mEarphoneGuideView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rechecks the view, castState 2 and the preference when it fires, because they can change
     * during the delay. It also needs the right area hidden so the bubble does not overlap it. The
     * preference is cleared before showing, so the bubble appears only once.
     */
    private Runnable mShowEarphoneGuide = new Runnable() {
        @Override
        public void run() {
            if (mEarphoneGuideView != null && castState == 2 && SharedPreferencesFactory.get(QyContext.sAppContext, SP_KEY_CAST_EARPHONE_GUIDE, true, "qiyi_video_sp") && isRightAreaHidden()) {
                SharedPreferencesFactory.set(QyContext.sAppContext, SP_KEY_CAST_EARPHONE_GUIDE, false, "qiyi_video_sp");
                PlayerAnimationUtils.showBubble(mEarphoneGuideView, 1, 0.83f, 1, 0f);
            }
        }
    };

    @Override
    public boolean canPlaySpeed() {
        // Without a listener, playback speed is reported as unavailable.
        return controllerListener == null ? false : controllerListener.canPlaySpeed();
    }

    @Override
    public boolean getEarphoneEnabled() {
        return earphoneAvailable;
    }

    @Override
    public void forceEarphoneSync() {
        onSyncEarphoneRequest();
    }
    /**
     * Only in cast mode: makes a hidden parent visible again while the activity is in portrait,
     * then resumes the position poll one second later.
     */
    public void onActivityResume() {
        if (mDataCenter.isDlanModel()) {
            if (mParent != null && mParent.getVisibility() != View.VISIBLE) {
                if (!DlanScreenCompat.isLandScape(mActivity)) {
                    mParent.setVisibility(View.VISIBLE);
                }
            }
            isthreadrun = true;
            if (seekbarhandler != null) {
                seekbarhandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
            }
        }
    }

    /**
     * Asks the listener for the cast position on each poll tick; any return value is ignored here.
     */
    public void SeekBarUpdateFromQimo() {
        if (controllerListener != null) {
            controllerListener.getCastVideoPosition();
        }
    }

    /**
     * Moves the bar and both labels to a position. A current time past the total, or a zero total,
     * is ignored. For example, current 30,000 of total 120,000 gives 100 * 30,000 / 120,000 = 25.
     * The long arithmetic keeps the product from overflowing before the int casts.
     */
    public void UpDateSeekBarProcess(long currentTime, long totalTime) {
        DebugLog.d(TAG, "SeekBarUpdateFromQimo current time: ", currentTime, "  totaltime: ", totalTime);
        if (currentTime > totalTime || totalTime == 0) {
            return;
        }
        long progress = 100 * currentTime / totalTime;
        if (progressBar != null) {
            DebugLog.d(TAG, "current progress is ", progress, "");
            progressBar.setProgress((int) progress);
        }
        if (currentTimeText != null) {
            DebugLog.d(TAG, "current time is ", StringUtils.stringForTime((int) currentTime));
            currentTimeText.setText(StringUtils.stringForTime((int) currentTime));
        }
        if (durationText != null) {
            DebugLog.d(TAG, "total time is ", StringUtils.stringForTime((int) totalTime));
            durationText.setText(StringUtils.stringForTime((int) totalTime));
        }
    }

    /**
     * Sends each registered view to its action by id. Nothing responds without a listener or while
     * castState is 3 or -1, during or after exitDLAN.
     */
    private class PortraitInnerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (controllerListener == null || castState == 3
                || castState == -1) {
                return;
            }
            if (v.getId() == R.id.portrait_volume_up) {
                volumeUp();
            } else if (v.getId() == R.id.portrait_volume_down) {
                volumeDown();
            } else if (v.getId() == R.id.qimo_device_list_icon_two || v.getId() == R.id.qimo_device_list_icon_three) {
                changeDevice();
            } else if (v.getId() == R.id.back || v.getId() == R.id.btn_back_on_cast_guide) {
                // Back also clears the icon-play and push-assistant flags and re-arms the
                // disconnect pingback.
                controllerListener.onBack(false);
                mDataCenter.setIconPlay(false);
                mDataCenter.setIsPushAsistant(false);
                hasSend = false;
            } else if (v.getId() == R.id.btn_tolandscape) {
                changeFullscreen();
            } else if (v.getId() == R.id.btn_pause) {
                playOrPause();
            } else if (v.getId() == R.id.qimo_rate_dlan_icon_three) {
                // The rate panel opens only when the listener says the device can be operated.
                boolean res = controllerListener.isOperateDevice();
                if (res == false) {
                    return;
                }
                showCodeRatePanel();
                DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null,
                    DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", null, "cast_h_cc");
            } else if (v.getId() == R.id.qimo_exit_dlan_icon_two || v.getId() == R.id.qimo_exit_dlan_icon_three) {
                exitDLAN();
            } else if (v.getId() == R.id.qimo_portrait_buy_vip) {
                onBuyVipPanel();
                DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null,
                    DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", null, "cast_buy_vip");
            } else if (v.getId() == R.id.dlan_portrait_btn_setting) {
                showPortraitSettingView();
                DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null,
                    DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", null, "cast_more");
            }
        }
    }

    /**
     * Volume up and down share the base helper and send the same pingback label.
     */
    private void volumeUp() {
        if (controllerListener == null || castState == 3
            || castState == -1) {
            return;
        }
        adjustVolumeAndShowTips(true);
        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null,
            DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", null, "cast_yl");
    }

    private void volumeDown() {
        if (controllerListener == null || castState == 3
            || castState == -1) {
            return;
        }
        adjustVolumeAndShowTips(false);
        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null,
            DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", null, "cast_yl");
    }

    /**
     * Opens the device list. Clearing hasSend lets a later disconnect send the failure pingback
     * again.
     */
    public void changeDevice() {
        showDeviceListPanel(false);
        hasSend = false;
        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null,
            DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", null, "cast_h_switch_trigger");
    }

    /**
     * Asks DlanScreenCompat to switch to fullscreen. The pingback always uses the portrait control
     * label, since this runs from the portrait panel.
     */
    private void changeFullscreen() {
        if (controllerListener == null || castState == 3
            || castState == -1) {
            return;
        }
        DlanScreenCompat.changeScreen(mActivity, true);
        hasSend = false;
        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null,
            "cast_h_control", null, "cast_h_fullscreen");
    }

    /**
     * Gives the button the paused look with tag 1, so the next playOrPause tap goes to doPlay.
     */
    public void doPause() {
        if (controllerListener == null || castState == 3
            || castState == -1 || controllerListener.isOperateDevice()) {
            return;
        }
        mPause.setSelected(true);
        mPause.setTag(Integer.valueOf(1));
        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null,
            DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", null, "cast_f_resume");
    }

    /**
     * Gives the button the playing look with tag 0, so the next tap goes to doPause. It is skipped
     * when the listener says the device cannot be operated.
     */
    public void doPlay() {
        if (controllerListener == null || castState == 3
            || castState == -1 || !controllerListener.isOperateDevice()) {
            return;
        }
        mPause.setSelected(false);
        mPause.setTag(Integer.valueOf(0));
        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null,
            DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", null, "cast_f_pause");
    }

    /**
     * Sends the connection-failure pingback once per latch. hasSend is false on entry, so the XOR
     * sets it to true until back, device change or fullscreen clears it.
     */
    public void onDisConnentService() {
        DebugLog.d(TAG, "service disconnect and show connect failed !");
        if (!hasSend) {
            DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 22, null,
                DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", null, "cast_f_fail");
            hasSend = hasSend ^ true;
        }
    }

    /**
     * Shows or hides the time labels and seek bar and sets seekDisabled. Protocol 0 with an old
     * device returns early and keeps the hidden state from oldDeviceHideUI. A total of zero or
     * less hides seeking. Content type "3" on a protocol other than 0 also hides it. Otherwise
     * seeking is shown and enabled.
     */
    private void onHideSeekProgress() {
        if (mDataCenter.isWhichProtocal() == 0 && !controllerListener.isNewDevice()) {
            return;
        }
        Qimo qimo = mDataCenter.getCurrentDlanVideo();
        // A missing video counts as an empty type, which never matches "3".
        String vtype = qimo == null ? "" : qimo.getCtype();
        if (mDataCenter.getShowTotalDuration() <= 0) {
            durationText.setVisibility(View.INVISIBLE);
            currentTimeText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            seekDisabled = true;
            DebugLog.d(TAG, "hide seek operate total time = ", mDataCenter.getShowTotalDuration(), "");
        } else {
            if (vtype != null && vtype.equals("3") && mDataCenter.isWhichProtocal() != 0) {
                durationText.setVisibility(View.INVISIBLE);
                currentTimeText.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                seekDisabled = true;
                DebugLog.d(TAG, "hide seek operate ctype = 3");
            } else {
                durationText.setVisibility(View.VISIBLE);
                currentTimeText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                seekDisabled = false;
                DebugLog.d(TAG, "set seek operate visible");
            }
        }
    }

    /**
     * Turns a 0 to 100 percentage into a time and seeks. Because totalTime is long, the product is
     * long: progress 50 of total 3,000,000 gives 1,500,000. The seek is sent only for a positive
     * total. The label updates either way and shows 0 when the total is 0.
     */
    private void onSeekBarProgress(int progress) {
        long totalTime = mDataCenter.getShowTotalDuration();
        long currentVideoTime = progress * totalTime / 100;
        if (controllerListener != null && totalTime > 0) {
            controllerListener.seekAccurate_V2((int) currentVideoTime);
        }
        currentTimeText.setText(StringUtils.stringForTime((int) currentVideoTime));
        DebugLog.d(TAG, "SeekBar progress: ", progress, "  seektotime: ", currentVideoTime);

    }

    /**
     * Shows the current video's rate name on the rate button. With no video, -1 is passed as the
     * rate, and an empty name leaves the old text.
     */
    private void updateCurrentRate() {
        Qimo video = mDataCenter.getCurrentDlanVideo();
        int rate = -1;
        if (video != null) {
            rate = video.getResolution();
        }
        String rateName = mDataCenter.getRateName(rate, false);
        DebugLog.d(TAG, "updateCurrentRate # current rate is ", rateName, " mBtn = ", mRateChangeBtn != null);
        if (!StringUtils.isEmpty(rateName) && mRateChangeBtn != null) {
            mRateChangeBtn.setText(rateName);
            DebugLog.d(TAG, "updateCurrentRate # current rate is ", rateName);
        }
    }

    /**
     * Shows the connected device's truncated name. With no device but a live service it shows a
     * generic TV name from resources; otherwise the text is left as it was.
     */
    private void updateDeviceName() {
        if (controllerListener == null) {
            return;
        }
        QimoDevicesDesc deviceDesc = controllerListener.getConnectedDev();
        if (deviceDesc != null) {
            mChangeTv.setText(truncateTitle(deviceDesc.name));
        } else if (mActivity != null && !controllerListener.isQimoServiceNull()) {
            DebugLog.d(TAG, "update dev name tv");
            mChangeTv.setText(mActivity.getString(ResourcesTool.getResourceIdForString("player_qimo_dlan_tv_name")));
        }
    }

    /**
     * Sets the bar and current-time label from the data center. Progress stays 0 unless 0 <=
     * current <= total and total is not 0; for example, 45,000 of 180,000 gives 25. A negative
     * current time leaves the label unchanged.
     */
    private void updatePlayProgress() {
        int currentTime = mDataCenter.getCurrentPlayTime();
        int totalTime = mDataCenter.getShowTotalDuration();
        int progress = 0;
        if (currentTime <= totalTime && currentTime >= 0 && totalTime != 0) {
            progress = (currentTime * 100) / totalTime;
        }
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (currentTime >= 0 && currentTimeText != null) {
            currentTimeText.setText(StringUtils.stringForTime(currentTime));
        }
    }

    /**
     * State 1 gives the paused look with tag 1, state 2 the playing look with tag 0. Both make the
     * button visible and notify the base class. Other states leave the button as it is.
     */
    private void updatePlayState(int playState) {
        if (mPause != null) {
            if (playState == 1) {
                DebugLog.d(TAG, "show paused icon");
                mPause.setSelected(true);
                mPause.setTag(Integer.valueOf(1));
                mPause.setVisibility(View.VISIBLE);
                updatePlayPauseState(TAG, "updatePlayState", true);
            } else if (playState == 2) {
                DebugLog.d(TAG, "show playing icon");
                mPause.setSelected(false);
                mPause.setTag(Integer.valueOf(0));
                mPause.setVisibility(View.VISIBLE);
                updatePlayPauseState(TAG, "updatePlayState", false);
            }
        }
    }

    /**
     * Runs device-dependent visibility first, then rate, device name, the connection tip and
     * progress.
     */
    private void updateWidgetsStatus() {
        oldDeviceHideUI();
        updateCurrentRate();
        updateDeviceName();
        onConStausChanged(mDataCenter.isGoodConnStats());
        updatePlayProgress();
    }

    /**
     * The weak-connection tip is visible only while the connection is not good; nothing changes
     * once the activity is gone.
     */
    public void onConStausChanged(boolean goodConnStats) {
        if (mConStateTip != null) {
            if (mActivity == null) {
                return;
            }
            mConStateTip.setVisibility(goodConnStats ? View.GONE : View.VISIBLE);
        }
    }

    public void onExitQimoPlay() {
        onInterruptSeekUpdate();
    }

    /**
     * Stops the poll: clearing isthreadrun stops rescheduling, and the queued tick is removed.
     */
    public void onInterruptSeekUpdate() {
        isthreadrun = false;
        if (seekbarhandler != null) {
            seekbarhandler.removeMessages(MSG_UPDATE_PROGRESS);
            DebugLog.d(TAG, "onInterruptSeekUpdate");
        }
    }

    /**
     * Restarts the poll with an immediate tick. Removing first keeps a single chain.
     */
    public void onRestartSeekUpdate() {
        isthreadrun = true;
        if (seekbarhandler != null) {
            seekbarhandler.removeMessages(MSG_UPDATE_PROGRESS);
            seekbarhandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 0);
            DebugLog.d(TAG, "onRestartSeekUpdate");
        }
    }

    /**
     * Clears every message code seekbarhandler handles or receives, so no queued poll or hide runs
     * after release.
     */
    private void onRemoveHandlerMsg() {
        if (seekbarhandler != null) {
            seekbarhandler.removeMessages(MSG_UPDATE_PROGRESS);
            seekbarhandler.removeMessages(MSG_HIDE_CONTROLER_PANEL);
            seekbarhandler.removeMessages(MSG_HIDE_GUID_PANEL);
            seekbarhandler.removeMessages(MSG_HIDE_GUID_KEY_VOLUME);
        }
    }

    /**
     * Exits casting with a slide-up. While the panel slides, orientation changes are blocked and
     * castState 3 stops the other controls. When the animation ends, the listener exits, the state
     * becomes -1 and orientation is unlocked.
     */
    public void exitDLAN() {
        if (controllerListener == null || castState == 3
            || castState == -1) {
            return;
        }
        DebugLog.d(TAG, "click port exit qimo!");
        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null,
            DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", null, "cast_h_quit");
        DlanPlayerUtils.setUnAllowChangeOritention(hashCode, true);
        updateCastState(3);
        slideControlPanelUp(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs only after the slide finishes, so the panel stays until the exit is
                // committed.
                controllerListener.onExitDlan();
                updateCastState(-1);
                DlanPlayerUtils.setUnAllowChangeOritention(hashCode, false);
            }
        });
    }

    @Override
    public boolean onKeyBackEvent() {
        DebugLog.d(TAG, "PanelPortraitDlanPlayController ket back!");
        return super.onKeyBackEvent();
    }

    @Override
    public void onServiceConnectSucc() {
        super.onServiceConnectSucc();
    }

    @Override
    public void showConnectFailed() {
        super.showConnectFailed();
        showBrightnessTipBrief(View.INVISIBLE, "connectFailed");
        showMvTipBrief(View.INVISIBLE, "connectFailed");
        updateEarphoneState(false);
        showSetting();
        updateDeviceName();
        onUpdateQimoPanelTips(mActivity.getString(R.string.dlan_play_change_tv), R.string.dlan_service_conn_fail, null, true);
        switchBtn(false);
        showDanmaku(false);
    }

    @Override
    public void showStarting() {
        super.showStarting();
        onHideSeekProgress();
        setBuyVipVisible(false);
        showBrightnessTipBrief(View.INVISIBLE, "starting");
        showMvTipBrief(View.INVISIBLE, "starting");
        switchBtn(false, false);
        castStatusText.setText(mActivity.getString(R.string.dlan_play_state_starting, ""));
        slideControlPanelDown();
    }

    @Override
    public void showTransitioned() {
        super.showTransitioned();
        onUpdateQimoPanelTips(mActivity.getString(R.string.dlan_play_change_tv), R.string.dlan_play_state_starting, null, true);
        showBrightnessTipBrief(View.INVISIBLE, "transitioned");
        showMvTipBrief(View.INVISIBLE, "transitioned");
        updateEarphoneState(false);
        showSetting();
        // From states 0 or 1 the layout is left as it is; from other states it collapses to two
        // buttons without animation.
        if (previousCastState != 0 && previousCastState != 1) {
            switchBtn(false);
        }
        slideControlPanelDown();
        showDanmaku(false);
    }

    @Override
    public void showFinished() {
        super.showFinished();
        onUpdateQimoPanelTips(mActivity.getString(R.string.dlan_play_change_tv), R.string.dlan_play_state_finish, null, true);
        showBrightnessTipBrief(View.INVISIBLE, "finished");
        showMvTipBrief(View.INVISIBLE, "finished");
        updateEarphoneState(false);
        showSetting();
        switchBtn(false);
        showDanmaku(false);
    }

    @Override
    public void showUnConnected() {
        super.showUnConnected();
        onUpdateQimoPanelTips(mActivity.getString(R.string.dlan_play_change_tv), R.string.dlan_play_disconnent, null, true);
        showBrightnessTipBrief(View.INVISIBLE, "unconnected");
        showMvTipBrief(View.INVISIBLE, "unconnected");
        updateEarphoneState(false);
        showSetting();
        updateDeviceName();
        setBuyVipVisible(false);
        switchBtn(false);
        showDanmaku(false);
    }

    @Override
    public void showPlayingOrPaused(boolean updateTips) {
        super.showPlayingOrPaused(updateTips);
        updatePlayState(mDataCenter.getmCurrentVideoState());
        setBuyVipVisible(mDataCenter.isNeedPurchase());
        DebugLog.d(TAG, "showPlayingOrPaused #");
        showBrightnessTipBrief(View.VISIBLE, "showPlayingOrPaused # right view gone");
        showMvTipBrief(View.VISIBLE, "showPlayingOrPaused # right view gone");
        updateEarphoneState(true);
        showSetting();
        onHideSeekProgress();
        updateCurrentRate();
        updateDeviceName();
        if (durationText != null) {
            DebugLog.d(TAG, "total play time is ", mDataCenter.getShowTotalDuration(), "");
            durationText.setText(StringUtils.stringForTime(mDataCenter.getShowTotalDuration()));
        }
        switchBtn(true);
        if (mPortraitSettingPanel != null) {
            mPortraitSettingPanel.updateDolbyUi();
            mPortraitSettingPanel.updateSpeedUi();
            mPortraitSettingPanel.updateAudioTrackUi();
        }
        if (updateTips) {
            onUpdateQimoPanelTips(mActivity.getString(R.string.dlan_play_change_tv), R.string.dlan_play_state_push_succ, null, true);
        }
        showDanmaku(true);
    }

    /**
     * The setting button shows when earphone or Dolby is available. If it becomes hidden while the
     * setting panel is open, the panel is cancelled so it is not left without its button.
     */
    private void showSetting() {
        if (mPortraitSettingPanel != null) {
            if (earphoneAvailable == true || mPortraitSettingPanel.getDolbyAvailable() == true) {
                mSettingBtn.setVisibility(View.VISIBLE);
            } else {
                mSettingBtn.setVisibility(View.INVISIBLE);
            }
            if ((mSettingBtn.getVisibility() == View.INVISIBLE
                || mSettingBtn.getVisibility() == View.GONE) && mPortraitSettingPanel.isShow()) {
                mPortraitSettingPanel.onCancel();
            }
        }
    }

    @Override
    public void showCastFailed() {
        super.showCastFailed();
        showSetting();
        switchBtn(false);
        showDanmaku(false);
    }

    @Override
    public void showDanmaku(boolean needShow) {
        if (mPortraitSettingPanel != null) {
            mPortraitSettingPanel.updateDanmakuIcon(mDataCenter.getDanmaState(), needShow);
        }
    }

    @Override
    public void updateEarPhoneSwitch(boolean switchOn) {
        if (mPortraitSettingPanel != null) {
            mPortraitSettingPanel.updateEarphoneSwitch(switchOn);
        }
    }

    @Override
    protected void onEarphoneTurningStatus(int status) {
        if (status == 0 && mPortraitSettingPanel != null) {
            mPortraitSettingPanel.updateEarphoneLayout(earphoneAvailable);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controllerListener != null && !controllerListener.isOperateDevice() && event.getAction() != MotionEvent.ACTION_UP) {
            DebugLog.d(TAG, "Ignorge touch portrait! state = ", mDataCenter.getmCurrentVideoState(), "");
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            long now = System.currentTimeMillis();
            if (now - lastclick < 500) {
                DebugLog.d(TAG, "onTouchEvent second click  then pause");
                onPause();
                lastclick = 0;
            } else {
                lastclick = now;
            }
        }
        // Accepted events, including double taps, still reach the base class's gesture handling.
        return super.onTouchEvent(event);
    }

    /**
     * Opens the settings panel through the shared in/out controller.
     */
    protected void showSettingPanel() {
        if (panelInOutController != null && mPortraitSettingPanel != null) {
            panelInOutController.showPanel(mPortraitSettingPanel);
        }
    }

    protected void showCodeRatePanel2() {
        if (panelInOutController != null && mPortraitSettingPanel != null) {
            // setRate runs before the panel is shown, so the panel opens with the current rate.
            mPortraitCastCodeRate.setRate();
            panelInOutController.showPanel(mPortraitCastCodeRate);
        }
    }

    @Override
    public void onPanelCancel() {
        // Any panel cancel hides whatever panelInOutController is showing.
        if (panelInOutController != null) {
            panelInOutController.hidePanel();
        }
    }

    @Override
    public void doChooseACodeRate(int rate) {
        // The panel is hidden before the rate change is sent to the listener.
        if (panelInOutController != null) {
            panelInOutController.hidePanel();
        }
        if (controllerListener != null) {
            controllerListener.onChangeRate(rate);
        }
        DebugLog.d(TAG, "onRateItemSelected send rate to TV rate=", rate, "");

    }

    @Override
    public void refreshControlPanelDueToDeviceChanged() {
        DebugLog.d(TAG, "refreshControlPanelDueToDeviceChanged, portrait notify device has changed!");
        // Only a visible panel refreshes here; a hidden one catches up through updateWidgetsStatus
        // the next time showController runs.
        if (isShow()) {
            oldDeviceHideUI();
            updateDeviceName();
            super.refreshControlPanelDueToDeviceChanged();
        }
    }

    /**
     * Writes the status text from tipsRes, formatted with an empty argument and rendered as HTML.
     * Only tipsRes is read. A missing listener, activity or status view skips the update.
     */
    public void onUpdateQimoPanelTips(String changeBtn, int tipsRes, String tipsStr, boolean isToShow) {
        if (controllerListener == null) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        String tips = mActivity.getString(tipsRes, "");
        DebugLog.d(TAG, "show panel tips : ", tips);
        if (castStatusText == null) {
            return;
        }
        if (tipsRes != -1) {
            castStatusText.setText(Html.fromHtml(tips));
        }
    }

    @Override
    public void onVideoPushBack(Qimo video, boolean result, int errorCode) {

        DebugLog.d(TAG, "onVideoPushBack result= ", result, " ; errorCode is ", errorCode);
        if (video == null) {
            return;
        }
        if (castStatusText == null) {
            return;
        }
        if (mActivity == null) {
            return;
        }

        DebugLog.d(TAG, "onVideoPushBack # ");
        if (result) {
            DebugLog.d(TAG, "push callback ok and refsh tips!");
        } else {
            DlnaCastErrorCode.determineFailedDescription(mActivity, errorCode);
            showCastFailed();
            DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 22, null,
                DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control", null, "cast_f_fail");
            if (DlnaCastErrorCode.isDashDrmErrorCode(errorCode) && controllerListener != null && controllerListener.isYunosDevice()) {
                if (mPortraitQiyiguoInstallGuide == null) {
                    mPortraitQiyiguoInstallGuide = new QiyiguoInstallGuide(mActivity, controllerListener, hashCode);
                }
                mPortraitQiyiguoInstallGuide.showUploadApkToYunosDialog();
            }
        }

    }

    @Override
    public void onDevicesPanelDismiss() {
        super.onDevicesPanelDismiss();
        if (seekbarhandler != null) {
            seekbarhandler.sendEmptyMessageDelayed(MSG_HIDE_GUID_PANEL, 2000);
        }
    }

    @Override
    public void onChangeReslutionResult(boolean succ) {
        updateDolbyAnim(false, succ);
        if (mPortraitSettingPanel != null) {
            mPortraitSettingPanel.updateDolbyUi();
        }
    }

    @Override
    public void onChangeAudioTrackResult(boolean succ) {
        if (mPortraitSettingPanel != null) {
            mPortraitSettingPanel.updateAudioTrackUi();
        }
    }

    @Override
    public void onChangePlaySpeedResult(boolean succ) {
        if (mPortraitSettingPanel != null) {
            mPortraitSettingPanel.updateSpeedUi();
        }
    }

    @Override
    public void onPlaySpeedItemSelected(int playbackType) {
        onPlaySpeedSelected(playbackType);
    }

    @Override
    public void onDeviceConnected(QimoDevicesDesc device, boolean connected) {
        DebugLog.d(TAG, "device connect result = ", connected);
        if (device != null) {
            if (castStatusText != null) {
                if (!connected) {
                    showConnectFailed();
                }
            }
        }
    }

    @Override
    public void onPlayVideoChanged(Qimo video) {

    }

    @Override
    public void onOfflineStartDownload() {
        String mTips = mActivity.getString(R.string.player_dlna_portrait_offline_in_progress);
        DebugLog.d(TAG, "startDownload ", mTips);
        castStatusText.setText(mTips);
    }

    @Override
    public void onOfflineDonePercentUpdate(int percent) {
        String mTips = mActivity.getString(R.string.player_dlna_portrait_offline_in_progress);
        DebugLog.d(TAG, "donePercentUpdate ", mTips);
        castStatusText.setText(mTips);
    }

    @Override
    public void onOfflineFinishDownload() {
        onUpdateQimoPanelTips(mActivity.getString(R.string.dlan_play_change_tv), R.string.dlan_play_state_push_succ, null, true);
    }

    @Override
    public void onOfflineDownloadReset() {
        onUpdateQimoPanelTips(mActivity.getString(R.string.dlan_play_change_tv), R.string.dlan_play_state_push_succ, null, true);
    }

    @Override
    public void onOfflineFailDownload() {
        onUpdateQimoPanelTips(mActivity.getString(R.string.dlan_play_change_tv), R.string.dlan_play_state_push_succ, null, true);
    }


    @Override
    public void release() {
        onEarphoneStateUpdated(false);
        if (mEarphoneGuideView != null) {
            mEarphoneGuideView.removeCallbacks(mShowEarphoneGuide);
        }
        super.release();
        DebugLog.w(TAG, "PanelPortraitDlanPlayController  is release!!");
        onInterruptSeekUpdate();
        onRemoveHandlerMsg();
        seekbarhandler = null;
        mDataCenter.setIconPlay(false);
        mDataCenter.setIsPushAsistant(false);
    }

    @Override
    public void show(boolean isToShow) {
        super.show(isToShow);
        if (isToShow) {
            onRestartSeekUpdate();
            showController(true);
        } else {
            onInterruptSeekUpdate();
        }
    }

    @Override
    public void doEarphoneSwitch(boolean checked) {
        toggleEarphone(checked);
    }

    @Override
    public void doDanmakuSwitch(boolean checked) {
        closeOrOpenDanmaku(checked);
    }

    @Override
    public void onRateItemSelected(Integer rate) {
        doChooseACodeRate(rate);
    }

    @Override
    public void onAudioTrackItemSelected(int audioTrack) {
        onAudioTrackSelected(audioTrack);
    }

}
