package com.iqiyi.webcontainer.conf;

import android.os.Bundle;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * How a web panel or container shows and behaves: what it loads, which bars, buttons and bridges it
 * has, and the ad and download details of the page. Built with Builder; travels in intents as a Parcelable.
 */
public class CommonWebViewConfiguration extends QYWebContainerConf implements Parcelable {

    public String mLoadUrl;
    public String mTitle;
    public boolean mLockTitleText;
    public boolean disableAutoAddParams;
    public boolean mShouldLoadPageInBg;
    public String mPlaySource;
    public boolean mIsOnlyInvokeVideo;
    public int mTitleBarStyle;
    public String mWndClassName;
    public String mWndClassPackageClassName;
    public String mBridgerClassName;
    public String mBridgerClassPackageClassName;
    public boolean mFinishToMainActivity;
    public boolean mFilterToNativePlayer;
    public boolean mShowOrigin = true;
    public boolean mUseOldJavaScriptOrScheme;
    public String mScreenOrientation;
    public String mADMonitorExtra;
    public String mServerId;
    public String mADAppName;
    public boolean mIsShouldAddJs;
    public boolean mIsImmersionMode;
    public boolean mDisableHardwareAcceleration;
    public String mFinishBtnText;
    public int mTitleBarColor;
    public int mTitleTextColor;
    public int mNavigationBarCloseBtnColor;
    public int mFinishBtnDrawableLeft;
    public boolean mIsCatchJSError = true;
    public String mInjectJSUrl;
    public String mDownloadUrl;
    public String mADAppIconUrl;
    public int mIsCommercial;
    public int mForbidScheme;
    public String mPackageName;
    public boolean mIsPortrait = true;
    public boolean mShowCloseBtn = true;
    public boolean mShowBottomBtn = true;
    public int mIsAd;
    public String mAdExtrasInfo;
    public String mAdTunnel;
    public int mClickThroughType;
    public String mSourceTag;
    public boolean mAdMode;
    public int mWebViewStyle;
    public int mWebViewMode;
    public boolean mDownloadEnabled = true;
    public String mApkDownloadUrl;
    public boolean hideTitleBar;
    public boolean hideShareButton;
    public boolean enableJsBridge;
    public boolean disableProgressBar;
    public boolean embeddedPanel;
    public boolean transparentBackground;
    public boolean mShareEnabled = true;
    public boolean mNavigationEnabled = true;
    public String mPluginName;
    public String mPluginParams;
    public boolean mPrimaryFlag;
    public boolean mSecondaryFlag;
    public boolean mTitleBarVisible = true;
    public boolean mOptionEnabled = true;
    public boolean mDisableShare;
    public boolean mShowAd;
    public String mEntrancesClass;
    public String mFirstEntrance;
    public String mSecondEntrance;
    public String mBusinessModule;
    public boolean mIsOrderItem;
    public String mCloudGameRegis;
    public String mCloudGameBtnTitle;
    public String mTitleBarRightText;
    public String mTitleBarRightAction;
    public Bundle mActionParaMeters;
    public boolean mPreCamera;
    public boolean forceVideoCapture;
    public boolean useFrontCamera;
    public boolean supportWBH5FaceVerify;
    public int negativeFeedbackSwitch;
    public String negativeFeedbackParams;
    public String negativeFeedbackExtra;
    public int mNavigationBarFinishBtnColor;

    /*
     * Flags that some callers set under these short names. Which named option each one stands for
     * is not known here, so they are kept as given and read by nothing.
     */
    public boolean p0;
    public boolean y0;
    public boolean z;
    public boolean t;
    public boolean C0;
    public boolean mShortFlagD;

    public CommonWebViewConfiguration() {
    }

