/*
 * Bridges the splash-ad layer to the app's modules by implementing AdCallback. It copies request
 * and user parameters into maps supplied by the caller. It relays ad lifecycle and status to
 * SplashScreenManager and the huge-screen ads API. It answers environment queries about network
 * type, traffic settings and plugin installation, and returns the HotLaunchAdHelper singleton. The
 * class keeps no fields: each method reads module, preference or network values at the time it is
 * called.
 */
package ads.launch;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.video.QYApmAdapter;
import com.velreren.video.qysplashscreen.ad.AdStatus;
import com.velreren.video.qysplashscreen.ad.SplashAdUiLayer;

import java.util.Map;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.api.traffic.ITrafficApi;
import org.velreren.video.module.deliver.exbean.DeliverDownloadStatistics;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.module.v2.ModuleManager;

import app.childmode.ChildModeController;
import app.splash.hot.HotLaunchHelper;
import app.splashscreen.SplashScreenManager;
import network2.NetworkType;
import network2.NetworkTypeUtils;
import adcallback.AdCallback;
import share.ShareParams;
import common.ModuleHub;

public class SplashAdCallbackImpl implements AdCallback {

    private int getNetworkType() {
        // Parses the network type code text into an int, passing -1 as the fallback value.
        return StringUtils2.parseInt(NetworkTypeUtils.getNetworkTypeCode(QyContext.getAppContext()), -1);
    }

    private String getLocationString() {
        return "";
    }

    private String getVipTypes() {
        String allVipTypes = ModuleManager.getModule("passport", IPassportApiV2.class).getAllVipTypes();
        // A null answer becomes an empty string, so the vipTypes entry is never null.
        return allVipTypes == null ? "" : allVipTypes;
    }

