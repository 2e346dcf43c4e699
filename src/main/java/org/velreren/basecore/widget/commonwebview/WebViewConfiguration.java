package org.velreren.basecore.widget.commonwebview;

/**
 * The settings of a web page opened in the common web container: its url and title, the title
 * bar's look, what the page may do, and the ad and entrance data that go with it. Made with
 * {@link Builder}.
 */
public class WebViewConfiguration implements java.io.Serializable {
    public String mLoadUrl;
    public String mTitle;
    public String mTipsTitle;
    public boolean mDisableAutoAddParams;
    public boolean mShouldLoadPageInBg;
    public String mPlaySource;
    public boolean mIsOnlyInvokeVideo;
    public boolean mHaveMoreOperationView;
    public int mTitleBarVisibility = 0;
    public int mTitleBarStyle;
    public boolean mFinishToMainActivity;
    public boolean mFilterToNativePlayer;
    public boolean mShowOrigin;
    public boolean mUseOldJavaScriptOrScheme;
    public String mScreenOrientation;
    public boolean mIsPortrait;
    public String mADMonitorExtra;
    public String mServerId;
    public String mADAppName;
    public String mADAppIconUrl;
    public String mDownloadUrl;
    public String mPackageName;
    public boolean mIsShouldAddJs = true;
    public boolean mIsImmersionMode;
    public boolean mDisableHardwareAcceleration;
    public boolean mSupportZoom;
    public boolean mAllowFileAccess;
    public boolean mTextSelectable;
    public String mBackTVText;
    public int mTitleBarColor = 0;
    public int mTitleTextColor;
    public int mBackTVTextColor = 0;
    public int mCloseTVTextColor;
    public int mBackTVDrawableLeft;
    public int mTitleBarBackgroundDrawable;
    public int mCloseTVDrawableLeft;
    public int mShareButtonDrawable;
    public boolean mIsCatchJSError;
    public String mTitleBarRightText;
    public String mTitleBarRightAction;
    public android.os.Bundle mActionParaMeters;
    public String mWndClassName;
    public String mWndClassPackageClassName;
    public String mBridgerClassName;
    public String mBridgerClassPackageClassName;
    public String mInjectJSUrl;
    public int mIsCommercial;
    public int mForbidScheme;
    public boolean mShowCloseBtn = true;
    public boolean mShowBottomBtn = true;
    public boolean mDisableShare;
    public boolean mShowShare;
    public boolean mShowMenu;
    public boolean mShowAd;
    public boolean mShowDownloadButton;
    public String mEntrancesClass;
    public String mFirstEntrance;
    public String mSecondEntrance;
    public String mExtraParams;
    public String mBusinessModule;
    public String mCallerClass;
    public String mAdExtrasInfo;
    public boolean mIsOrderItem;
    public String mCloudGameRegis;
    public String mCloudGameBtnTitle;
    public int mBackType;
    public int mStyle;
    public int mPlayHashCode;
    public int mPlayIndex;
    public int mScreenWidth;
    public int mScreenHeight;
    /** Whether links may leave the web container for other apps. */
    public boolean mAllowExternal;
    /** The ad tunnel of the ad that opened the page. */
    public String mAdTunnel;
    /** Where the page was opened from. */
    public String mFrom;
    public boolean mFullScreen;
    /** 1 when the page was opened from an ad, else 0. */
    public int mIsAd;

    @Override
    public String toString() {
        return "WebViewConfiguration{url=" + mLoadUrl + ", title=" + mTitle + ", serverId=" + mServerId
                + ", playSource=" + mPlaySource + "}";
    }

    public static class Builder {
        private final WebViewConfiguration conf = new WebViewConfiguration();

        public Builder setLoadUrl(String value) {
            conf.mLoadUrl = value;
            return this;
        }

        public Builder setTitle(String value) {
            conf.mTitle = value;
            return this;
        }

        public Builder setDisableAutoAddParams(boolean value) {
            conf.mDisableAutoAddParams = value;
            return this;
        }

        public Builder setPlaySource(String value) {
            conf.mPlaySource = value;
            return this;
        }

        public Builder setHaveMoreOperationView(boolean value) {
            conf.mHaveMoreOperationView = value;
            return this;
        }

        public Builder setTitleBarVisibility(int value) {
            conf.mTitleBarVisibility = value;
            return this;
        }

        public Builder setTitleBarStyle(int value) {
            conf.mTitleBarStyle = value;
            return this;
        }

        public Builder setShowOrigin(boolean value) {
            conf.mShowOrigin = value;
            return this;
        }

        public Builder setADMonitorExtra(String value) {
            conf.mADMonitorExtra = value;
            return this;
        }

        public Builder setServerId(String value) {
            conf.mServerId = value;
            return this;
        }