    protected CommonWebViewConfiguration(Parcel in) {
        for (Field field : parcelFields()) {
            try {
                field.set(this, in.readValue(CommonWebViewConfiguration.class.getClassLoader()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (Field field : parcelFields()) {
            try {
                dest.writeValue(field.get(this));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The instance fields, in a fixed order, that a parcel carries. */
    private static List<Field> parcelFields() {
        List<Field> fields = new ArrayList<>();
        for (Field field : CommonWebViewConfiguration.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        fields.sort(Comparator.comparing(Field::getName));
        return fields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommonWebViewConfiguration> CREATOR = new Creator<CommonWebViewConfiguration>() {
        @Override
        public CommonWebViewConfiguration createFromParcel(Parcel in) {
            return new CommonWebViewConfiguration(in);
        }

        @Override
        public CommonWebViewConfiguration[] newArray(int size) {
            return new CommonWebViewConfiguration[size];
        }
    };

    public static class Builder {
        protected final CommonWebViewConfiguration mConf = new CommonWebViewConfiguration();

        public CommonWebViewConfiguration build() {
            return mConf;
        }

        public Builder setLoadUrl(String value) {
            mConf.mLoadUrl = value;
            return this;
        }

        public Builder setTitle(String value) {
            mConf.mTitle = value;
            return this;
        }

        public Builder setLockTitleText(boolean value) {
            mConf.mLockTitleText = value;
            return this;
        }

        public Builder setDisableAutoAddParams(boolean value) {
            mConf.disableAutoAddParams = value;
            return this;
        }

        public Builder setShouldLoadPageInBg(boolean value) {
            mConf.mShouldLoadPageInBg = value;
            return this;
        }

        public Builder setPlaySource(String value) {
            mConf.mPlaySource = value;
            return this;
        }

        public Builder setOnlyInvokeVideo(boolean value) {
            mConf.mIsOnlyInvokeVideo = value;
            return this;
        }

        public Builder setTitleBarStyle(int value) {
            mConf.mTitleBarStyle = value;
            return this;
        }

        public Builder setWndClassName(String value) {
            mConf.mWndClassName = value;
            return this;
        }

        public Builder setWndClassPackageClassName(String value) {
            mConf.mWndClassPackageClassName = value;
            return this;
        }

        public Builder setBridgerClassName(String value) {
            mConf.mBridgerClassName = value;
            return this;
        }

        public Builder setBridgerClassPackageClassName(String value) {
            mConf.mBridgerClassPackageClassName = value;
            return this;
        }

        public Builder setFinishToMainActivity(boolean value) {
            mConf.mFinishToMainActivity = value;
            return this;
        }

        public Builder setFilterToNativePlayer(boolean value) {
            mConf.mFilterToNativePlayer = value;
            return this;
        }

        public Builder setShowOrigin(boolean value) {
            mConf.mShowOrigin = value;
            return this;
        }

        public Builder setUseOldJavaScriptOrScheme(boolean value) {
            mConf.mUseOldJavaScriptOrScheme = value;
            return this;
        }

        public Builder setScreenOrientation(String value) {
            mConf.mScreenOrientation = value;
            return this;
        }

        public Builder setADMonitorExtra(String value) {
            mConf.mADMonitorExtra = value;
            return this;
        }

        public Builder setServerId(String value) {
            mConf.mServerId = value;
            return this;
        }

        public Builder setADAppName(String value) {
            mConf.mADAppName = value;
            return this;
        }

        public Builder setAddJs(boolean value) {
            mConf.mIsShouldAddJs = value;
            return this;
        }

        public Builder setImmersionMode(boolean value) {
            mConf.mIsImmersionMode = value;
            return this;
        }

        public Builder setDisableHardwareAcceleration(boolean value) {
            mConf.mDisableHardwareAcceleration = value;
            return this;
        }

        public Builder setFinishBtnText(String value) {
            mConf.mFinishBtnText = value;
            return this;
        }

        public Builder setTitleBarColor(int value) {
            mConf.mTitleBarColor = value;
            return this;
        }

        public Builder setTitleTextColor(int value) {
            mConf.mTitleTextColor = value;
            return this;
        }

        public Builder setCloseBtnColor(int value) {
            mConf.mNavigationBarCloseBtnColor = value;
            return this;
        }

        public Builder setFinishBtnDrawableLeft(int value) {
            mConf.mFinishBtnDrawableLeft = value;
            return this;
        }

        public Builder setIsCatchJSError(boolean value) {
            mConf.mIsCatchJSError = value;
            return this;
        }

        public Builder setInjectJSUrl(String value) {
            mConf.mInjectJSUrl = value;
            return this;
        }

        public Builder setDownloadUrl(String value) {
            mConf.mDownloadUrl = value;
            return this;
        }

        public Builder setADAppIconUrl(String value) {
            mConf.mADAppIconUrl = value;
            return this;
        }

        public Builder setIsCommercial(int value) {
            mConf.mIsCommercial = value;
            return this;
        }

        public Builder setForbidScheme(int value) {
            mConf.mForbidScheme = value;
            return this;
        }

        public Builder setPackageName(String value) {
            mConf.mPackageName = value;
            return this;
        }

        public Builder setOrientation(boolean value) {
            mConf.mIsPortrait = value;
            return this;
        }

        public Builder setShowCloseBtn(boolean value) {
            mConf.mShowCloseBtn = value;
            return this;
        }

        public Builder setShowBottomBtn(boolean value) {
            mConf.mShowBottomBtn = value;
            return this;
        }

        public Builder setIsAd(int value) {
            mConf.mIsAd = value;
            return this;
        }

        public Builder setAdExtrasInfo(String value) {
            mConf.mAdExtrasInfo = value;
            return this;
        }

        public Builder setAdTunnel(String value) {
            mConf.mAdTunnel = value;
            return this;
        }

        public Builder setClickThroughType(int value) {
            mConf.mClickThroughType = value;
            return this;
        }

        public Builder setSourceTag(String value) {
            mConf.mSourceTag = value;
            return this;
        }

        public Builder setAdMode(boolean value) {
            mConf.mAdMode = value;
            return this;
        }

        public Builder setWebViewStyle(int value) {
            mConf.mWebViewStyle = value;
            return this;
        }

        public Builder setWebViewMode(int value) {
            mConf.mWebViewMode = value;
            return this;
        }

        public Builder setDownloadEnabled(boolean value) {
            mConf.mDownloadEnabled = value;
            return this;
        }

        public Builder setApkDownloadUrl(String value) {
            mConf.mApkDownloadUrl = value;
            return this;
        }

        public Builder setHideTitleBar(boolean value) {
            mConf.hideTitleBar = value;
            return this;
        }

        public Builder setHideShareButton(boolean value) {
            mConf.hideShareButton = value;
            return this;
        }

        public Builder setEnableJsBridge(boolean value) {
            mConf.enableJsBridge = value;
            return this;
        }

        public Builder setDisableProgressBar(boolean value) {
            mConf.disableProgressBar = value;
            return this;
        }

        public Builder setUseEmbedMode(boolean value) {
            mConf.embeddedPanel = value;
            return this;
        }

        public Builder setTransparentBackground(boolean value) {
            mConf.transparentBackground = value;
            return this;
        }

        public Builder setShareEnabled(boolean value) {
            mConf.mShareEnabled = value;
            return this;
        }

        public Builder setNavigationEnabled(boolean value) {
            mConf.mNavigationEnabled = value;
            return this;
        }

        public Builder setPluginName(String value) {
            mConf.mPluginName = value;
            return this;
        }

        public Builder setPluginParams(String value) {
            mConf.mPluginParams = value;
            return this;
        }

        public Builder setPrimaryFlag(boolean value) {
            mConf.mPrimaryFlag = value;
            return this;
        }

        public Builder setSecondaryFlag(boolean value) {
            mConf.mSecondaryFlag = value;
            return this;
        }

        public Builder setTitleBarVisible(boolean value) {
            mConf.mTitleBarVisible = value;
            return this;
        }

        public Builder setOptionEnabled(boolean value) {
            mConf.mOptionEnabled = value;
            return this;
        }

        public Builder setDisableShare(boolean value) {
            mConf.mDisableShare = value;
            return this;
        }

        public Builder setShowAd(boolean value) {
            mConf.mShowAd = value;
            return this;
        }

        public Builder setEntrancesClass(String value) {
            mConf.mEntrancesClass = value;
            return this;
        }

        public Builder setFirstEntrance(String value) {
            mConf.mFirstEntrance = value;
            return this;
        }

        public Builder setSecondEntrance(String value) {
            mConf.mSecondEntrance = value;
            return this;
        }

        public Builder setBusinessModule(String value) {
            mConf.mBusinessModule = value;
            return this;
        }

        public Builder setIsOrderItem(boolean value) {
            mConf.mIsOrderItem = value;
            return this;
        }

        public Builder setCloudGameRegis(String value) {
            mConf.mCloudGameRegis = value;
            return this;
        }

        public Builder setCloudGameBtnTitle(String value) {
            mConf.mCloudGameBtnTitle = value;
            return this;
        }

    }

    /** The builder under its short name: a() builds. */
    public static class b_2 extends Builder {

        public CommonWebViewConfiguration a() {
            return build();
        }

        /** A flag some callers set under this short name; which option it stands for is not known here. */
        public b_2 D(boolean value) {
            mConf.mShortFlagD = value;
            return this;
        }
    }
}
