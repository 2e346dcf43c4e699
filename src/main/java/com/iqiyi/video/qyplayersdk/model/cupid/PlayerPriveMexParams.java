package com.iqiyi.video.qyplayersdk.model.cupid;

/**
 * What a click on an ad needs: the ad, where its click leads (URL, deep link, app download) and
 * how the landing page behaves.
 */
public class PlayerPriveMexParams {
    public int mAdId;
    public int mCupidType;
    /** One of the click-through types of the ad SDK. */
    public int mCupidClickThroughType;
    public String mCupidClickThroughUrl = "";
    public String mCupidTunnel = "";
    public String mDeeplink = "";
    /** "0" for the old deep-link handling. */
    public String deeplinkNewFlag = "";
    public int mDeliverType;
    public String mPlaySource = "";
    public String mApkDownloadUrl = "";
    public String mAppName = "";
    public String mAppIcon = "";
    public String mPackageName = "";
    public int mOrderItemType;
    public int mOrderChargeType;
    public String mAdExtrasInfo = "";
    public String negativeFeedbackConfigs = "";
    public boolean mForbidScheme;
    public boolean mShowDownloadButton;
    /** Ask before leaving the app for a deep link. */
    public boolean mNeedDialog = true;
    public String mVideoAlbumId = "";
}