        public Builder setADAppName(String value) {
            conf.mADAppName = value;
            return this;
        }

        public Builder setADAppIconUrl(String value) {
            conf.mADAppIconUrl = value;
            return this;
        }

        public Builder setDownloadUrl(String value) {
            conf.mDownloadUrl = value;
            return this;
        }

        public Builder setPackageName(String value) {
            conf.mPackageName = value;
            return this;
        }

        public Builder setTitleBarColor(int value) {
            conf.mTitleBarColor = value;
            return this;
        }

        public Builder setTitleTextColor(int value) {
            conf.mTitleTextColor = value;
            return this;
        }

        public Builder setBackTVTextColor(int value) {
            conf.mBackTVTextColor = value;
            return this;
        }

        public Builder setBackTVDrawableLeft(int value) {
            conf.mBackTVDrawableLeft = value;
            return this;
        }

        public Builder setIsCatchJSError(boolean value) {
            conf.mIsCatchJSError = value;
            return this;
        }

        public Builder setWndClassName(String value) {
            conf.mWndClassName = value;
            return this;
        }

        public Builder setIsCommercial(int value) {
            conf.mIsCommercial = value;
            return this;
        }

        public Builder setForbidScheme(int value) {
            conf.mForbidScheme = value;
            return this;
        }

        public Builder setShowBottomButton(boolean value) {
            conf.mShowBottomBtn = value;
            return this;
        }

        public Builder setDisableShare(boolean value) {
            conf.mDisableShare = value;
            return this;
        }

        public Builder setShowShare(boolean value) {
            conf.mShowShare = value;
            return this;
        }

        public Builder setShowMenu(boolean value) {
            conf.mShowMenu = value;
            return this;
        }

        public Builder setShowAd(boolean value) {
            conf.mShowAd = value;
            return this;
        }

        public Builder setShowDownloadButton(boolean value) {
            conf.mShowDownloadButton = value;
            return this;
        }

        public Builder setEntrancesClass(String value) {
            conf.mEntrancesClass = value;
            return this;
        }

        public Builder setFirstEntrance(String value) {
            conf.mFirstEntrance = value;
            return this;
        }

        public Builder setSecondEntrance(String value) {
            conf.mSecondEntrance = value;
            return this;
        }

        public Builder setExtraParams(String value) {
            conf.mExtraParams = value;
            return this;
        }

        public Builder setBusinessModule(String value) {
            conf.mBusinessModule = value;
            return this;
        }

        public Builder setCallerClass(String value) {
            conf.mCallerClass = value;
            return this;
        }

        public Builder setAdExtrasInfo(String value) {
            conf.mAdExtrasInfo = value;
            return this;
        }

        public Builder setIsOrderItem(boolean value) {
            conf.mIsOrderItem = value;
            return this;
        }

        public Builder setCloudGameRegis(String value) {
            conf.mCloudGameRegis = value;
            return this;
        }

        public Builder setCloudGameBtnTitle(String value) {
            conf.mCloudGameBtnTitle = value;
            return this;
        }

        public Builder setBackType(int value) {
            conf.mBackType = value;
            return this;
        }

        public Builder setStyle(int value) {
            conf.mStyle = value;
            return this;
        }

        public Builder setPlayHashCode(int value) {
            conf.mPlayHashCode = value;
            return this;
        }

        public Builder setPlayIndex(int value) {
            conf.mPlayIndex = value;
            return this;
        }

        public Builder setScreenWidth(int value) {
            conf.mScreenWidth = value;
            return this;
        }

        public Builder setScreenHeight(int value) {
            conf.mScreenHeight = value;
            return this;
        }

        /** "portrait" or "landscape". */
        public Builder setOrientation(String orientation) {
            conf.mScreenOrientation = orientation;
            return this;
        }

        public Builder setOrientation(boolean isPortrait) {
            conf.mIsPortrait = isPortrait;
            return this;
        }

        /** A text at the right of the title bar, and the action its click runs. */
        public Builder setTitleBarRightBtn(String text, String action) {
            conf.mTitleBarRightText = text;
            conf.mTitleBarRightAction = action;
            return this;
        }

        public Builder setAllowExternal(boolean value) {
            conf.mAllowExternal = value;
            return this;
        }

        public Builder setAdTunnel(String value) {
            conf.mAdTunnel = value;
            return this;
        }

        public Builder setFrom(String value) {
            conf.mFrom = value;
            return this;
        }

        public Builder setFullScreen(boolean value) {
            conf.mFullScreen = value;
            return this;
        }

        public Builder setAdFlag(int value) {
            conf.mIsAd = value;
            return this;
        }

        public Builder setIsCommercial(boolean value) {
            return setIsCommercial(value ? 1 : 0);
        }

        public WebViewConfiguration build() {
            return conf;
        }
    }
}
