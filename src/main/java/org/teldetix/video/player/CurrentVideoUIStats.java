/*
 * Keeps one mutable set of playback-page UI flags per integer key, held in a static map.
 * getInstance creates the entry on the first request for a key, seeding the fast-Dolby flag from a
 * shared preference, and returns that same object on later calls with the key. Callers then read
 * and write the flags through plain getters and setters. resetSome clears the transient panel,
 * loading and rate flags, and clear drops the object from the map so that the next getInstance
 * with its key builds a fresh one.
 */
package org.teldetix.video.player;

import android.annotation.SuppressLint;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 记录每个当前播放video页面的一些状态<br/>
 * 每个页面按hashCode保存一份状态<br/>
 */
public class CurrentVideoUIStats {
	/**
	 * Keyed by the page's hash code. Entries stay until clear is called on their value, so a page
	 * that never calls clear keeps its state in this static map.
	 */
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, CurrentVideoUIStats> videoUIMap =
			new HashMap<Integer, CurrentVideoUIStats>();

	// 当前的HDR类型
	private int mHdrType = -1;
	private boolean mIsScreenLandscape;
	private int mCurrentScreenSize = 0;
	private boolean isShowLoading = false;
	private boolean isShowControl = false;
	/**
	 * Stays at -1 until setVIPRateClick records a quality, and resetSome leaves it as it is.
	 */
	private int vipRateClick = -1;
	private boolean isClickScreenLockBtn = false;
	private boolean isUnAllowChangeOritention = false;
	private boolean isShowSleepingDialog;
	private boolean isRateChanging = false;
	private boolean isShowDownloadPanel = false;
	private boolean mOpenFastDuby = false;
	/**
	 * Preference key read once per instance in initStatus. A stored value of 1 turns mOpenFastDuby
	 * on; any other value, or the default 0, leaves it off.
	 */
	private static final String FAST_RES_DOLBY = "fast_res_dolby";
	//标识当前进入页面是通过vr buy按钮
	private boolean mIsJumpToBuyVr = false;
	private boolean mNeedDelayVideoPauseToOnStop = false;
	private boolean isSwitchingToMid = false;

	/**
	 * 得到当前播放页面的状态类
	 * 
	 * @param hashCode 页面的hashCode作为唯一标识
	 */
	public static synchronized CurrentVideoUIStats getInstance(int hashCode) {
		// The lookup and the insert both happen under the class-level lock, so two threads asking
		// for the same key get one shared instance.
		if (videoUIMap.get(hashCode) == null) {
			CurrentVideoUIStats state = new CurrentVideoUIStats();
			state.initStatus();
			videoUIMap.put(hashCode, state);
		}
		return videoUIMap.get(hashCode);
	}

	private void initStatus() {
		// Read only when the instance is created and never written afterwards, so later changes to
		// the preference do not reach an existing instance.
		mOpenFastDuby = (SharedPreferencesFactory.get(QyContext.sAppContext, FAST_RES_DOLBY,
				0) == 1);
	}

	public void clear() {
		if(!StringUtils.isEmptyMap(videoUIMap)) {
			// values().remove drops the first mapping whose value equals this object, which frees
			// its key so the next getInstance creates a new instance. The emptiness check only
			// skips the call when the map is empty.
			videoUIMap.values().remove(this);
		}
	}

	/**
	 * 是否要屏蔽所有不对的横竖屏方向
	 * 
	 * @return
	 */
	public boolean isUnAllowChangeOritention() {
		return isUnAllowChangeOritention;
	}

	/**
	 * 设置屏蔽所有不对的横竖屏方向
	 */
	public void setUnAllowChangeOritention(boolean isUnAllowChangeOritention) {
		this.isUnAllowChangeOritention = isUnAllowChangeOritention;
	}

	public boolean isShowDownloadPanel() {
		return isShowDownloadPanel;
	}

	/**
	 * 是否显示菊花
	 * 
	 * @return
	 */
	public boolean isShowLoading() {
		return isShowLoading;
	}

	/**
	 * 是否显示过各种面版
	 * 
	 * @return
	 */
	public boolean isShowControl() {
		return isShowControl;
	}

