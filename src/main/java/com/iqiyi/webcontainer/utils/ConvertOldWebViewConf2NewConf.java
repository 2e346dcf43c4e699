/*
 * Copies an old-style WebViewConfiguration into a CommonWebViewConfiguration through its Builder,
 * field by field. Most fields pass straight through, while the title lock, the title-bar style and
 * the window and bridge class names are derived. The class names are set in stages, and each later
 * stage overwrites the earlier one, so the order of the blocks decides which classes win. A null
 * input yields a configuration built from the builder's defaults alone.
 */
package com.iqiyi.webcontainer.utils;

import android.text.TextUtils;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;

import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;

/**
 * Description: 把旧的WebViewConfiguration转换成CommonWebViewConfiguration
 */
public class ConvertOldWebViewConf2NewConf {
    public static CommonWebViewConfiguration OldWebViewConf2NewConf(WebViewConfiguration
                                                                            mWebViewConfiguration) {
        CommonWebViewConfiguration.Builder builder = new CommonWebViewConfiguration.Builder();
        if (mWebViewConfiguration != null) {
            builder.setLoadUrl(mWebViewConfiguration.mLoadUrl);
            // The title is set, and its text locked, only when the title is non-empty; otherwise
            // the builder keeps its default title settings.
            if (!TextUtils.isEmpty(mWebViewConfiguration.mTitle)) {
                builder.setTitle(mWebViewConfiguration.mTitle);
                builder.setLockTitleText(true);
            }
            builder.setDisableAutoAddParams(mWebViewConfiguration.mDisableAutoAddParams);
            builder.setShouldLoadPageInBg(mWebViewConfiguration.mShouldLoadPageInBg);
            builder.setPlaySource(mWebViewConfiguration.mPlaySource);
            builder.setOnlyInvokeVideo(mWebViewConfiguration.mIsOnlyInvokeVideo);
            // The style comes from two inputs. Visibility 0 with the extra operation view gives 3,
            // visibility 0 without it gives 1, and any other visibility gives 0.
            if (mWebViewConfiguration.mHaveMoreOperationView) {
                builder.setTitleBarStyle(mWebViewConfiguration.mTitleBarVisibility == 0 ? 3 : 0);
            } else {
                builder.setTitleBarStyle(mWebViewConfiguration.mTitleBarVisibility == 0 ? 1 : 0);
            }
            // Default window and bridge classes; the blocks further down may replace them.
            builder.setWndClassName("QYWebWndClassImpleAll");
            builder.setWndClassPackageClassName("com.iqiyi.webcontainer.view.QYWebWndClassImpleAll");
            builder.setBridgerClassName("QYWebWndClassImpleAll");
            builder.setBridgerClassPackageClassName("com.iqiyi.webcontainer.view.QYWebWndClassImpleAll");
            builder.setFinishToMainActivity(mWebViewConfiguration.mFinishToMainActivity);
            builder.setFilterToNativePlayer(mWebViewConfiguration.mFilterToNativePlayer);
            builder.setShowOrigin(mWebViewConfiguration.mShowOrigin);
            builder.setUseOldJavaScriptOrScheme(mWebViewConfiguration.mUseOldJavaScriptOrScheme);
            builder.setScreenOrientation(mWebViewConfiguration.mScreenOrientation);

            builder.setADMonitorExtra(mWebViewConfiguration.mADMonitorExtra);
            builder.setServerId(mWebViewConfiguration.mServerId);
            builder.setADAppName(mWebViewConfiguration.mADAppName);

            builder.setAddJs(mWebViewConfiguration.mIsShouldAddJs);
            builder.setImmersionMode(mWebViewConfiguration.mIsImmersionMode);
            builder.setDisableHardwareAcceleration(mWebViewConfiguration.mDisableHardwareAcceleration);
            builder.setFinishBtnText(mWebViewConfiguration.mBackTVText);
            builder.setTitleBarColor(mWebViewConfiguration.mTitleBarColor);
            builder.setTitleTextColor(mWebViewConfiguration.mTitleTextColor);
            builder.setCloseBtnColor(mWebViewConfiguration.mCloseTVTextColor);
            builder.setFinishBtnDrawableLeft(mWebViewConfiguration.mBackTVDrawableLeft);
            builder.setIsCatchJSError(mWebViewConfiguration.mIsCatchJSError);
            //标题栏右侧有文字和动作时使用积分中心的窗口类
            if (!TextUtils.isEmpty(mWebViewConfiguration.mTitleBarRightText) && !TextUtils.isEmpty(mWebViewConfiguration.mTitleBarRightAction)) {
                // Reached only when both the right-side text and the right-side action are
                // non-empty.
                builder.setWndClassName("QYWebWndClassImple2CouponCenter");
                builder.setWndClassPackageClassName("org.velreren.android.video.commonwebview.QYWebWndClassImple2CouponCenter");
                builder.setBridgerClassName("QYWebWndClassImple2CouponCenter");
                builder.setBridgerClassPackageClassName("org.velreren.android.video.commonwebview.QYWebWndClassImple2CouponCenter");
                //传入ActionParaMeters时改用RN的窗口类
                if (mWebViewConfiguration.mActionParaMeters != null) {
                    // Only the window class changes here; the bridge class stays the coupon-center
                    // one set just above.
                    builder.setWndClassName("QYWebWndClassImpleForRN");
                    builder.setWndClassPackageClassName("com.iqiyi.webcontainer.commonwebview.QYWebWndClassImpleForRN");
                }
            }

            // Runs after the defaults and the coupon-center and RN choices, so explicit names
            // override all of them. Both the name and the package are copied when either one is
            // non-empty, so an empty partner value also replaces the earlier one.
            if (!TextUtils.isEmpty(mWebViewConfiguration.mWndClassName) || !TextUtils.isEmpty(mWebViewConfiguration.mWndClassPackageClassName)) {
                //存在则设置
                builder.setWndClassName(mWebViewConfiguration.mWndClassName);
                builder.setWndClassPackageClassName(mWebViewConfiguration.mWndClassPackageClassName);
            }

            // Same rule for the bridge class: either non-empty value causes both to be copied over
            // the earlier choice.
            if (!TextUtils.isEmpty(mWebViewConfiguration.mBridgerClassName) || !TextUtils.isEmpty(mWebViewConfiguration.mBridgerClassPackageClassName)) {
                builder.setBridgerClassName(mWebViewConfiguration.mBridgerClassName);
                builder.setBridgerClassPackageClassName(mWebViewConfiguration.mBridgerClassPackageClassName);
            }
            builder.setInjectJSUrl(mWebViewConfiguration.mInjectJSUrl);
            builder.setDownloadUrl(mWebViewConfiguration.mDownloadUrl);
            builder.setADAppIconUrl(mWebViewConfiguration.mADAppIconUrl);
            builder.setIsCommercial(mWebViewConfiguration.mIsCommercial);
            builder.setForbidScheme(mWebViewConfiguration.mForbidScheme);

            builder.setPackageName(mWebViewConfiguration.mPackageName);
            builder.setOrientation(mWebViewConfiguration.mIsPortrait);

            builder.setShowCloseBtn(mWebViewConfiguration.mShowCloseBtn);
            builder.setShowBottomBtn(mWebViewConfiguration.mShowBottomBtn);
        }
        // build is reached for a null input too, so callers always get a configuration object
        // back.
        return builder.build();
    }
}