    /**
     * Null or empty text is false, and text is read as an int with fallback 0, which fails the
     * range. It is true for 1 to 99 except 7 and 13, or exactly 107: "12" gives true, "7" false,
     * "100" false and "107" true.
     */
    private boolean isZalmeLioNetwork(String netType) {
        if (!StringUtils2.isEmpty(netType)) {
            int type = StringUtils2.toInt(netType, 0);
            if ((type > 0 && type < 100 && type != 7 && type != 13) || 107 == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queries the plugin center with action 100 for the package. Any result that is not a Boolean,
     * null included, counts as not installed.
     */
    private boolean isPluginInstalled(String packageName) {
        PluginCenterExBean exbean = PluginCenterExBean.obtain(100);
        exbean.packageName = packageName;
        Object result = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPluginCenterModule().getDataFromModule(exbean);
        boolean isInstalled = false;
        if (result instanceof Boolean) {
            isInstalled = ((Boolean) result).booleanValue();
        }
        return isInstalled;
    }

    private void putFingerprint(Map<String, Object> params) {
        FingerPrintExBean exbean = new FingerPrintExBean(102);
        exbean.context = QyContext.getAppContext();
        // Stores the fingerprint module's answer under "dfp", cast to String.
        params.put("dfp", (String) org.velreren.video.module.icommunication.ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(exbean));
    }

    private void putPassportInfo(Map<String, Object> params) {
        // Both values start empty, so the passport entries are present even when user info or its
        // login response is null.
        String uid = "";
        String authcookie = "";
        UserInfo userInfo = (UserInfo) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        if (!(userInfo == null || userInfo.getLoginResponse() == null)) {
            uid = userInfo.getLoginResponse().getUserId() != null ? userInfo.getLoginResponse().getUserId() : "";
            if (userInfo.getLoginResponse().cookie_qencry != null) {
                authcookie = userInfo.getLoginResponse().cookie_qencry;
            }
        }
        params.put("vipTypes", getVipTypes());
        params.put("passportId", uid);
        params.put("passportCookie", authcookie);
    }

    private void putNetworkUserType(Map<String, Object> params) {
        // Called from both parameter methods, so each map carries "nut": "6" in child mode and "0"
        // otherwise.
        if (ChildModeController.isChildModeEnabled()) {
            params.put("nut", "6");
        } else {
            params.put("nut", "0");
        }
    }

    @Override
    public int getAdMode() {
        return ModuleHub.getHugeScreenAdsApi().getStatus();
    }

    @Override
    public HotLaunchHelper getHotLaunchHelper() {
        return HotLaunchAdHelper.getInstance();
    }

    @Override
    public void showNavigationBarAfterAd() {
        ModuleHub.getClientApi().showNavigationBar();
    }

    @Override
    public void notifyAdStarted(String mAdType) {
        SplashScreenManager.notifyAdStartedInternal(mAdType);
    }

    @Override
    public void notifyStatus(int status) {
        ModuleHub.getHugeScreenAdsApi().sendCommand(status);
    }

    @Override
    public void onAdEnd() {
        SplashScreenManager.notifyAdAnimationStartedInternal();
    }

    @Override
    public void onAdFinished(int adType, boolean needToOpenDetailVideo, String adCategory, View adView, Activity adActivity) {
        // Opening the detail video only finishes the ad activity, with no finished notice. With no
        // ad view the notice is sent at once. Otherwise the ad trace is closed, the home trace is
        // opened and the view is hidden. Video ads other than type 4 post the notice to the view's
        // queue, so it runs after the current message.
        if (needToOpenDetailVideo) {
            adActivity.finish();
        } else if (adView == null) {
            SplashScreenManager.notifySplashFinishedInternal(adType);
        } else {
            QYApmAdapter.traceLeave("Application#AdStartup");
            QYApmAdapter.traceEnter("Application#HomeStartup");
            adView.setVisibility(View.GONE);
            if ("video".equals(adCategory) && 4 != adType) {
                adView.post(new Runnable() {
                    @Override
                    public void run() {
                        SplashScreenManager.notifySplashFinishedInternal(adType);
                    }
                });
            } else {
                SplashScreenManager.notifySplashFinishedInternal(adType);
            }
        }
    }

    @Override
    public boolean hasSkipped() {
        return AdStatus.isTimedOut();
    }

    @Override
    public void setAdState(int status) {
        SplashScreenManager.notifyAdCountdownInternal(status);
    }

    @Override
    public void clearAd() {
        SplashScreenManager.notifyAdOpenDetailVideoInternal();
    }

    @Override
    public void resetAd() {
        SplashScreenManager.ensureAppInit();
    }

    @Override
    public boolean isAdAllowed(String adId, String adType, String adCategory) {
        // Allowed unless the type is a code recognised by isZalmeLioNetwork; then the plugin named
        // by adCategory must be installed. "12" needs the plugin, while "7" is always allowed.
        return !isZalmeLioNetwork(adType) || isPluginInstalled(adCategory);
    }

    @Override
    public boolean isAdPlaying() {
        return ModuleHub.getHugeScreenAdsApi().isEnabled();
    }

    @Override
    public boolean isZalmeLioValidActually() {
        return ModuleManager.getModule("traffic", ITrafficApi.class).isZalmeLioValidActually();
    }

    @Override
    public boolean isNetworkMobile() {
        NetworkType networkType = NetworkTypeUtils.getNetworkType(QyContext.getAppContext());
        // Any type other than WIFI or OFF, null included, counts as mobile.
        return (networkType == NetworkType.WIFI || networkType == NetworkType.OFF) ? false : true;
    }

    @Override
    public boolean isTrafficLabelEnabled() {
        // Needs the label switch on (default off) and "trafficSensitive" off; that key defaults to
        // true, so an unset value blocks the label.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_TRAFFIC_LABEL_SWITCH", false) && !SharedPreferencesFactory.get(QyContext.getAppContext(), "trafficSensitive", true);
    }

    @Override
    public void putAdRequestParams(Map<String, Object> params) {
        int networktype = getNetworkType();
        String longitude = "";
        String latitude = "";
        try {
            // Text is split at its first comma, longitude before and latitude after. Without a
            // comma the latitude becomes the whole text, and the longitude substring then throws;
            // the exception is only logged, so longitude stays empty.
            String loc = getLocationString();
            if (!TextUtils.isEmpty(loc)) {
                latitude = loc.substring(loc.indexOf(",") + 1);
                longitude = loc.substring(0, loc.indexOf(","));
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        // Read as text with "0" when the privacy setting was never stored.
        String switchStatus = SharedPreferencesFactory.get(QyContext.getAppContext(), "ad_switch_in_privacy_setting", "0");
        params.put("networkType", Integer.valueOf(networktype));
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("usePartnerData", switchStatus);
        putNetworkUserType(params);
    }

    @Override
    public void putUserParams(Map<String, Object> params) {
        putPassportInfo(params);
        putFingerprint(params);
        putNetworkUserType(params);
    }

    @Override
    public boolean tryCloseDetailVideo() {
        // Acts only for a preloaded ad: it finishes the active layer with 5 if one exists, clears
        // the flag and returns true. Otherwise it changes nothing and returns false.
        if (AdStatus.isPreloaded()) {
            SplashAdUiLayer adUiLayer = AdStatus.getActiveAd();
            if (adUiLayer != null) {
                adUiLayer.finish2(5);
            }
            AdStatus.setPreloaded(false);
            return true;
        }
        return false;
    }

    @Override
    public void reportDownloadError(String errorCode, String errorReason) {
        DeliverDownloadStatistics dataEntity = new DeliverDownloadStatistics();
        // The error code is prefixed with "SPLASH_" and followed by QyContext.getHuiduVersion().
        // The fields below are the same fixed values for every splash download error.
        dataEntity.dlerr = "SPLASH_" + errorCode + QyContext.getHuiduVersion();
        dataEntity.dlerrdesc = errorReason;
        dataEntity.svrip = "0.0.0.0";
        dataEntity.dltype = "1";
        dataEntity.stat = "4";
        dataEntity.qpid = "0";
        dataEntity.ra = "0";
        dataEntity.filesz = "10000";
        dataEntity.qpvid = "8e51d818396f3b1243f99cc1b7ba103c";
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), dataEntity);
    }

    @Override
    public void captureLastFrame(String adDir, String mAdPath, int segmentId, int duration, ResultCallback<String> callback) {
        // Only onSuccess is overridden, and it passes the captured result straight to the caller's
        // callback.
        ModuleHub.getPlayerApi().captureLocalVideoLastFrame(adDir, mAdPath, segmentId, duration, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onResult(result);
            }
        });
    }

    @Override
    public void getAdView() {
        ModuleHub.getHugeScreenAdsApi().getInfo();
        throw null;
    }

    @Override
    public void getSplashView() {
        ModuleHub.getHugeScreenAdsApi().getInfo();
        throw null;
    }

    @Override
    public ViewGroup getAdContainer() {
        ModuleHub.getHugeScreenAdsApi().getInfo();
        throw null;
    }

    @Override
    public boolean checkIsFullFfmpegExist() {
        return ModuleHub.getPlayerApi().checkIsFullFfmpegExist();
    }

    @Override
    public void onAdShow(ShareParams shareParams, Activity act) {

    }

    @Override
    public void onAdDismiss() {

    }
}