	/**
	 * 设置是否显示过各种面版
	 */
	public void setShowControl(boolean isShowControll) {
		isShowControl = isShowControll;
	}

	/**
	 * 设置是否显示菊花
	 */
	public void setShowLoading(boolean isShowLoading) {
		this.isShowLoading = isShowLoading;
	}

	/**
	 * Clears only the short-lived overlay flags: loading, panels, the orientation lock-out, rate
	 * switching and the sleep dialog. HDR type, orientation, screen size, quality click, lock
	 * button, VR buy, delayed pause and switching flags all keep their values.
	 */
	public void resetSome() {
		isShowLoading = false;
		isShowControl = false;
		isUnAllowChangeOritention = false;
		isShowDownloadPanel = false;
		isRateChanging = false;
		setShowSleepingDialog(false);
	}

	/**
	 * 设置当前的HDR类型
	 * @param type
	 */
	public void setHdrType(int type) {
		mHdrType = type;
	}
	/**
	 * 获得当前播放页面的HdrType
	 */
	public int getHdrType() {
		return mHdrType;
	}

	/**
	 * 得到当前播放的屏幕
	 */
	public boolean isScreenLandscape() {
		return mIsScreenLandscape;
	}

	/**
	 * 设置当前的播放屏幕
	 * @param mIsScreenLandscape
	 */
	public void setScreenLandscape(boolean mIsScreenLandscape) {
		this.mIsScreenLandscape = mIsScreenLandscape;
	}

	public int getCurrentScreenSize() {
		return mCurrentScreenSize;
	}

	public void setCurrentScreenSize(int mCurrentScreenSize) {
		this.mCurrentScreenSize = mCurrentScreenSize;
	}

	/**
	 * 用来记录当前面板切换到的清晰度
	 * 
	 * @param vipRateClickId
	 */
	public void setVIPRateClick(int vipRateClickId) {
		vipRateClick = vipRateClickId;
	}

	public int getVipRateClick() {
		return vipRateClick;
	}

	/**
	 * 是否点击了锁屏幕
	 * 
	 * @return
	 */
	public boolean isClickScreenLockBtn() {
		return isClickScreenLockBtn;
	}

	public void setClickScreenLockBtn(boolean isClickScreenLock) {
		isClickScreenLockBtn = isClickScreenLock;
	}

	/**
	 * 是否点击了锁屏幕
	 * 
	 * @return
	 * @deprecated use isClickScreenLockBtn
	 */
	@Deprecated
	public boolean getIsClickScreenLockBtn() {
		return isClickScreenLockBtn;
	}

	public boolean isRateChanging() {
		return isRateChanging;
	}

	public void setRateChanging(boolean isRateChanging) {
		this.isRateChanging = isRateChanging;
	}

	public boolean isShowSleepingDialog() {
		return isShowSleepingDialog;
	}

	public void setShowSleepingDialog(boolean isShowSleepingDialog) {
		this.isShowSleepingDialog = isShowSleepingDialog;
	}

	public boolean isOpenFastDuby() {
		return mOpenFastDuby;
	}

	public boolean isJumpToBuyVr() {
		return mIsJumpToBuyVr;
	}

	public void setJumpToBuyVr(boolean isJumpToBuyVr) {
		mIsJumpToBuyVr = isJumpToBuyVr;
	}

	/**
	 * Writes the same field as setJumpToBuyVr, so whichever of the two setters runs last wins.
	 */
	public void setOnTryseeing(boolean isVrBuy){
		mIsJumpToBuyVr = isVrBuy;
	}

	public void setNeedDelayVideoPauseToOnStop(boolean isNeedDelay) {
		mNeedDelayVideoPauseToOnStop = isNeedDelay;
	}

	public boolean isNeedDelayVideoPauseToOnStop() {
		return mNeedDelayVideoPauseToOnStop;
	}

	public boolean isSwitchingToMid() {
		return isSwitchingToMid;
	}

	public void setSwitchingToMid(boolean isSwitchingToMid) {
		this.isSwitchingToMid = isSwitchingToMid;
	}
}
