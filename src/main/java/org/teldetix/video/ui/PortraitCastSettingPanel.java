/*
 * Drives a bottom pop-up settings panel for a cast session, with play speed, audio track,
 * earphone, Dolby and danmaku controls. onCreateView inflates and caches the views once, and
 * onShow fills them from DlanPlayDataCenter and the listener. onShow then sends one show pingback
 * per visible section and locks screen orientation for this hashCode, and onDismiss releases the
 * lock. Clicks go through onClick. Earphone, Dolby and non-normal speed exclude one another, so
 * each switch first passes checkFunctionDisabled. It then updates its own view, tells the
 * listener, and usually closes the panel through onCancel. The public update methods let outside
 * code push state changes in. They post their view work to the UI thread and finish with
 * updateRelativeUi, which recomputes which rows are shown and which are greyed out.
 */
package org.teldetix.video.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.video.qidlan.R;

import landario.utils.DlanPingbackUtils;
import landario.utils.DlanPlayerUtils;
import landario.utils.DlanScreenCompat;

import java.util.List;

import org.teldetix.video.data.AudioInfo;
import org.teldetix.video.data.DlanPlayDataCenter;
import org.teldetix.video.player.DlanPlayBusiness;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * Acts as the click listener for every control it wires up itself. The on/off state of each
 * control is read back from the views' selected flags, so view state doubles as the panel's model.
 */
public class PortraitCastSettingPanel extends PanelInOutAbs implements View.OnClickListener {
    private static final String TAG = "PortraitCastSettingPanel";
    /**
     * Passed as changeToStatus to checkFunctionDisabled for the Earphone and Dolby switches. The
     * PlaySpeed check passes the speed value itself instead.
     */
    private static final int CHANGE_TO_SWITCH_OFF = 0;
    private static final int CHANGE_TO_SWITCH_ON = 1;
    /**
     * Number of audio-track TextViews in the layout. setAudioTrackSelected fills children 1
     * through this count, so any tracks after the fourth are never shown.
     */
    private static final int MAX_AUDIO_COUNT = 4;
    /**
     * Returned by getCurrentPlaySpeedByData when speed cannot be changed. setPlaySpeedSelected
     * hides the whole speed row for it.
     */
    private static final int PLAY_SPEED_INVALID = -1;
    private final DlanPlayDataCenter mDataCenter;
    /**
     * Set true in onShow and false in onCancel. onDismiss does not touch it.
     */
    private boolean mIsShow = false;
    private PortraitCastCodeRate.IListener mListener;
    private Activity mActivity;
    /**
     * Key passed to DlanPlayerUtils so that the orientation lock set in onShow is released for the
     * same caller in onDismiss.
     */
    private int hashCode = 0;
    private TextView mHeader;
    private ImageView mCancel;
    private TextView mPlaySpeedTitleTv;
    private TextView mAudioTrackTitleTv;
    private TextView mPlaySpeed100Tv;
    private TextView mPlaySpeed125Tv;
    private TextView mPlaySpeed150Tv;
    private TextView mPlaySpeed200Tv;
    private TextView mAudioTrack1Tv;
    private TextView mAudioTrack2Tv;
    private TextView mAudioTrack3Tv;
    private TextView mAudioTrack4Tv;
    private ImageView mEarphoneSwitch;
    private ImageView mDolbySwitch;
    private TextView mEarphoneTv;
    private TextView mDolbyTv;
    private TextView mEarSync;
    private TextView mDanmakuTv;
    private View mPanelView;
    private View mEarphoneRl;
    private View mDolbyRl;
    private View mDanmaku;
    private LinearLayout mPlaySpeedLl;
    private LinearLayout mAudioTrackLl;
    private TextView mEarphoneTitleTv;
    private RelativeLayout mEarSyncRl;
    /**
     * Refreshed from the listener in onCreateView and setDataToViews. getCurrentPlaySpeedByData
     * reads it to decide whether the speed row can appear.
     */
    private boolean mCanPlaySpeed = false;
    private ImageView mDanmakuSwitch;

