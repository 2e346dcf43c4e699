/*
 * Builds and drives a bottom popup of cast playback options: play speed, audio track, an
 * earphone/mute switch and a Dolby switch. The views' own visible and selected state is what the
 * code reads back to learn what is currently on. Each click passes a gate (isFunctionDisabled)
 * that may show a toast and refuse; otherwise it updates the views, recomputes which controls are
 * activated in updateControls, sends a pingback and forwards the choice to the
 * CastMenuPanel.Listener. Player state comes from the DlanPlayDataCenter singleton. The public
 * refresh methods read it on the calling thread and post the view updates to the activity's UI
 * thread. Until createContentView has run, the view setters return early because their views are
 * null.
 */
package cast.panel;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import app.cast.CastUtils;
import app.cast.DlanPingback;
import app.cast.PlayerUtils;
import castres.DimenIds;
import castres.LayoutIds;
import castres.PanelLayout;
import castres.StringRes;
import castres.ViewIds;
import app.dialog2.ToastHelper;
import app.player2.DlanPlayDataCenter;
import app.player2.ErrorCodeMessage;
import org.teldetix.video.player.DlanPlayBusiness;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class CastPanel extends PopupConfig implements View.OnClickListener {
    private static final String TAG = "s";

	/**
	 * 控件
	 */
    private View mEarphoneLayout, mDolbyLayout;
    private TextView mTitle;
    private ImageView mClose;
    private ImageView mEarphoneSwitch, mDolbySwitch;
    private TextView mEarphoneText, mDolbyText;

    private View mContentView;
    private LinearLayout mSpeedLayout;
    private TextView mSpeedHeader;
    private TextView mSpeed100, mSpeed125, mSpeed150, mSpeed200;
    private LinearLayout mLanguageLayout;
    private TextView mLangHeader, mSteamType1, mSteamType2, mSteamType3, mSteamType4, mSubHeader;
    private TextView mTBText;
    private RelativeLayout mSpeedDis;

	/**
	 * 属性
	 */
    private final DlanPlayDataCenter playerInfo;

    private CastMenuPanel.Listener mListener;
    /**
     * Cached result of the listener's canPlaySpeed(), set in createContentView and refreshState.
     * getCurrentPlaySpeed reads it, so it has to be set before that method is called.
     */
    private boolean mSpeedSupported = false;
    /**
     * Held weakly so the panel does not keep the activity alive. get() returns null once the
     * activity is collected; the runOnUiThread callers and getPopupHeight catch the resulting
     * exception.
     */
    private WeakReference<Activity> mActivityRef;
    /**
     * Set to true in onPopupShown and to false in dismissPanel; isPanelShowing reports it.
     */
    private boolean mIsPanelShowing = false;

    /**
     * Passed to PlayerUtils.setOrientationLock with true in onPopupShown and with false in
     * onPopupShow.
     */
    private int mPanelType = 0;

    public CastPanel(Activity activity, CastMenuPanel.Listener callback, int type) {
        mActivityRef = new WeakReference<>(activity);
        mListener = callback;
        mPanelType = type;
        playerInfo = DlanPlayDataCenter.getInstance();
    }

    /**
     * The earphone counts as on only while its row is visible and its switch is selected, so a
     * hidden row reads as off even if its switch stayed selected.
     */
    private boolean isEarphoneOn() {
        return mEarphoneLayout != null && mEarphoneLayout.getVisibility() == View.VISIBLE
        	&& mEarphoneSwitch != null
            && mEarphoneSwitch.isSelected();
    }

    /**
     * Speed counts as changed when the speed row is visible and the 100 button is not selected. A
     * hidden row, for example after setSpeedSelected(-1), reads as unchanged.
     */
    private boolean isSpeedChangedFromDefault() {
        return mSpeedLayout != null && mSpeedLayout.getVisibility() == View.VISIBLE
            && mSpeed100 != null
            && !mSpeed100.isSelected();
    }

    /**
     * A null tag means there is nothing to switch. Otherwise the new track is marked in the list
     * first, then the listener is told, and the panel closes.
     */
    private void switchAudioTrack(Integer type) {
        if (type == null) {
            return;
        }

        reportAltClick("cast_langu", "cast_langu");
        DebugLog.i(TAG, "audioTrackSwitchCheck # " + type);
        updateAudioTracks(type);
        mListener.onStreamTypeChanged(type);
        dismissPanel();
    }

    /**
     * Unlike the other switches, this one keeps the panel open. The switch only flips when
     * switchResolution actually asked the listener for another rate; on failure the views stay as
     * they were and only a warning is logged.
     */
    private void switchDolby(boolean isOn) {
        if (isFunctionDisabled("Dolby", isOn ? 1 : 0)) {
            return;
        }
        reportAltClick("dolby_block", isOn ? "cast_miting_open" : "cast_miting_off");
        if (switchResolution(isOn)) {
            DebugLog.i(TAG, "dolbySwitchCheck # ", isOn);
            setDolbySelected(isOn);
            updateControls();
        } else {
            DebugLog.w(TAG, "changeDolbyStatus # ", "Failed");
        }
    }

    /**
     * Passes true as the supported flag so the row stays visible, then sets the switch to isMuted,
     * recomputes activation, notifies the listener and closes the panel.
     */
    private void switchEarphone(boolean isMuted) {
        if (isFunctionDisabled("Earphone", isMuted ? 1 : 0)) {
            return;
        }
        reportAltClick(null, isMuted ? "cast_miting_open" : "cast_miting_off");
        DebugLog.i(TAG, "earphoneSwitchCheck # ", isMuted);
        setEarphoneState(true, isMuted);
        updateControls();
        mListener.onAutoSwitchChanged(isMuted);
        dismissPanel();
    }

    /**
     * onClick calls this only with 100, 125, 150 or 200, and only when that button is not already
     * selected.
     */
    private void switchPlaySpeed(int playSpeed) {
        if (isFunctionDisabled("PlaySpeed", playSpeed)) {
            return;
        }
        reportSpeedBlock(playSpeed);
        DebugLog.i(TAG, "playSpeedSwitchCheck # " + playSpeed);
        setSpeedSelected(playSpeed);
        updateControls();
        mListener.onSpeedSelected(playSpeed);
        dismissPanel();
    }

    /**
     * Sends a click pingback with event code 0x14; the page argument is cast_f_control in full
     * screen and cast_h_control otherwise. Exceptions are rethrown in debug builds and only
     * printed otherwise.
     */
    private void reportAltClick(String rseat, String block) {
        try {
            DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 0x14, "", CastUtils.isCastFullScreen(mActivityRef.get()) ? "cast_f_control" : "cast_h_control", rseat, block);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like reportAltClick but uses event code 0x15 and takes its two trailing arguments in
     * block, rseat order.
     */
    private void reportAltShow(String block, String rseat) {
        try {
            DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 0x15, "" ,CastUtils.isCastFullScreen(mActivityRef.get()) ? "cast_f_control" : "cast_h_control", block, rseat);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a speed to its pingback block name. A value outside the four known speeds is sent as
     * its decimal text, so 175 becomes "175".
     */
    private void reportSpeedBlock(int playSpeed) {
        String block;
        switch (playSpeed) {
        case 100:
            block = "bsbfzc";
            break;

        case 125:
            block = "bsbf125";
            break;

        case 150:
            block = "bsbf15";
            break;

        case 200:
            block = "bsbf2";
            break;

        default:
            block = String.valueOf(playSpeed);
        }
        reportAltClick("cast_bsbf_block", block);
    }

    /**
     * Sends one show pingback per visible row, so it has to run after refreshState has set the
     * visibilities.
     */
    private void reportVisibleBlocks() {
        if (mSpeedLayout != null && mSpeedLayout.getVisibility() == View.VISIBLE) {
            reportAltShow("cast_bsbf_block", null);
        }
        if (mLanguageLayout != null && mLanguageLayout.getVisibility() == View.VISIBLE) {
            reportAltShow("cast_langu", null);
        }
        if (mEarphoneLayout != null && mEarphoneLayout.getVisibility() == View.VISIBLE) {
            reportAltShow("cast_miting", null);
        }
        if (mDolbyLayout != null && mDolbyLayout.getVisibility() == View.VISIBLE) {
            reportAltShow("dolby_block", null);
        }
    }

    private void setBoldText(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.getPaint().setFakeBoldText(true);
    }

    /**
     * Order matters here. mSpeedSupported must be set before getCurrentPlaySpeed reads it, and
     * updateControls runs last because it reads the selected states the earlier steps write. The
     * Dolby row is only ever shown here, never hidden.
     */
    private void refreshState() {
        mSpeedSupported = (mListener == null) ? false : mListener.canPlaySpeed();
        setEarphoneState(isEarphoneSupported(), isMitingOpen());
        if (isDolbyAvailable() && mDolbyLayout != null) {
            mDolbyLayout.setVisibility(View.VISIBLE);
            setDolbySelected(isDolbyRateActive());
        }
        setSpeedSelected(getCurrentPlaySpeed());
        updateAudioTracks(playerInfo.getAudioTrack());
        updateControls();
    }

    private void setDolbyActivated(boolean isActivited) {
        if (mDolbyLayout == null || mDolbySwitch == null || mDolbyText == null) {
            return;
        }
        mDolbySwitch.setActivated(isActivited);
        mDolbyText.setActivated(isActivited);
    }

    /**
     * Selecting also forces the row visible; deselecting leaves its visibility unchanged.
     */
    private void setDolbySelected(boolean isSelected) {
        if (mDolbyLayout == null || mDolbySwitch == null || mDolbyText == null) {
            return;
        }
        mDolbySwitch.setSelected(isSelected);
        mDolbyText.setSelected(isSelected);
        if (isSelected) {
            mDolbyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setEarphoneActivated(boolean isActivited) {
        if (mEarphoneLayout == null || mEarphoneSwitch == null || mEarphoneText == null) {
            return;
        }
        mEarphoneSwitch.setActivated(isActivited);
        mEarphoneText.setActivated(isActivited);
    }

    /**
     * Only ever shows the row and never hides it: with both arguments false, the row keeps its
     * current visibility and selection. The tip layout is shown only while the row is visible and
     * muting is open.
     */
    private void setEarphoneState(boolean isSpupported, boolean isMitingOpen) {
        if (mEarphoneLayout == null || mEarphoneSwitch == null || mEarphoneText == null) {
            return;
        }
        if (isMitingOpen || isSpupported) {
            mEarphoneLayout.setVisibility(View.VISIBLE);
            mEarphoneSwitch.setSelected(isMitingOpen);
            mEarphoneText.setSelected(isMitingOpen);
        }
        setTipVisible(mEarphoneLayout.getVisibility() == View.VISIBLE && isMitingOpen);
    }

    /**
     * setActivated changes view state only, so clicks still reach onClick, where
     * isFunctionDisabled filters them.
     */
    private void setSpeedActivated(boolean isActivite) {
        if (mSpeedLayout == null || mSpeed100 == null || mSpeed125 == null || mSpeed150 == null || mSpeed200 == null) {
            return;
        }
        mSpeed100.setActivated(isActivite);
        mSpeed125.setActivated(isActivite);
        mSpeed150.setActivated(isActivite);
        mSpeed200.setActivated(isActivite);
    }

    /**
     * Clears all four buttons, then selects the one matching speed. Any other value, such as -1
     * from getCurrentPlaySpeed, hides the whole speed row, which also makes
     * isSpeedChangedFromDefault return false.
     */
    private void setSpeedSelected(int speed) {
        if (mSpeedLayout == null
                || mSpeed100 == null || mSpeed125 == null || mSpeed150 == null || mSpeed200 == null) {
            return;
        }
        mSpeed100.setSelected(false);
        mSpeed125.setSelected(false);
        mSpeed150.setSelected(false);
        mSpeed200.setSelected(false);
        switch (speed) {
        case 100:
            mSpeed100.setSelected(true);
            break;
        case 125:
            mSpeed125.setSelected(true);
            break;
        case 150:
            mSpeed150.setSelected(true);
            break;
        case 200:
            mSpeed200.setSelected(true);
            break;
        default:
            mSpeedLayout.setVisibility(View.GONE);
            return;
        }

        mSpeedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A show pingback is sent only when rseat is non-null; the toast is shown either way.
     */
    private void showDisabledTip(int resId, String rseat) {
        try {
            if (rseat != null) {
                reportAltShow(rseat, null);
            }
            ToastHelper.showResToast(mActivityRef.get(), resId);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    private void setTipVisible(boolean visible) {
        if (mSpeedDis == null) {
            return;
        }
        if (visible) {
            mSpeedDis.setVisibility(View.VISIBLE);
        } else {
            mSpeedDis.setVisibility(View.GONE);
        }
    }

    /**
     * Computes which controls are activated. With no flags set (isFlagsZero) the three features
     * exclude one another: with Dolby on, both earphone and speed are deactivated. With flags set,
     * flag 1 activates earphone, 2 activates Dolby and 4 activates speed, whatever else is on. It
     * also shows the earphone row when Dolby is off and muting is supported, and the Dolby row
     * when the earphone is off and Dolby is available, but it never hides a row.
     */
    private void updateControls() {
        boolean isEarphoneOn = isEarphoneOn();
        boolean isDolbyOn = isDolbyOn();
        boolean isSpeedChanged = isSpeedChangedFromDefault();

        int showEarphone = (!isDolbyOn && isEarphoneSupported()) ? 1 : 0;
        int showDolby = (!isEarphoneOn && isDolbyAvailable()) ? 1 : 0;
        boolean isEarphoneDisabled = playerInfo.isFlagsZero()
        		? isDolbyOn || isSpeedChanged
        		: !playerInfo.hasFlag1();
        boolean isDolbyDisabled = playerInfo.isFlagsZero()
        		? isEarphoneOn || isSpeedChanged
        		: !playerInfo.hasFlag2();
        boolean isPlaySpeedDisabled = playerInfo.isFlagsZero()
        		? isEarphoneOn || isDolbyOn
        		: !playerInfo.hasFlag4();

        if (showEarphone == 1 && mEarphoneLayout != null && mEarphoneLayout.getVisibility() != View.VISIBLE) {
            mEarphoneLayout.setVisibility(View.VISIBLE);
        }
        if (showDolby == 1 && mDolbyLayout != null && mDolbyLayout.getVisibility() != View.VISIBLE) {
            mDolbyLayout.setVisibility(View.VISIBLE);
        }

        setEarphoneActivated(!isEarphoneDisabled);
        setDolbyActivated(!isDolbyDisabled);
        setSpeedActivated(!isPlaySpeedDisabled);
    }

    /**
     * Reads the current resolution (0 when there is no Qimo) and asks the data center for its
     * normal and alternate rates. Turning on requests the alternate rate and turning off the
     * normal one, but only if that rate is positive and differs from the current one. For example,
     * current 4 with alternate 4 returns false without calling the listener.
     */
    private boolean switchResolution(boolean isOn) {
        if (mListener == null) {
            return false;
        }

        int original = playerInfo.getQimo() != null ? playerInfo.getQimo().getResolution() : 0;
        int normal = playerInfo.resolveRate(original);
        int dolby = playerInfo.resolveAlternateRate(original);

        DebugLog.i(TAG, "orgine rate : ", original, "  normal rate : ", normal, "  dobly rate : ", dolby);
        if (isOn) {
            if (dolby != original && dolby > 0) {
                mListener.onResolutionPicked(dolby);
                return true;
            }
        } else {
            if (normal !=  original && normal > 0) {
                mListener.onResolutionPicked(normal);
                return true;
            }
        }
        return false;
    }

    // 返回 true 表示该功能当前不能切换（已提示用户）
    private boolean isFunctionDisabled(String function, int changeToStatus) {
        // Without a listener no change can be forwarded, so every change is refused without a tip.
        if (mListener == null) {
            DebugLog.w(TAG, "checkFunctionDisabled:", function, " # changeToStatus:", changeToStatus, ": mListener is null!");
            return true;
        }
        // Turning a switch off, or returning speed to 100, is always allowed. With flags set, only
        // the feature's own flag (1, 2 or 4) decides, and a missing flag shows a tip. With no
        // flags, the change is refused while a conflicting feature is on. For example, with no
        // flags and Dolby on, tapping 150 shows the Dolby-conflict toast, sends a dolby_bsbf_diag
        // show pingback and returns true. An unknown function name falls through to false.
        switch (function) {
        case "Earphone":
        	if (changeToStatus != 1) {
        		return false;
        	}
        	if (!playerInfo.isFlagsZero()) {
        		if (playerInfo.hasFlag1()) {
        			return false;
        		}
                showDisabledTip(StringRes.tip_dolby_conflict, null);
                return true;
            }
        	if (isDolbyOn()) {
                showDisabledTip(StringRes.tip_dolby_conflict, null);
                return true;
            }
            if (isSpeedChangedFromDefault()) {
            	showDisabledTip(StringRes.tip_speed_conflict, "bsbf_diag");
            	return true;
            }
            break;

        case "Dolby":
        	if (changeToStatus != 1) {
        		return false;
        	}
        	if (!playerInfo.isFlagsZero()) {
        		if (playerInfo.hasFlag2()) {
        			return false;
        		}
                showDisabledTip(StringRes.tip_dolby_unavailable, null);
                return true;
            }
        	if (isEarphoneOn()) {
                showDisabledTip(StringRes.tip_earphone_conflict, null);
                return true;
            }
            if (isSpeedChangedFromDefault()) {
            	showDisabledTip(StringRes.tip_speed_conflict, "bsbf_diag");
            	return true;
            }
            break;

        case "PlaySpeed":
        	if (changeToStatus == 100) {
        		return false;
        	}
        	if (!playerInfo.isFlagsZero()) {
        		if (playerInfo.hasFlag4()) {
        			return false;
        		}
                showDisabledTip(StringRes.tip_dolby_conflict, null);
                return true;
            }
        	if (isDolbyOn()) {
                showDisabledTip(StringRes.tip_dolby_conflict, "dolby_bsbf_diag");
                return true;
            }
            if (isEarphoneOn()) {
                showDisabledTip(StringRes.tip_earphone_conflict, "miting_bsbf_diag");
                return true;
            }
            break;
        }
        return false;
    }

    /**
     * Returns getMaxBitrate() from the data center as the current speed when speed is supported
     * and the content is not VIP. Otherwise it returns -1, which setSpeedSelected treats as a
     * signal to hide the speed row.
     */
    private int getCurrentPlaySpeed() {
        if (mSpeedSupported && !playerInfo.isVipContent()) {
            return playerInfo.getMaxBitrate();
        }
        return -1;
    }

    /**
     * Earphone support comes from the listener's isMuted(); with no listener the feature counts as
     * unsupported.
     */
    private boolean isEarphoneSupported() {
        return (mListener == null) ? false : mListener.isMuted();
    }

    /**
     * Reads a static field, so every panel instance sees the same value.
     */
    private boolean isMitingOpen() {
        return DlanPlayBusiness.sEnabled;
    }

    /**
     * As with isEarphoneOn, a hidden Dolby row counts as off whatever its switch shows.
     */
    private boolean isDolbyOn() {
        return mDolbyLayout != null
        	&& mDolbyLayout.getVisibility() == View.VISIBLE
            && mDolbySwitch != null
            && mDolbySwitch.isSelected();
    }


	/**
	 * 接口
	 */
    public boolean isPanelShowing() {
    	return mIsPanelShowing;
    }

    /**
     * Only clears the showing flag and asks the listener to close; the popup itself is not hidden
     * here.
     */
    public void dismissPanel() {
    	mIsPanelShowing = false;
        if (mListener != null) {
            mListener.onCloseRequested();
        }
    }

    /**
     * The track is read inside the posted runnable, on the UI thread. If the activity has been
     * collected, get() is null, and the exception is caught and rethrown only in debug builds.
     */
    public void refreshAudioTrackList() {
        try {
            mActivityRef.get().runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				int type = playerInfo.getAudioTrack();
    				updateAudioTracks(type);
    			}
            });

        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * The Dolby state is computed on the calling thread; only the view updates are posted to the
     * UI thread.
     */
    public void refreshDolby() {
        try {
        	final boolean isDolbyActive = isDolbyRateActive();
            mActivityRef.get().runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				setDolbySelected(isDolbyActive);
    				updateControls();
    			}
            });

        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as refreshDolby: the muting state is read before posting, and the views are
     * updated on the UI thread.
     */
    public void refreshEarphone(final boolean supported) {
        try {
        	final boolean isOn = isMitingOpen();
            mActivityRef.get().runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				setEarphoneState(supported, isOn);
    				updateControls();
    			}
            });

        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getAnimationStyle() {
        return PanelLayout.popup_anim_style;
    }

    /**
     * The speed is resolved on the calling thread; an unsupported speed (-1) hides the row once
     * the runnable runs.
     */
    public void refreshSpeed() {
        try {
        	final int speed = getCurrentPlaySpeed();
            mActivityRef.get().runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				setSpeedSelected(speed);
    				updateControls();
    			}
            });

        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getPopupHeight() {
        float height;
        try {
            // If the activity is gone or the lookup throws, the catch reads the same dimension
            // from the application context.
            height = mActivityRef.get().getResources().getDimension(DimenIds.panel_height);
        } catch (Exception e) {
            return (int) QyContext.getAppContext().getResources().getDimension(DimenIds.panel_height);
        }
        return (int) height;
    }

    @Override
    protected int getPopupWidth() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public View createContentView(Activity activity) {
        // Views are inflated and wired only once, and later calls reuse the cached view. If
        // inflating with the activity's original context throws, the application context is used
        // instead.
        if (mContentView == null) {
        	try {
                mContentView = View.inflate(ContextUtils.getOriginalContext(mActivityRef.get()), LayoutIds.cast_more_panel, null);
            } catch (Exception e) {
                mContentView = View.inflate(QyContext.getAppContext(), LayoutIds.cast_more_panel, null);
            }

        	mEarphoneLayout = mContentView.findViewById(ViewIds.earphone_layout);
        	mDolbyLayout = mContentView.findViewById(ViewIds.dolby_layout);
        	mTitle = (TextView) mContentView.findViewById(ViewIds.panel_title);
        	mTitle.setText(StringRes.panel_title);
        	mClose = (ImageView) mContentView.findViewById(ViewIds.panel_close);

        	mSpeedLayout = (LinearLayout) mContentView.findViewById(ViewIds.speed_layout);
            mSpeedHeader = (TextView) mContentView.findViewById(ViewIds.speed_header);
            mSpeed100 = (TextView) mContentView.findViewById(ViewIds.speed_100);
            mSpeed125 = (TextView) mContentView.findViewById(ViewIds.speed_125);
            mSpeed150 = (TextView) mContentView.findViewById(ViewIds.speed_150);
            mSpeed200 = (TextView) mContentView.findViewById(ViewIds.speed_200);

            mLanguageLayout = (LinearLayout) mContentView.findViewById(ViewIds.language_layout);
            mLangHeader = (TextView) mContentView.findViewById(ViewIds.language_header);
            mSteamType1 = (TextView) mContentView.findViewById(ViewIds.stream_type_1);
            mSteamType2 = (TextView) mContentView.findViewById(ViewIds.stream_type_2);
            mSteamType3 = (TextView) mContentView.findViewById(ViewIds.stream_type_3);
            mSteamType4 = (TextView) mContentView.findViewById(ViewIds.stream_type_4);

            mSubHeader = (TextView) mContentView.findViewById(ViewIds.sub_header);

            mEarphoneSwitch = (ImageView)mContentView.findViewById(ViewIds.earphone_switch);
            mDolbySwitch = (ImageView) mContentView.findViewById(ViewIds.dolby_switch);
            mEarphoneText = (TextView) mContentView.findViewById(ViewIds.earphone_text);
            mDolbyText = (TextView) mContentView.findViewById(ViewIds.dolby_text);

            mTBText = (TextView)mContentView.findViewById(ViewIds.tb_text);
            mSpeedDis = (RelativeLayout)mContentView.findViewById(ViewIds.speed_disabled_layout);

            // All ten clickable views (four speeds, four streams, both switches) plus the close
            // and tb views route their clicks to onClick.
            mSpeed100.setOnClickListener(this);
            mSpeed125.setOnClickListener(this);
            mSpeed150.setOnClickListener(this);
            mSpeed200.setOnClickListener(this);

            mSteamType1.setOnClickListener(this);
            mSteamType2.setOnClickListener(this);
            mSteamType3.setOnClickListener(this);
            mSteamType4.setOnClickListener(this);

            mEarphoneSwitch.setOnClickListener(this);
            mDolbySwitch.setOnClickListener(this);
            mClose.setOnClickListener(this);
            mTBText.setOnClickListener(this);

            setBoldText(mSpeedHeader);
            setBoldText(mLangHeader);
            setBoldText(mSubHeader);

        }

        // Runs on every call, even when the view is reused, and requires a non-null listener.
        mSpeedSupported = mListener.canPlaySpeed();

        return mContentView;
    }

    @Override
    public void onPopupShow() {
        // Called when the popup is dismissed: the orientation locked in onPopupShown is unlocked.
        PlayerUtils.setOrientationLock(mPanelType, false);
    }

    @Override
    public void onPopupShown() {
    	mIsPanelShowing = true;

        // refreshState must come before reportVisibleBlocks so that the show pingbacks match the
        // rows just made visible or hidden. The orientation lock is taken last.
        refreshState();
        reportVisibleBlocks();

        PlayerUtils.setOrientationLock(mPanelType, true);

    }

    @Override
    public void onClick(View v) {
        // Each switch passes the opposite of its current selection, so a tap toggles it.
        if (v == mEarphoneSwitch) {
        	switchEarphone(!mEarphoneSwitch.isSelected());
        	return;
        }
        if (v == mDolbySwitch) {
        	switchDolby(!mDolbySwitch.isSelected());
        	return;
        }
        if (v == mTBText) {
        	if (mListener != null) {
                mListener.onRefresh();
            }
        	reportAltClick(null, "cast_miting_tb");
        	return;
        }
        if (v == mClose) {
        	dismissPanel();
            reportAltClick(null, "cast_more_off");
        	return;
        }

        // Speed and stream buttons ignore taps on the choice that is already selected.
        if (v == mSpeed100) {
            if (!mSpeed100.isSelected()) {
            	switchPlaySpeed(100);
            }
        } else if (v == mSpeed125) {
            if (!mSpeed125.isSelected()) {
            	switchPlaySpeed(125);
            }
        } else if (v == mSpeed150) {
            if (!mSpeed150.isSelected()) {
            	switchPlaySpeed(150);
            }
        } else if (v == mSpeed200) {
            if (!mSpeed200.isSelected()) {
            	switchPlaySpeed(200);
            }
        } else if (v == mSteamType1 || v == mSteamType2 || v == mSteamType3 || v == mSteamType4) {
	        // Stream buttons carry their track code as a tag, set in updateAudioTracks; a button
	        // whose tag is not an Integer does nothing.
	        if (!v.isSelected()) {
	        	Object tag = v.getTag();
	        	if (tag instanceof Integer) {
	        		switchAudioTrack((Integer) tag);
	        	}
	        }
	    }

    }

    /**
     * Dolby is offered when an alternate rate exists for the current resolution (anything but -1)
     * and the cast mode is 0.
     */
    public boolean isDolbyAvailable() {
        int original = playerInfo.getQimo() != null ? playerInfo.getQimo().getResolution() : 0;
        int dolby = playerInfo.resolveAlternateRate(original);
        return dolby != -1 && playerInfo.getCastMode() == 0;
    }

    /**
     * Dolby counts as active when the cast mode is 0 and the current resolution already equals its
     * alternate rate. An alternate of -1 means none exists, so the result is false.
     */
    public boolean isDolbyRateActive() {
        if (playerInfo.getCastMode() != 0) {
            return false;
        }

        int original = playerInfo.getQimo() != null ? playerInfo.getQimo().getResolution() : 0;
        playerInfo.resolveRate(original);
        int dolby = playerInfo.resolveAlternateRate(original);

        if (dolby == -1) {
            return false;
        }

        if (original == dolby) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fills children 1 to 4 of the language row (child 0 is skipped) from getPushItems, and shows
     * tracks only when there are at least two items. For example, three items fill children 1 to
     * 3, set child 4 INVISIBLE so it keeps its space, and select the item whose code equals type.
     * A null item also leaves its slot invisible, items past the fourth are ignored, and fewer
     * than two items hide the row with GONE.
     */
    private void updateAudioTracks(int type) {
    	if (mLanguageLayout == null) {
    		return;
    	}
        List<ErrorCodeMessage> codeMessageList = playerInfo.getPushItems();
        int count = 0;
        if (codeMessageList != null && codeMessageList.size() > 1) {
            count = codeMessageList.size();
            int len = 4;
            ErrorCodeMessage codeMessage;
            for (int i = 1; i < len + 1; i++) {
            	View view = mLanguageLayout.getChildAt(i);
                if (i - 1 >= count) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                	codeMessage = codeMessageList.get(i - 1);
                	if (codeMessage == null) {
                		view.setVisibility(View.INVISIBLE);
                	} else {
                		view.setTag(codeMessage.getCode());
                    	((TextView) view).setText(codeMessage.getMessage());
                    	view.setVisibility(View.VISIBLE);
                    	view.setActivated(true);
                    	view.setSelected(type == codeMessage.getCode());
                	}

                }
            }

            mLanguageLayout.setVisibility(View.VISIBLE);
        } else {
        	mLanguageLayout.setVisibility(View.GONE);
        }
    }
}
