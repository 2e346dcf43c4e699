/*
 * Keeps advertising state for one playback, one instance per integer key in a static map. Callers
 * fetch the instance with getInstance, update it through the setters as ads start and stop, and
 * read it back through the getters. resetSome clears the per-playback flags, and clear drops the
 * instance from the map, so the next getInstance for that key builds a new one. getInstance is
 * synchronized, but the instance methods are not.
 */
package org.teldetix.video.player;

import com.iqiyi.video.qyplayersdk.cupid.data.model.BannerCommonAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 当前这集视频所有的广告相关状态值的封装类
 * */
public class CurrentADPlayStats {

    private static HashMap<Integer, CurrentADPlayStats> mCurrentADStatslMap = new HashMap<>();
    /**
     * Maps a show type to the ad id showing in it, one id per type; adding another id for the same
     * type replaces the earlier one.
     */
    public Map<Integer, String> currentShowNativeAd = new HashMap<>();
    private int adid;//广告ID
    private int mPageid;//原生广告多层嵌套下的标识ID
    private PriveMex<BannerCommonAD> mPriveMex;
    private boolean mIsImageAdShowing = false;//标示“图片广告“是否正在播放
    /**
     * Description:hidenOtherAds被置为true，开发同学已经会让PlayerUI全面隐藏掉除了title（后退按钮和title）之外的所有UI
     * 具体的是：去controller，返回键，时间条隐藏等
     *
     * mIsNeedWaitMp4AdAfterImageAd被置为true，开发同学会让PlayerUI仅仅隐藏掉时间条，不隐藏mp4广告和角标，等待mp4广告播放完毕
     */
    private boolean mHidenOtherAds = false;
    private boolean mIsNeedWaitMp4AdAfterImageAd = false; //图片广告后，推送了mp4广告
    private boolean mIsAdShowing = false;

    /**
     * -1 means unset, and it is the value resetSome restores.
     */
    private int mDeliverType = -1;//广告展示类型
    /**
     * Any count above zero means an overlay is showing; resetSome sets it back to 0.
     */
    private int mCommonOverlayAdShowCount = 0; //动态贴片 正在展示的avd个数
    private int mADPlayRecord = 0; //广告播放速度太慢时的上报记录
    private boolean isAdHasPlaySuccessInAdDuration = false;
    private boolean mHasAdShown = false;

    /**
     * Returns the single instance kept per key, creating it on first request. Instances stay in
     * the static map until cleared.
     */
    public static synchronized CurrentADPlayStats getInstance(int newInt) {
        if (mCurrentADStatslMap.get(newInt) == null) {
            mCurrentADStatslMap.put(newInt, new CurrentADPlayStats());
        }

        return mCurrentADStatslMap.get(newInt);
    }

    public void addCurrentShowNativeAd(int showType, String adId) {
        if (currentShowNativeAd != null) {
            currentShowNativeAd.put(showType, adId);
        }
    }

    /**
     * Removes the entry that holds this instance.
     */
    public void clear() {
        if (!StringUtils.isEmptyMap(mCurrentADStatslMap)) {
            // Removal compares with equals, which here is object identity, and removes the first
            // entry holding this instance. Other keys and their instances stay in the map.
            mCurrentADStatslMap.values().remove(this);
        }
    }


    public int getADPlayRecord() {
        return mADPlayRecord;
    }

    public int getAdid() {
        return adid;
    }

    public PriveMex<BannerCommonAD> getPriveMex() {
        return mPriveMex;
    }

    public Map<Integer, String> getCurrentShowNativeAd() {
        return currentShowNativeAd;
    }

    public int getDeliverType() {
        return mDeliverType;
    }

    public int getPageid() {
        return mPageid;
    }

    public boolean hasAdShown() {
        return mHasAdShown;
    }

    public boolean isAdHasPlaySuccessInAdDuration() {
        return isAdHasPlaySuccessInAdDuration;
    }

    public boolean isAdShowing() {
        return mIsAdShowing;
    }

    public boolean isCommonOverlayAdShowing() {
        return mCommonOverlayAdShowCount > 0;
    }

    public boolean isHidenOtherAds() {
        return mHidenOtherAds;
    }

    public boolean isImageAdShowing() {
        return mIsImageAdShowing;
    }

    public boolean isNeedWaitMp4AdAfterImageAd() {
        return mIsNeedWaitMp4AdAfterImageAd;
    }

    public boolean isNowPlayNativeVideoAd(int showType, String adId) {
        // True only when an id is stored for showType and that id equals adId; no entry or a
        // different id gives false.
        return currentShowNativeAd != null && currentShowNativeAd.get(showType) != null && currentShowNativeAd
            .get(showType).equals(adId);
    }

    /**
     * Resets per-playback flags and counters. adid, pageid, the PriveMex and the native-ad map keep
     * their values.
     */
    public void resetSome() {
        DebugLog.d("CurrentADPlayStats", "resetSome ");
        isAdHasPlaySuccessInAdDuration = false;
        mIsAdShowing = false;
        mIsImageAdShowing = false;
        mIsNeedWaitMp4AdAfterImageAd = false;
        mHasAdShown = false;
        mADPlayRecord = 0;
        mHidenOtherAds = false;
        mCommonOverlayAdShowCount = 0;
        mDeliverType = -1;
    }

    public void setAdShowing(boolean isAdShowing) {
        DebugLog.d("CurrentADPlayStats", "setAdShowing ", isAdShowing);
        // Only a change from showing to not showing marks the ad as shown. True then false sets
        // mHasAdShown, while false then false leaves it as it was. Once set, it stays true until
        // resetSome.
        if (!isAdShowing && mIsAdShowing) {
            //广告原来是加载状态，然后又去掉广告标签时，认为广告播放过了
            mHasAdShown = true;
        }
        mIsAdShowing = isAdShowing;
    }

    public void setAdid(int mADID) {
        this.adid = mADID;
    }

    public void setPriveMex(PriveMex<BannerCommonAD> priveMex) {
        mPriveMex = priveMex;
    }

    public void setDeliverType(int deliverType) {
        mDeliverType = deliverType;
    }

    public void setHidenOtherAds(boolean mHidenOtherAds) {
        this.mHidenOtherAds = mHidenOtherAds;
    }

    public void setNeedWaitMp4AdAfterImageAd(boolean isNeedWaitMp4AdAfterImageAd) {
        mIsNeedWaitMp4AdAfterImageAd = isNeedWaitMp4AdAfterImageAd;
    }

    public void setPageid(int mPageid) {
        this.mPageid = mPageid;
    }
}