    public PortraitCastSettingPanel(Activity activity, PortraitCastCodeRate.IListener listener, int hashCode) {
        this.mActivity = activity;
        this.mListener = listener;
        this.hashCode = hashCode;
        // Shared singleton; every state query in this panel goes through it.
        mDataCenter = DlanPlayDataCenter.getInstance();
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.PlayerBottomInOutPopWindowAnimation;
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    /**
     * Uses the current video's resolution, or 0 when no video is set, and asks the data center for
     * the matching Dolby rate. A result of -1 means no Dolby rate exists. Dolby also needs
     * isWhichProtocal() to be 0.
     */
    public boolean getDolbyAvailable() {
        int orgineRate = 0;

        if (mDataCenter.getCurrentDlanVideo() != null) {
            orgineRate = mDataCenter.getCurrentDlanVideo().getResolution();
        }
        int dolbyRate = mDataCenter.getDoblyRate(orgineRate);
        return dolbyRate != -1 && mDataCenter.isWhichProtocal() == 0;
    }

    /**
     * Dolby counts as on only when the current resolution already is the Dolby rate. For example,
     * if getDoblyRate returns the same value the video reports, this gives true; any other value,
     * or -1, gives false.
     */
    public boolean getDolbyEnabledByData() {
        if (mDataCenter.isWhichProtocal() != 0) {
            return false;
        }
        int orgineRate = 0;

        if (mDataCenter.getCurrentDlanVideo() != null) {
            orgineRate = mDataCenter.getCurrentDlanVideo().getResolution();
        }
        mDataCenter.getNotDoblyRate(orgineRate);
        int dolbyRate = mDataCenter.getDoblyRate(orgineRate);

        if (dolbyRate == -1) {
            return false;
        }
        return orgineRate == dolbyRate;
    }

    /**
     * False when there is no listener; otherwise the listener decides whether the earphone feature
     * is offered.
     */
    private boolean getEarphoneAvailable() {
        boolean result = false;

        if (mListener != null) {
            result = mListener.getEarphoneEnabled();
        }
        return result;
    }

    /**
     * Static flag on DlanPlayBusiness, so its value is shared by every panel instance.
     */
    private boolean getEarphoneEnabledByData() {
        return DlanPlayBusiness.isEarphoneOn;
    }

    public boolean isShow() {
        return mIsShow;
    }

    @Override
    protected int getPanelHeight() {
        // Dimension resource in pixels, truncated to int by the cast.
        return (int) mActivity.getResources().getDimension(R.dimen.player_cast_portrait_setting_height);
    }

    @Override
    protected int getPanelWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Only marks the panel hidden and notifies the listener. Every successful speed, track,
     * earphone or danmaku selection ends by calling this.
     */
    public void onCancel() {
        mIsShow = false;

        if (mListener != null) {
            mListener.onPanelCancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view identity. Each switch's selected flag holds its current on/off state,
        // so the requested state is its inverse.
        if (v == mEarphoneSwitch) {
            boolean changeToSwitchOn = !mEarphoneSwitch.isSelected();
            processEarphoneClicked(changeToSwitchOn);
        } else if (v == mDolbySwitch) {
            boolean changeToSwitchOn = !mDolbySwitch.isSelected();
            processDolbyClicked(changeToSwitchOn);
        } else if (v == mEarSync) {
            if (mListener != null) {
                mListener.forceEarphoneSync();
            }
            // The pingback is sent even when there is no listener to sync.
            sendClickedPingback(null, "cast_miting_tb");
        } else if (v == mCancel) {
            onCancel();
            sendClickedPingback(null, "cast_more_off");
        } else {
            // Speed views fall through to processPlaySpeedClicked below; every other branch
            // returns on its own.
            int playSpeedValue;

            if (v == mPlaySpeed100Tv) {
                // Tapping the speed that is already selected does nothing: no pingback, no
                // listener call, and the panel stays open.
                if (mPlaySpeed100Tv.isSelected()) {
                    return;
                }
                playSpeedValue = 100;
            } else if (v == mPlaySpeed125Tv) {
                if (mPlaySpeed125Tv.isSelected()) {
                    return;
                }
                playSpeedValue = 125;
            } else if (v == mPlaySpeed150Tv) {
                if (mPlaySpeed150Tv.isSelected()) {
                    return;
                }
                playSpeedValue = 150;
            } else if (v == mPlaySpeed200Tv) {
                if (mPlaySpeed200Tv.isSelected()) {
                    return;
                }
                playSpeedValue = 200;
            } else if (v == mAudioTrack1Tv ||
                    v == mAudioTrack2Tv ||
                    v == mAudioTrack3Tv ||
                    v == mAudioTrack4Tv) {
                // The tag is the track id stored by setAudioTrackSelected. A view that was never
                // filled has no Integer tag and is ignored.
                if (v.isSelected()) {
                    return;
                }
                Object tagObj = v.getTag();
                if (!(tagObj instanceof Integer)) {
                    return;
                }
                processAudioTrackClicked((Integer) tagObj);
                return;
            } else if (v == mDanmakuSwitch) {
                String rseat = null;
                // State 1 means danmaku is on and state 2 means off, matching updateDanmakuIcon.
                // Any other state, such as 3 (greyed), ignores the tap.
                if (mDataCenter.getDanmaState() == 1) {
                    closeOrOpenDanmaku(false);
                    rseat = "140742_cls";
                } else if (mDataCenter.getDanmaState() == 2) {
                    closeOrOpenDanmaku(true);
                    rseat = "140743_opn";
                } else {
                    return;
                }
                sendClickedPingback("cast_danmu_switch", rseat);
                return;
            } else {
                // Views not handled here, such as the header, are ignored.
                return;
            }
            processPlaySpeedClicked(playSpeedValue);
            return;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(Activity activity) {
        // Inflated only on the first call, using the original context of mActivity rather than the
        // activity argument. Later calls reuse the cached views and only refresh the speed
        // capability below.
        if (mPanelView == null) {
            mPanelView = View.inflate(ContextUtils.getOriginalContext(mActivity),
                    R.layout.player_qimo_setting_view, null);

            //外圈
            mEarphoneRl = mPanelView.findViewById(R.id.player_cast_earphone_inner_setting);
            mDolbyRl = mPanelView.findViewById(R.id.player_dolby_opening_rl);
            mDanmaku = mPanelView.findViewById(R.id.player_danma_opening_rl);

            mHeader = (TextView) mPanelView.findViewById(R.id.player_qimo_dlna_cast_view);
            mHeader.setText(R.string.dlan_play_setting_more);
            mCancel = (ImageView) mPanelView.findViewById(R.id.player_module_dlan_list_cancel);

            mPlaySpeedLl = (LinearLayout) mPanelView.findViewById(R.id.player_speed_ll);
            mPlaySpeedTitleTv = (TextView) mPanelView.findViewById(R.id.player_speed_desc_tv);
            mPlaySpeed100Tv = (TextView) mPanelView.findViewById(R.id.player_speed_normal_tv);
            mPlaySpeed125Tv = (TextView) mPanelView.findViewById(R.id.player_speed_one_point_25_tv);
            mPlaySpeed150Tv = (TextView) mPanelView.findViewById(R.id.player_speed_one_point_5_tv);
            mPlaySpeed200Tv = (TextView) mPanelView.findViewById(R.id.player_speed_two_tv);

            mAudioTrackLl = (LinearLayout) mPanelView.findViewById(R.id.player_audio_track_ll);
            mAudioTrackTitleTv = (TextView) mPanelView.findViewById(R.id.player_audio_track_tv);
            mAudioTrack1Tv = (TextView) mPanelView.findViewById(R.id.player_audio_track_1_tv);
            mAudioTrack2Tv = (TextView) mPanelView.findViewById(R.id.player_audio_track_2_tv);
            mAudioTrack3Tv = (TextView) mPanelView.findViewById(R.id.player_audio_track_3_tv);
            mAudioTrack4Tv = (TextView) mPanelView.findViewById(R.id.player_audio_track_4_tv);

            mEarphoneTitleTv = (TextView) mPanelView.findViewById(R.id.earphone_sync_title);
            mEarphoneSwitch = (ImageView) mPanelView.findViewById(R.id.player_cast_earphone_inner_setting_iv);
            mDolbySwitch = (ImageView) mPanelView.findViewById(R.id.player_dolby_opening_iv);
            mDanmakuSwitch = (ImageView) mPanelView.findViewById(R.id.player_danmaku_opening_iv);

            mEarphoneTv = (TextView) mPanelView.findViewById(R.id.player_cast_earphone_setting_tv);
            mDolbyTv = (TextView) mPanelView.findViewById(R.id.player_dolby_opening_tv);
            mDanmakuTv = (TextView) mPanelView.findViewById(R.id.player_danmaku_opening_tv);
            mEarSync = (TextView) mPanelView.findViewById(R.id.earphone_sync);
            mEarSyncRl = (RelativeLayout) mPanelView.findViewById(R.id.earphone_sync_rl);

            // Every tappable control routes to onClick. The row containers and titles get no
            // listener.
            mPlaySpeed100Tv.setOnClickListener(this);
            mPlaySpeed125Tv.setOnClickListener(this);
            mPlaySpeed150Tv.setOnClickListener(this);
            mPlaySpeed200Tv.setOnClickListener(this);
            mAudioTrack1Tv.setOnClickListener(this);
            mAudioTrack2Tv.setOnClickListener(this);
            mAudioTrack3Tv.setOnClickListener(this);
            mAudioTrack4Tv.setOnClickListener(this);
            mEarphoneSwitch.setOnClickListener(this);
            mDolbySwitch.setOnClickListener(this);
            mDanmakuSwitch.setOnClickListener(this);
            mCancel.setOnClickListener(this);
            mEarSync.setOnClickListener(this);

            // Section titles are drawn bold through the paint's fake-bold flag, not through a
            // typeface.
            setBoldText(mPlaySpeedTitleTv);
            setBoldText(mAudioTrackTitleTv);
            setBoldText(mEarphoneTitleTv);
        }

        // Re-read each time the view is requested, because speed support can change between shows.
        mCanPlaySpeed = mListener.canPlaySpeed();

        return mPanelView;
    }

    @Override
    public void onDismiss() {
        // Releases the orientation lock that onShow took with the same hashCode.
        DlanPlayerUtils.setUnAllowChangeOritention(hashCode, false);
    }

    @Override
    public void onShow() {
        // setDataToViews must run before the show pingbacks, because those pingbacks are chosen by
        // the row visibility it sets.
        mIsShow = true;

        setDataToViews();
        sendViewsShowedFeedBack();
        DlanPlayerUtils.setUnAllowChangeOritention(hashCode, true);
    }

    // ---------------------------- 公共函数 ---------------------------- //
    public void updateAudioTrackUi() {
        // Unlike the other update methods, this one reads the track id inside the runnable, on the
        // UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int audioTrack = mDataCenter.getAudioTrack();
                setAudioTrackSelected(audioTrack);
            }
        });
    }

    /**
     * Does nothing before onCreateView has cached the views. When needDisplay is false the row is
     * hidden whatever the state.
     */
    public void updateDanmakuIcon(final int danmakuState, final boolean needDisplay) {
        if (mDanmakuSwitch == null || (mDanmaku == null | mDanmakuTv == null)) {
            return;
        }

        if (!needDisplay) {
            mDanmaku.setVisibility(View.GONE);
            return;
        }

        // State 1 shows the switch as active and on, and state 2 as active and off. State 3 greys
        // it out and keeps its previous on/off look. Any other value hides the row.
        if (danmakuState == 1) {
            mDanmaku.setVisibility(View.VISIBLE);
            mDanmakuSwitch.setActivated(true);
            mDanmakuTv.setActivated(true);
            mDanmakuSwitch.setSelected(true);
            mDanmakuTv.setSelected(true);
        } else if (danmakuState == 2) {
            mDanmaku.setVisibility(View.VISIBLE);
            mDanmakuSwitch.setActivated(true);
            mDanmakuTv.setActivated(true);
            mDanmakuSwitch.setSelected(false);
            mDanmakuTv.setSelected(false);
        } else if (danmakuState == 3) {
            mDanmaku.setVisibility(View.VISIBLE);
            mDanmakuSwitch.setActivated(false);
            mDanmakuTv.setActivated(false);
        } else {
            mDanmaku.setVisibility(View.GONE);
        }
    }

    public void updateDolbyUi() {
        // Reads the data on the calling thread; only the view changes are posted to the UI thread.
        final boolean isEnabled = getDolbyEnabledByData();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setDolbySelected(isEnabled);
                updateRelativeUi();
            }
        });
    }

    /**
     * Availability comes from the caller and the on/off state from the static flag, the reverse of
     * updateEarphoneSwitch.
     */
    public void updateEarphoneLayout(final boolean isAvailableValue) {
        final boolean isEnabled = getEarphoneEnabledByData();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setEarphoneSelected(isAvailableValue, isEnabled);
                updateRelativeUi();
            }
        });
    }

    /**
     * On/off state comes from the caller and availability from the listener.
     */
    public void updateEarphoneSwitch(final boolean isEnabled) {
        final boolean isAvailable = getEarphoneAvailable();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setEarphoneSelected(isAvailable, isEnabled);
                updateRelativeUi();
            }
        });
    }

    // 同步投屏播放速度
    public void updateSpeedUi() {
        // May yield PLAY_SPEED_INVALID, in which case the speed row is hidden on the UI thread.
        final int playSpeed = getCurrentPlaySpeedByData();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPlaySpeedSelected(playSpeed);
                updateRelativeUi();
            }
        });
    }

    // ---------------------------- 辅助函数 ---------------------------- //
    private boolean changeDolbyStatus(boolean changeToSwitchOn) {
        // Dolby is switched by asking the listener for a different rate. Turning it on needs a
        // positive Dolby rate that differs from the current resolution; turning it off needs a
        // positive normal rate that differs. It returns false when no rate was requested, for
        // example when the current resolution already equals the Dolby rate, so the caller leaves
        // the switch unchanged.
        boolean result = false;

        if (mListener == null) {
            return result;
        }
        int orgineRate = 0;

        if (mDataCenter.getCurrentDlanVideo() != null) {
            orgineRate = mDataCenter.getCurrentDlanVideo().getResolution();
        }
        int normalRate = mDataCenter.getNotDoblyRate(orgineRate);
        int dolbyRate = mDataCenter.getDoblyRate(orgineRate);
        DebugLog.d(TAG, "orgine rate : ", orgineRate, "  normal rate : ", normalRate, "  dobly rate : ", dolbyRate);
        if (changeToSwitchOn) {// 选中杜比功能
            if (dolbyRate != orgineRate && dolbyRate > 0) {
                result = true;
                mListener.onRateItemSelected(dolbyRate);
            }
        } else { // 未选中杜比功能
            if (normalRate != orgineRate && normalRate > 0) {
                result = true;
                mListener.onRateItemSelected(normalRate);
            }
        }

        return result;
    }

    /**
     * Returns true when the change is blocked, after showing a hint toast, and also when there is
     * no listener. Turning a feature off is never blocked. If the feature bitmap is not the
     * default, the data center's availability flags decide. Otherwise the current view states
     * apply the mutual exclusion. For example, picking speed 125 while Dolby is on shows the
     * close-Dolby hint, sends a "dolby_bsbf_diag" show pingback and returns true.
     */
    private boolean checkFunctionDisabled(String funcName, int changeToStatus) {
        if (mListener == null) {
            DebugLog.w(TAG, "checkFunctionDisabled:", funcName, " # changeToStatus:", changeToStatus, ": mListener is null!");
            return true;
        }

        // A name not listed here falls through and is never blocked.
        switch (funcName) {
            case "Earphone":
                if (changeToStatus == CHANGE_TO_SWITCH_ON) {
                    if (!mDataCenter.isDlanFeatureBitmapDefault()) {
                        return mDataCenter.isEarphoneAvailable() ? false : showToastAndSendFeedBack(R.string.dlna_player_hint_close_dolby, null);
                    }

                    if (isDolbyEnabled()) {
                        return showToastAndSendFeedBack(R.string.dlna_player_hint_close_dolby, null);
                    } else if (isPlaySpeedChanged()) {
                        return showToastAndSendFeedBack(R.string.dlna_player_hint_normal_speed, "bsbf_diag");
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }

            case "Dolby":
                if (changeToStatus == CHANGE_TO_SWITCH_ON) {
                    if (!mDataCenter.isDlanFeatureBitmapDefault()) {
                        return mDataCenter.isDolbyAvailable() ? false : showToastAndSendFeedBack(R.string.dlna_player_hint_try_later, null);
                    }

                    if (isEarphoneEnabled()) {
                        return showToastAndSendFeedBack(R.string.dlna_player_hint_close_earphone, null);
                    } else if (isPlaySpeedChanged()) {
                        return showToastAndSendFeedBack(R.string.dlna_player_hint_normal_speed, "bsbf_diag");
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }

            case "PlaySpeed":
                // Speed 100 counts as switching the feature off, so moving back to normal speed is
                // never blocked.
                if (changeToStatus != 100) {
                    if (!mDataCenter.isDlanFeatureBitmapDefault()) {
                        return mDataCenter.isPlaySpeedAvailable() ? false : showToastAndSendFeedBack(R.string.dlna_player_hint_close_dolby, null);
                    }

                    if (isDolbyEnabled()) {
                        return showToastAndSendFeedBack(R.string.dlna_player_hint_close_dolby, "dolby_bsbf_diag");
                    } else if (isEarphoneEnabled()) {
                        return showToastAndSendFeedBack(R.string.dlna_player_hint_close_earphone, "miting_bsbf_diag");
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }

            default:
                break;
        }

        return false;
    }

    /**
     * Closes the panel before asking the listener to switch. true opens danmaku and false closes
     * it, as mapped in onClick.
     */
    private void closeOrOpenDanmaku(final boolean orig) {
        if (mListener == null) {
            return;
        }
        onCancel();
        mListener.doDanmakuSwitch(orig);
    }

    /**
     * A live stream or a listener without speed support gives PLAY_SPEED_INVALID instead of the
     * stored speed.
     */
    private int getCurrentPlaySpeedByData() {
        if (mCanPlaySpeed && !mDataCenter.isLive()) {
            return mDataCenter.getDlanPlaySpeed();
        }

        return PLAY_SPEED_INVALID;
    }

    /**
     * Reads the switch view rather than the data, so a hidden Dolby row counts as off.
     */
    private boolean isDolbyEnabled() {
        if (mDolbyRl != null
                && mDolbyRl.getVisibility() == View.VISIBLE
                && mDolbySwitch != null) {
            return mDolbySwitch.isSelected();
        }

        return false;
    }

    private boolean isEarphoneEnabled() {
        if (mEarphoneRl != null
                && mEarphoneRl.getVisibility() == View.VISIBLE
                && mEarphoneSwitch != null) {
            return mEarphoneSwitch.isSelected();
        }

        return false;
    }

    /**
     * A hidden speed row counts as unchanged. Otherwise any selection other than 100, including
     * none at all, counts as changed.
     */
    private boolean isPlaySpeedChanged() {
        if (mPlaySpeedLl != null
                && mPlaySpeedLl.getVisibility() == View.VISIBLE
                && mPlaySpeed100Tv != null) {
            return !mPlaySpeed100Tv.isSelected();  // 速度播放不为正常,这个状态就需要计入全局状态
        }
        return false;
    }

    // 点击了音轨
    private void processAudioTrackClicked(Integer audioTrack) {
        // The switch is marked selected before the listener applies it, and the panel then closes.
        if (audioTrack == null) {
            return;
        }
        sendClickedPingback("cast_langu", "cast_langu");
        DebugLog.d(TAG, "audioTrackSwitchCheck # " + audioTrack);
        setAudioTrackSelected(audioTrack);
        mListener.onAudioTrackItemSelected(audioTrack);
        onCancel();
    }

    // 点击了杜比音效
    private void processDolbyClicked(boolean changeToSwitchOn) {
        // Unlike the other switches, Dolby does not close the panel. The click pingback is sent
        // even when changeDolbyStatus then requests nothing.
        if (!checkFunctionDisabled("Dolby", changeToSwitchOn ? CHANGE_TO_SWITCH_ON : CHANGE_TO_SWITCH_OFF)) {
            sendClickedPingback("dolby_block", changeToSwitchOn ? "cast_miting_open" : "cast_miting_off");

            if (changeDolbyStatus(changeToSwitchOn)) {
                DebugLog.d(TAG, "dolbySwitchCheck # ", changeToSwitchOn);
                setDolbySelected(changeToSwitchOn);
                updateRelativeUi();
            } else {
                DebugLog.w(TAG, "changeDolbyStatus # ", "Failed");
            }
        }
    }

    // 点击了同声传译
    private void processEarphoneClicked(boolean changeToSwitchOn) {
        // Passing true as availability keeps the earphone row visible while its state changes. The
        // listener is told before the panel closes.
        if (!checkFunctionDisabled("Earphone", changeToSwitchOn ? CHANGE_TO_SWITCH_ON : CHANGE_TO_SWITCH_OFF)) {
            sendClickedPingback(null, changeToSwitchOn ? "cast_miting_open" : "cast_miting_off");

            DebugLog.d(TAG, "earphoneSwitchCheck # ", changeToSwitchOn);
            setEarphoneSelected(true, changeToSwitchOn);
            updateRelativeUi();
            mListener.doEarphoneSwitch(changeToSwitchOn);
            onCancel();
        }
    }

    /**
     * checkFunctionDisabled receives the speed value itself, so 100 is never blocked.
     */
    private void processPlaySpeedClicked(int playSpeed) {
        if (!checkFunctionDisabled("PlaySpeed", playSpeed)) {
            sendSpeedClickFeedBack(playSpeed);

            DebugLog.d(TAG, "playSpeedSwitchCheck # " + playSpeed);
            setPlaySpeedSelected(playSpeed);
            updateRelativeUi();
            mListener.onPlaySpeedItemSelected(playSpeed);
            onCancel();
        }
    }

    // ---------------------------- Pingback ---------------------------- //
    private void sendClickedPingback(String block, String rseat) {
        // The page name follows the current screen orientation; block and rseat may be null.
        String rpage = DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control";
        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, "", rpage, block, rseat);
    }

    private void sendShowedPingback(String block, String rseat) {
        // Same page choice as sendClickedPingback, but sent with code 21 instead of 20.
        String rpage = DlanScreenCompat.isLandScape(mActivity) ? "cast_f_control" : "cast_h_control";
        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 21, "", rpage, block, rseat);
    }

    private void sendSpeedClickFeedBack(int playSpeed) {
        String rseat = null;
        // The four layout speeds map to fixed seat names. Any other speed is sent as its decimal
        // text, so 175 becomes "175".
        switch (playSpeed) {
            case 100:
                rseat = "bsbfzc";
                break;

            case 125:
                rseat = "bsbf125";
                break;

            case 150:
                rseat = "bsbf15";
                break;

            case 200:
                rseat = "bsbf2";
                break;

            default:
                rseat = String.valueOf(playSpeed);
                break;
        }
        sendClickedPingback("cast_bsbf_block", rseat);
    }

    private void sendViewsShowedFeedBack() {
        // Sends one show pingback for each section that setDataToViews left visible.
        if (mPlaySpeedLl != null && mPlaySpeedLl.getVisibility() == View.VISIBLE) {
            sendShowedPingback("cast_bsbf_block", null);
        }

        if (mAudioTrackLl != null && mAudioTrackLl.getVisibility() == View.VISIBLE) {
            sendShowedPingback("cast_langu", null);
        }

        if (mEarphoneRl != null && mEarphoneRl.getVisibility() == View.VISIBLE) {
            sendShowedPingback("cast_miting", null);
        }

        if (mDolbyRl != null && mDolbyRl.getVisibility() == View.VISIBLE) {
            sendShowedPingback("dolby_block", null);
        }

        if (mDanmaku != null && mDanmaku.getVisibility() == View.VISIBLE) {
            sendShowedPingback("cast_danmu_switch", null);
        }
    }

    // ---------------------------- 设置View选中状态 ---------------------------- //
    private void setAudioTrackSelected(int audioTrack) {
        // Fewer than two tracks hides the whole row, since there is nothing to choose. Child 0 of
        // the row is skipped, and list entry i-1 fills child i. For example, with three tracks
        // children 1 to 3 are filled and child 4 becomes INVISIBLE, which keeps its space.
        if (mAudioTrackLl == null) {
            return;
        }

        List<AudioInfo> audioTrackList = mDataCenter.getQimoAudioTrackList();
        if (audioTrackList == null || audioTrackList.size() <= 1) {
            mAudioTrackLl.setVisibility(View.GONE);
            return;
        }

        int audioCount = audioTrackList.size();
        for (int i = 1; i < MAX_AUDIO_COUNT + 1; i++) {
            View textView = mAudioTrackLl.getChildAt(i);
            int index = i - 1;
            AudioInfo audioInfo = index < audioCount ? audioTrackList.get(index) : null;
            if (audioInfo != null) {
                // The track id stored as the tag is what onClick reads back when this view is
                // tapped.
                textView.setTag(audioInfo.getAudioTrack());
                ((TextView) textView).setText(audioInfo.getAudioName());
                textView.setVisibility(View.VISIBLE);
                textView.setActivated(true);
                // Exactly the child whose id equals the requested track is selected. If no id
                // matches, all of them stay unselected.
                textView.setSelected(audioTrack == audioInfo.getAudioTrack());
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
        }
        mAudioTrackLl.setVisibility(View.VISIBLE);
    }

    private void setBoldText(TextView textView) {
        if (textView == null) {
            return;
        }
        TextPaint textPaint = textView.getPaint();
        textPaint.setFakeBoldText(true);
    }

    private void setDataToViews() {
        // Refreshed here with a null check so that the speed row below uses the current
        // capability.
        mCanPlaySpeed = mListener == null ? false : mListener.canPlaySpeed();

        // 同声传译#杜比#播放倍速#语音选择
        setEarphoneSelected(getEarphoneAvailable(), getEarphoneEnabledByData());

        // The Dolby row is made visible here when Dolby is available, and hidden otherwise.
        if (getDolbyAvailable() && mDolbyRl != null) {
            mDolbyRl.setVisibility(View.VISIBLE);
            setDolbySelected(getDolbyEnabledByData());
        } else if (mDolbyRl != null) {
            // Clears the on state before hiding, so a stale selection does not carry over when the
            // row is shown again later.
            setDolbySelected(false);
            mDolbyRl.setVisibility(View.GONE);
        }

        // An unsupported speed or a live stream yields PLAY_SPEED_INVALID and hides the speed row.
        setPlaySpeedSelected(getCurrentPlaySpeedByData());
        setAudioTrackSelected(mDataCenter.getAudioTrack());
        // Always displays the danmaku row, subject to the state rules in updateDanmakuIcon.
        updateDanmakuIcon(mDataCenter.getDanmaState(), true);

        // 根据开关层级关系更新整体的Ui
        updateRelativeUi();
    }

    /**
     * Activated means usable rather than greyed, and is independent of selected, which means on.
     */
    private void setDolbyActived(boolean actived) {
        if (mDolbyRl == null || mDolbySwitch == null || mDolbyTv == null) {
            return;
        }
        mDolbySwitch.setActivated(actived);
        mDolbyTv.setActivated(actived);
    }

    /**
     * Turning Dolby on forces its row visible; turning it off leaves visibility as it was.
     */
    private void setDolbySelected(boolean isEnabled) {
        if (mDolbyRl == null || mDolbySwitch == null || mDolbyTv == null) {
            return;
        }

        mDolbySwitch.setSelected(isEnabled);
        mDolbyTv.setSelected(isEnabled);
        if (isEnabled) {
            mDolbyRl.setVisibility(View.VISIBLE);
        }
    }

    private void setEarphoneActived(boolean actived) {
        if (mEarphoneRl == null || mEarphoneSwitch == null || mEarphoneTv == null) {
            return;
        }

        mEarphoneSwitch.setActivated(actived);
        mEarphoneTv.setActivated(actived);
    }

    /**
     * The row is shown and its state set only when the feature is on or available; otherwise the
     * row is left as it was, not hidden. The force-sync area appears only when the row ends up
     * visible and the feature is on. For example, with available false and enabled false on a
     * hidden row, both the row and the sync area stay hidden.
     */
    private void setEarphoneSelected(boolean isAvailableValue, boolean isEnabled) {
        if (mEarphoneRl == null || mEarphoneSwitch == null || mEarphoneTv == null) {
            return;
        }

        if (isEnabled || isAvailableValue) {
            mEarphoneRl.setVisibility(View.VISIBLE);
            mEarphoneSwitch.setSelected(isEnabled);
            mEarphoneTv.setSelected(isEnabled);
        }

        // 判断强制同步按钮
        updateForceSyncArea(mEarphoneRl.getVisibility() == View.VISIBLE && isEnabled);
    }

    /**
     * Greys or un-greys all four speed options together; their selection is left alone.
     */
    private void setPlaySpeedActived(boolean actived) {
        if (mPlaySpeedLl == null
                || mPlaySpeed100Tv == null
                || mPlaySpeed125Tv == null
                || mPlaySpeed150Tv == null
                || mPlaySpeed200Tv == null) {
            return;
        }
        mPlaySpeed100Tv.setActivated(actived);
        mPlaySpeed125Tv.setActivated(actived);
        mPlaySpeed150Tv.setActivated(actived);
        mPlaySpeed200Tv.setActivated(actived);
    }

    /**
     * Clears every option before selecting one, so at most one is selected. A value outside 100,
     * 125, 150 and 200, such as -1, hides the row with no option selected.
     */
    private void setPlaySpeedSelected(int playSpeed) {
        if (mPlaySpeedLl == null
                || mPlaySpeed100Tv == null
                || mPlaySpeed125Tv == null
                || mPlaySpeed150Tv == null
                || mPlaySpeed200Tv == null) {
            return;
        }
        TextView playSpeedView = null;
        mPlaySpeed100Tv.setSelected(false);
        mPlaySpeed125Tv.setSelected(false);
        mPlaySpeed150Tv.setSelected(false);
        mPlaySpeed200Tv.setSelected(false);
        switch (playSpeed) {
            case 100:
                playSpeedView = mPlaySpeed100Tv;
                break;

            case 125:
                playSpeedView = mPlaySpeed125Tv;
                break;

            case 150:
                playSpeedView = mPlaySpeed150Tv;
                break;

            case 200:
                playSpeedView = mPlaySpeed200Tv;
                break;

            default:
                mPlaySpeedLl.setVisibility(View.GONE);
                return;

        }
        playSpeedView.setSelected(true);
        mPlaySpeedLl.setVisibility(View.VISIBLE);
    }

    /**
     * Always returns true so that checkFunctionDisabled can return it directly as "blocked". rseat
     * is sent as the block name of a show pingback.
     */
    private boolean showToastAndSendFeedBack(int hintId, String rseat) {
        if (rseat != null) {
            sendShowedPingback(rseat, null);
        }
        ToastUtils.defaultToast(mActivity, hintId);
        return true;
    }

    /**
     * Hides the sync area whenever earphone is not both shown and on.
     */
    private void updateForceSyncArea(boolean showForce) {
        if (mEarSyncRl == null) {
            return;
        }

        mEarSyncRl.setVisibility(showForce ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置与功能有关联的View的Ui
     */
    private void updateRelativeUi() {
        // Reads the on/off states from the views, so callers must update the selections first. The
        // earphone row is shown when Dolby is off and earphone is available, and the Dolby row
        // when earphone is off and Dolby is available. These steps only ever show rows, never hide
        // them.
        boolean isDolbySwitchOn = isDolbyEnabled();
        boolean isEarphoneSwitchOn = isEarphoneEnabled();
        boolean isPlaySpeedChanged = isPlaySpeedChanged();
        // 根据开关层级关系打开对应的功能View

        boolean isEarphoneShow;
        boolean isDolbyShow;

        isEarphoneShow = (!isDolbySwitchOn && getEarphoneAvailable());
        isDolbyShow = (!isEarphoneSwitchOn && getDolbyAvailable());

        // 根据开关层级关系置灰对应的功能
        boolean isEarphoneDisabled;
        boolean isDolbyDisabled;
        boolean isPlaySpeedDisabled;

        // With the default bitmap, features grey one another out. Dolby on greys earphone and
        // speed, and speed 125 greys earphone and Dolby while speed stays usable. Otherwise each
        // feature follows its own availability flag in the data center.
        if (mDataCenter.isDlanFeatureBitmapDefault()) {
            isEarphoneDisabled = isDolbySwitchOn || isPlaySpeedChanged;
            isDolbyDisabled = isEarphoneSwitchOn || isPlaySpeedChanged;
            isPlaySpeedDisabled = isEarphoneSwitchOn || isDolbySwitchOn;
        } else {
            isEarphoneDisabled = !mDataCenter.isEarphoneAvailable();
            isDolbyDisabled = !mDataCenter.isDolbyAvailable();
            isPlaySpeedDisabled = !mDataCenter.isPlaySpeedAvailable();
        }

        if (isEarphoneShow && mEarphoneRl != null && mEarphoneRl.getVisibility() != View.VISIBLE) {
            mEarphoneRl.setVisibility(View.VISIBLE);
        }

        if (isDolbyShow && mDolbyRl != null && mDolbyRl.getVisibility() != View.VISIBLE) {
            mDolbyRl.setVisibility(View.VISIBLE);
        }

        setEarphoneActived(!isEarphoneDisabled);
        setDolbyActived(!isDolbyDisabled);
        setPlaySpeedActived(!isPlaySpeedDisabled);
    }
}
