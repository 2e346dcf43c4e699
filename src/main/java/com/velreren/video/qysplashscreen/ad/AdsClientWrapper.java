/*
 * Wraps one AdsClient instance for splash-screen ads. It sends device and app status when the
 * wrapper is built, pushes more status before each ad request, and forwards impressions, clicks,
 * closes and errors for whichever ad is current. initialize sets up the SDK once per process, and
 * getInstance lazily builds the wrapper, whose constructor sends the initial info map. Callers
 * pick a slot with getSlotSchedules2, list its ads with getAdSchedulesList2, and record the chosen
 * one through setCurrentPriveMex2; after that the getters and event methods read currentPriveMex
 * and currentAdId. reset3 clears that per-ad state so the next request and the next lottie
 * scheduling can run again.
 */
package com.velreren.video.qysplashscreen.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.norvabex.ads.ResultIdCallback;
import com.norvabex.ads.AdsClient;
import com.norvabex.ads.CupidAdsResult;
import com.norvabex.ads.PriveMex;
import com.norvabex.ads.PriveMexSlot;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.tunnel.AdsUtils;
import admodel.AdConfigKey;
import constant.AdEvent2;
import constant.AdnKey;
import constant.ClickThroughType;
import constant.DeliverType;
import adutils.AdLog;
import ad.utils.AdUtils;
import appmode.AppModeSwitch;
import app.lookup.AppProcessInfo;
import app.lookup.PackageUtils;
import com.velreren.baselib.utils.StringUtils2;
import detailvideo.DetailVideoManager;
import device.DeviceUtil2;
import license.LicenseChecker;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.taskmanager.RunnableTask;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.BuildConfigUtils;
import privacy2.PrivacyApi;
import privacy2.WhiteMacHelper;
import io.ScreenUtils2;
import tasks.TaskIds;

public class  AdsClientWrapper {

    /**
     * Set only at the end of the synchronized initialize, so later calls return before reaching
     * AdsClient.initialise again.
     */
    private static volatile boolean initialized = false;
    /**
     * Static, so the cold-start scene is reported at most once per process, whichever boot type
     * triggers it first; reset3 does not clear it.
     */
    private static boolean coldStartSceneSent = false;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built wrapper.
     */
    private static volatile AdsClientWrapper instance;
    private AdsClient adsClient;

    /**
     * First slot from the last successful getSlotSchedules2 call, or null when that call found no
     * slots.
     */
    private PriveMexSlot currentSlotSchedule;
    /**
     * Ad chosen by the caller; most getters fall back to "", null, 1 or a default enum value while
     * it is null.
     */
    private PriveMex currentPriveMex;
    /**
     * -1 means no ad, and the event and error methods drop their calls while it is -1; only reset3
     * puts it back to -1.
     */
    private int currentAdId = -1;
    /**
     * True from reset3 until the next setCurrentPriveMex2; only getOrderItemId2 reads it.
     */
    private boolean resetFlag;

    /**
     * Lets requestAdAndDownload2 send one request until reset3 clears the flag.
     */
    private boolean adRequesting;
    /**
     * Lets scheduleLottieDownload run once until reset3 clears the flag.
     */
    private boolean lottieScheduled;
    /**
     * Set to true for boot type 4 in notifyBootScreenSendInitLogin2; reset3 leaves it as it is.
     */
    private boolean bootScreenRelativeScene;

    private AdsClientWrapper() {
        // The device id argument comes from getCupId2, which does not touch adsClient, so it can
        // run before the field is assigned.
        adsClient = new AdsClient(QyContext.getQiyiId(QyContext.getAppContext()),
                QyContext.getClientVersion(QyContext.getAppContext()), getCupId2(QyContext.getAppContext()),
                QyContext.getAppChannelKey());
        // adsClient must already be assigned here, because getInitInfo2 can queue a task and
        // register a receiver that later call adsClient.setSdkStatus.
        Map<String, Object> info = getInitInfo2();
        AdLog.log("splash_ad_log", "{AdsClientWrapper}", "AdsClientWrapper : ", "init params = ", info.toString());
        // set status(init info, etc)
        adsClient.setSdkStatus(info);
    }

    /**
     * Fixed value, sent in the init map and sent again by updatePlayerId.
     */
    private String getPlayerId() {
        return "qc_100001_101141";
    }

    /**
     * Synchronized on the class, so concurrent callers run one after another and only the first
     * gets past the initialized check.
     */
    public synchronized static void initialize(Context context) {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " init() ", "context = ", context != null ? context.toString() : "null");
        if (initialized) {
            return;
        }
        AdsClient.initialise(context);
        // Pushes the player id only when a wrapper already exists; otherwise the constructor sends
        // it later through getInitInfo2.
        syncPlayerIdIfInit();
        if (DebugLog.isDebug()) {
            // Only debug builds write this preference, and each successful first initialize
            // overwrites any stored value with 6.
            SharedPreferencesFactory.set(QyContext.getAppContext(), "key_reciprocal_time_ad_limit", 6);
        }
        // Set last, so if AdsClient.initialise throws, initialized stays false and a later call
        // tries again.
        initialized = true;
    }

    /**
     * Has no initialized guard and can be called any number of times, before or after initialize.
     */
    public static void initContext(Context context) {
        AdsClient.initContext(context);
    }

    public static AdsClientWrapper getInstance() {
        // The first check skips the lock once the wrapper exists; the second, inside the lock,
        // stops two threads from both running the constructor.
        if (null == instance) {
            synchronized (AdsClientWrapper.class) {
                if (null == instance) {
                    instance = new AdsClientWrapper();
                }
            }
        }
        return instance;
    }


    /**
     * Adds the comma-joined resolution and the IQID to the caller's map in place; callers pass
     * their own non-null map and send it afterwards.
     */
    private void appendOtherParams2(Map<String, Object> map) {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " appendOtherParams() ", " map = ", map != null ? map.toString() : "null");
        String resolution = ScreenUtils2.getResolution(QyContext.getAppContext(), ",");
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("resolution", resolution);
        // A NullPointerException from the IQID lookup is logged and swallowed, so the request
        // still goes out, only without an iqid entry.
        try {
            map.put("iqid", QyContext.getIQID(QyContext.getAppContext()));
        } catch (NullPointerException e) {
            ExceptionUtils.printStackTrace(e);
        }
        AdLog.log("splash_ad_log", "{AdsClientWrapper}", " appendOtherParams:() ", "correct res= ", resolution + "");
    }

    private static void syncPlayerIdIfInit() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " updatePlayerIdIfInit() ");
        // Returns quietly when no wrapper exists, so initialize never builds one as a side effect;
        // the re-check under the class lock mirrors getInstance.
        if (AdsClientWrapper.instance == null) {
            synchronized (AdsClientWrapper.class) {
                if (AdsClientWrapper.instance == null) {
                    return;
                }
            }
        }
        AdsClientWrapper.getInstance().updatePlayerId();
    }


    /**
     * Downloads only when the stored lottie value differs from the old one and is not empty: new
     * "b" with old "a" downloads, while "a" with "a", or "" with "a", does nothing.
     */
    private void downloadSplashLottie() {
        String splashLottie = SharedPreferencesFactory.get(QyContext.getAppContext(), "splash_lottie", "");
        String oldSplashLottie = SharedPreferencesFactory.get(QyContext.getAppContext(), "old_splash_lottie", "");
        AdLog.log("splash_ad_log", "{AdsClientWrapper}", " downloadSplashLottie: ", " splashLottie = ", splashLottie + "", " oldSplashLottie = ", oldSplashLottie);
        if (!StringUtils2.isEqual(splashLottie, oldSplashLottie) && !StringUtils2.isEmpty(splashLottie)) {
            CupidAdsFilesManager.getInstance().performDownloadSplashLottie2("splash_lottie", splashLottie);
        }
    }

    private String getCupId2(Context context) {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " getCupId() ", " s_globalContext = ", context != null ? context.toString() : "null");
        // Fallback order: stored CUP_ID, then IMEI, then Android ID, then encoded MAC, then
        // OpenUDID; an empty value or "0" moves on to the next source, and each source is read
        // twice, once to test and once to return.
        if (!StringUtils2.isEmpty(SharedPreferencesFactory.get(context, "CUP_ID", ""))) {
            return SharedPreferencesFactory.get(context, "CUP_ID", "");
        } else if (!StringUtils2.isEmpty(PrivacyApi.getImei(context)) && !"0".equals(PrivacyApi.getImei(context))) {
            // Only the IMEI is passed through StringUtils2.encode; the other sources are returned
            // as read.
            return StringUtils2.encode(PrivacyApi.getImei(context));
        } else if (!StringUtils2.isEmpty(QyContext.getAndroidId(context)) && !"0".equals(QyContext.getAndroidId(context))) {
            return QyContext.getAndroidId(context);
        } else if (!StringUtils2.isEmpty(QyContext.getEncodedMacAddress(context)) && !"0".equals(QyContext.getEncodedMacAddress(context))) {
            return QyContext.getEncodedMacAddress(context);
        } else
            return QyContext.getOpenUDID(context);
    }


    /**
     * Builds the map sent once at construction; os_type is "5" when DeviceUtil2.isHarmony is true
     * and "2" otherwise.
     */
    private Map<String, Object> getInitInfo2() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " getInitInfo() ");
        Map<String, Object> initInfo = new HashMap<>();
        initInfo.put("playerId", getPlayerId());
        initInfo.put("clientType", "gsmartspeaker");
        initInfo.put("imei", PrivacyApi.getImei(QyContext.getAppContext()));
        initInfo.put("androidId", QyContext.getAndroidId(QyContext.getAppContext()));
        initInfo.put("mac", WhiteMacHelper.getWhiteMacAddress(QyContext.getAppContext()));
        initInfo.put("resolution", ScreenUtils2.getResolution(QyContext.getAppContext(), ","));
        initInfo.put("oaid", QyContext.getOAID(QyContext.getAppContext()));
        initInfo.put("useHttps", 0);
        initInfo.put("phone_manufacturer", Build.BRAND);
        initInfo.put("gray_app_version", QyContext.getHuiduVersion());
        initInfo.put("os_type", DeviceUtil2.isHarmony(QyContext.getAppContext()) ? "5" : "2");
        // An unlicensed start sends privacy 0 now and sets it to 1 later, through a task that
        // waits for TaskIds.PRIVACY_GRANTED and, outside the main process, also through a
        // broadcast receiver for the privacy_granted action.
        if (LicenseChecker.isLicensed()) {
            initInfo.put("privacy", 1);
        } else {
            initInfo.put("privacy", 0); //update privacy status once granted
            new RunnableTask(new Runnable() {
                @Override
                public void run() {
                    adsClient.setSdkStatus(Collections.singletonMap("privacy", (Object) 1));
                }
            }).dependOn(new int[]{TaskIds.PRIVACY_GRANTED}).postAsync();
            if (!AppProcessInfo.isMainProcess()) {
                QyContext.getAppContext().registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        adsClient.setSdkStatus(Collections.singletonMap("privacy", (Object) 1));
                    }
                }, new IntentFilter("com.velreren.video.privacy_granted"));
            }
        }
        // Java evaluates the default first, so AdsUtils.getUserAgent() runs even when a stored
        // user_agent exists.
        initInfo.put("android_system_webview_ua", SharedPreferencesFactory.get(QyContext.getAppContext(),
                "user_agent", AdsUtils.getUserAgent()));
        String appMode = PrivacyApi.isMiniMode(QyContext.getAppContext()) ? "1" : "0";
        // "2" whenever AppModeSwitch is on; otherwise "1" in mini mode and "0" if not.
        initInfo.put("appMode", !AppModeSwitch.isOn() ? appMode : "2");
        //控制广告个性化开关状态(1=开启广告，0=关闭广告)
        initInfo.put("personalized_ad_switch_close",
                "1".equals(SharedPreferencesFactory.get(QyContext.getAppContext(), "personalizedAdSwitch", "1")) ? "0" : "1"); // 1-》0    0-》1
        // DetailVideoManager can add more keys to the same map before it is logged and returned.
        DetailVideoManager.getInstance().appendInitParams(initInfo);
        AdLog.log("splash_ad_log", "{AdsClientWrapper}", " getInitInfo: ", " key = ", initInfo.toString());
        return initInfo;
    }

    public PriveMexSlot getSlotSchedules2(int result) {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " getSlotSchedules() ", " resultId = ", "" + result);
        // A result of -1 returns null and leaves currentSlotSchedule unchanged.
        if (result == -1) {
            AdLog.log("splash_ad_log", "{AdsClientWrapper}", " getSlotSchedules: ", " getSlotSchedules error:result = -1");
            return null;
        }
        List<PriveMexSlot> slotSchedule = adsClient.getSlotSchedules(result);
        // Only the first slot is kept and any others are ignored; a null or empty list sets the
        // current slot to null.
        if (slotSchedule != null && slotSchedule.size() > 0) {
            currentSlotSchedule = slotSchedule.get(0);
        } else {
            currentSlotSchedule = null;
        }
        if (currentSlotSchedule != null) {
            AdLog.log("splash_ad_log", "{AdsClientWrapper}", " getSlotSchedules: ", " AdZoneId = ", currentSlotSchedule.getAdZoneId());
        } else {
            AdLog.log("splash_ad_log", "{AdsClientWrapper}", " getSlotSchedules: ", "mCurrentPriveMexSlot is null");
        }
        return currentSlotSchedule;
    }

    public String getTunnelData2() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " getTunnelData() ");
        // Returns null when there is no ad, while getAdExtrasInfo2 returns "" in that case.
        if (currentPriveMex != null) {
            return currentPriveMex.getTunnelData();
        } else {
            return null;
        }
    }

    public boolean isAddDelivery2() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " isAddDelivery() ");
        // True only for the exact string "true"; an Integer value becomes digits and never
        // matches, and with no ad the value is "", which gives false.
        return "true".equals(getCreativeObjectValue("addDelivery"));
    }

    public boolean isBootScreenRelativeScene() {
        return bootScreenRelativeScene;
    }

    public void notifyBootScreenRelativeScene2(int scene) {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " notifyBootScreenRelativeScene() ", " scene = ", "" + scene);
        // Passes the scene straight to the SDK without checking whether an ad is set.
        adsClient.notifyBootScreenRelativeScene(scene);
    }

    public void notifyBootScreenRelativeSceneWithInfo(int scene, Map<String, String> map) {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " notifyBootScreenRelativeScene() ", " scene = ", "" + scene, " info = ", map != null ? map.toString() : "null");
        adsClient.notifyBootScreenRelativeScene(scene, map);
    }

    public void notifyBootScreenSendInitLogin2(int bootType, String refer) {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " notifyBootScreenSendInitLogin() ", " formType = ", "" + bootType, " referrer = ", refer);
        // Boot type 27 reports scene 4 and cold-start scene "2" only when StringUtils2.matches is
        // false for the referrer against the app's own android-app pattern; type 4 always reports
        // scene 3 and cold-start "3" and sets the flag; any other type does nothing.
        switch (bootType) {
            case 27:
                if (!StringUtils2.matches(refer, "android-app://com.velreren.video")) {
                    notifyBootScreenRelativeScene2(4);
                    notifyColdStartScene("2");
                }
                break;
            case 4:
                notifyBootScreenRelativeScene2(3);
                notifyColdStartScene("3");
                setBootScreenRelativeScene(true);
                break;
        }
    }

    private void notifyColdStartScene(String scene) {
        // Reported only while PriveMexRequest still reports a cold start and nothing has been sent
        // yet, as scene 16 with a coldStartScene entry.
        if (!coldStartSceneSent && PriveMexRequest.getInstance().isColdStart()) {
            Map<String, String> info = new HashMap<>();
            info.put("coldStartScene", scene);
            AdsClientWrapper.getInstance().notifyBootScreenRelativeSceneWithInfo(16, info);
            // Set after the notify call, so a throw there leaves the scene unsent for a later try.
            coldStartSceneSent = true;
        }
    }

    public void notifyCupidInitSubType2(String initSubType) {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " notifyCupidInitSubType() ", " subType = ", initSubType);
        // Dropped unless the deeplinkShowStartAD preference is "1".
        if (canDeeplinkShowStartAd()) {
            Map<String, Object> map = new HashMap<>();
            map.put("cupid_init_sub_type", initSubType);
            adsClient.setSdkStatus(map);
        }
    }

    public void onAdClick() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " onADClick() ");
        // The default click passes an Integer 0 for the click type, while onAdEvent2 uses the
        // strings "0" and "5".
        onAdClicked2(Collections.singletonMap(AdnKey.KEY_INTER_CLICK_TYPE.value(), (Object) 0));
    }

    public void onAdClicked2(Map<String, Object> map) {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " onAdClicked() ", " extProperties = ", map != null ? map.toString() : "null");
        // Copies the caller's map, so extra keys added below never change the caller's object.
        Map<String, Object> properties = new HashMap<String, Object>();
        if (map != null) {
            properties.putAll(map);
        }
        ClickThroughType clickThroughType = getClickThroughType2();
        if (ClickThroughType.DEEPLINK == clickThroughType) {//是否安装状态
            String apkName = getCreativeObjectValue("apkName");
            // "1" when the creative's apkName package is installed, otherwise "0"; a creative
            // without apkName checks the name "".
            String status = PackageUtils.isPackageInstalled(QyContext.getAppContext(), apkName) ? "1" : "0";
            properties.put(AdnKey.EVENT_PROP_KEY_APP_INSTALL_STATUS.value(), status);
        }
        // The resolution is joined with "_" here, unlike the "," used for the resolution status
        // value.
        properties.put("sia", "0_0_" + ScreenUtils2.getResolution(QyContext.getAppContext(), "_"));
        // onAdEventWithProperties drops the event while currentAdId is -1, though the map above is
        // still built.
        onAdEventWithProperties(AdEvent2.AD_EVENT_CLICK, properties);
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " onAdClicked: ", " properties = ", properties.toString());
    }

    public void onAdClose2() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " onAdClose() ");
        // Goes through onAdEvent2, so a close carries the same install status and click type
        // entries as an impression.
        onAdEvent2(AdEvent2.AD_EVENT_CLOSE);
    }

    public void onAdError2() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " onAdError() ");
        // Does nothing when no ad has been set since the last reset.
        if (currentAdId != -1) {
            adsClient.onAdError(currentAdId);
        }
    }

    public void onAdErrorWithState(int creativeState, Map<String, Object> map) {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " onAdError() ", " creativeState = ", "" + creativeState, " properties = ", map != null ? map.toString() : "null");
        if (currentAdId != -1) {
            adsClient.onAdError(currentAdId, creativeState, map);
        }
    }

    public void onAdEvent2(AdEvent2 adEvent2) {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " onAdEvent() ", " adEvent = ", "" + adEvent2);
        if (currentAdId != -1) {
            ClickThroughType clickThroughType = getClickThroughType2();
            Map<String, Object> properties = new HashMap<>();
            // Builds a fresh property map on each call, so entries from earlier events never carry
            // over.
            if (ClickThroughType.DEEPLINK == clickThroughType) {//是否安装状态
                String apkName = getCreativeObjectValue("apkName");
                String status = PackageUtils.isPackageInstalled(QyContext.getAppContext(), apkName) ? "1" : "0";
                properties.put(AdnKey.EVENT_PROP_KEY_APP_INSTALL_STATUS.value(), status);
            }
            // The click type is "5" once AdStatus reports the ad as displayed and "0" before that.
            if (AdStatus.isDisplayed()) {
                properties.put(AdnKey.KEY_INTER_CLICK_TYPE.value(), "5");
            } else {
                properties.put(AdnKey.KEY_INTER_CLICK_TYPE.value(), "0");
            }
            adsClient.onAdEvent(currentAdId, adEvent2, properties);
            AdLog.log("splash_ad_log", "{AdsClientWrapper}", " onAdEvent: ", " adEvent = ", "" + adEvent2, " properties = ", properties.toString());
        }
    }

    public void onAdEventWithProperties(AdEvent2 adEvent2, Map<String, Object> map) {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", "onAdEvent():", " mCurrentAdId = ", currentAdId + "", " ;properties = ", map != null ? map.toString() : "", " ;adEvent = ", adEvent2 != null ? adEvent2.toString() : "");
        if (currentAdId != -1) {
            AdLog.log("splash_ad_log", "{AdsClientWrapper}", "onAdEvent:", " mCurrentAdId = ", currentAdId + "", " ;properties = ", map != null ? map.toString() : "", " ;adEvent = ", adEvent2 != null ? adEvent2.toString() : "");
            // The caller's map is passed on unchanged and may be null.
            adsClient.onAdEvent(currentAdId, adEvent2, map);
        }
    }

    public void onAdStarted2() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " onAdStarted() ");
        // An impression is sent through onAdEvent2, so it gets the same properties as a close.
        onAdEvent2(AdEvent2.AD_EVENT_IMPRESSION);
    }

    public void onCreativeDownloadFinished2(String resId, String prefix, int type) {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " onCreativeDownloadFinished() ",
                " startTime = ", resId, " creativeUrl = ", prefix, " status = ", type + "");
        // Passes the values straight to the SDK; there is no currentAdId check here.
        adsClient.onCreativeDownloadFinished(resId, prefix, type);
    }

    public void requestAdAndDownload2() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " requestAdAndDownload() ");
        // Skipped in portrait builds and while a request is pending; the flag is set before
        // sending, so any call until reset3 is skipped.
        if (BuildConfigUtils.isPortrait() || adRequesting) return;
        adRequesting = true;
        Map<String, Object> map = null;
        // Ad type 1 with null extras.
        requestAdWithExtras(1, map);
    }

    private void requestAdWithExtras(int adType, Map<String, Object> extras) {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " requestAdAndDownload() ", " adType = ", "" + adType, " extra = ", extras != null ? extras.toString() : "null");
        // Status is pushed through setSdkStatus before requestAd, so oaid, the ADX switch (default
        // 1), resolution and iqid go out ahead of the request.
        Map<String, Object> status = new HashMap<>();
        status.put("oaid", QyContext.getOAID(QyContext.getAppContext()));
        status.put("adx_ad_switch", SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_ADX_AD_SWITCH", 1));
        appendOtherParams2(status);
        adsClient.setSdkStatus(status);
        adsClient.requestAd(adType, extras);
        AdLog.log("splash_ad_log", "{AdsClientWrapper}", " requestAdAndDownload: ", " adType = ", "" + adType, " extra = ", extras != null ? extras.toString() : "null");
    }

    /**
     * Unlike requestAdAndDownload2, this has no pending-request or portrait check and also sends
     * the DetailVideoManager status keys.
     */
    public void requestAd2(boolean firstStart, ResultIdCallback callback) {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " requestAd() ", " firstStart = ", firstStart + "", " callback = ", callback + "");
        Map<String, Object> map = new HashMap<>();
        map.put("adx_ad_switch", SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_KEY_ADX_AD_SWITCH", 1));
        appendOtherParams2(map);
        DetailVideoManager.getInstance().appendStatusParams(map);
        adsClient.setSdkStatus(map);
        Map<String, Object> extras = new HashMap<>();
        // firstStart adds "1"; otherwise the extras map is sent empty rather than null.
        if (firstStart) {
            extras.put("firstStart", "1");
        }
        adsClient.requestAd(1, extras, callback);
        AdLog.log("splash_ad_log", "{AdsClientWrapper}", " requestAd: ", " firstStart = ", firstStart + "", " map = ", extras.toString());
    }

    /**
     * Clears the per-ad state and both once-only flags; coldStartSceneSent and
     * bootScreenRelativeScene stay as they are.
     */
    public void reset3() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " reset() ");
        currentSlotSchedule = null;
        currentPriveMex = null;
        currentAdId = -1;
        resetFlag = true;
        adRequesting = false;
        lottieScheduled = false;
    }

    public void setCurrentPriveMex2(PriveMex priveMex) {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " setCurrentPriveMex() ", " currentPriveMex = ", "" + priveMex);
        // A null ad clears currentPriveMex but keeps the previous currentAdId, so events and errors
        // keep going to the earlier ad ID.
        currentPriveMex = priveMex;
        // Cleared even when the new ad is null, so getOrderItemId2 then returns "" through its
        // null check, not through the reset branch.
        resetFlag = false;
        if (currentPriveMex != null)
            currentAdId = currentPriveMex.getAdId();
    }

    public void setBootScreenRelativeScene(boolean bootScreenRelativeScene) {
        this.bootScreenRelativeScene = bootScreenRelativeScene;
    }

    public void setSdkStatusValue(String key, String value) {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " setSdkStaus() ", " key: ", key, " value: ", value);
        Map<String, Object> map = new HashMap<>();
        // Sends a one-entry map, so only this key is changed in the SDK status.
        map.put(key, value);
        adsClient.setSdkStatus(map);
    }

    /**
     * 广告免流状态（是否命中直接免流）
     */
    public void setStatusNetFlow2(boolean isValid) {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " setStatusNetFlow() ", " isZalmeLioValidActually = ", "" + isValid);
        Map<String, Object> maps = new HashMap<>();
        // Sends "1" for a valid flag and "0" otherwise.
        maps.put("netflowType", isValid ? "1" : "0");
        adsClient.setSdkStatus(maps);
    }

    public boolean canDeeplinkShowStartAd() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " canDeeplinkShowStartAD() ");
        // The preference defaults to "0", so this is false until "1" is stored.
        boolean value = "1".equals(SharedPreferencesFactory.get(QyContext.getAppContext(), "deeplinkShowStartAD", "0"));
        AdLog.log("splash_ad_log", "{AdsClientWrapper}", " canDeeplinkShowStartAD: ", " deeplinkShowStartAD = ", value + "");
        return value;
    }


    public void updatePlayerId() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " updatePlayerIdIfInit() ");
        String playerId = getPlayerId();
        AdLog.log("splash_ad_log", "{AdsClientWrapper}", " updatePlayerIdIfInit: ", " playerId = ", playerId);
        // Resends the fixed player id as a one-entry status map.
        adsClient.setSdkStatus(Collections.singletonMap("playerId", (Object) playerId));
    }

    public void scheduleLottieDownload() {
        // Runs once until reset3; the next-ad download starts at once, and the other downloads and
        // the lottie check run 10 * 1000 ms, that is 10 seconds, later through JobManagerUtils.
        if (lottieScheduled) return;
        lottieScheduled = true;
        CupidAdsFilesManager.getInstance().downloadNextShowAd();
        JobManagerUtils.postDelay(new Runnable() {
            @Override
            public void run() {
                CupidAdsFilesManager.getInstance().downloadIfNeed();
                downloadSplashLottie();
            }
        }, 10 * 1000, "{AdsClientWrapper}");
    }

    public void updateStatus2() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " updateStatus() ");
        Map<String, Object> params = new HashMap<>();
        // Sends only what DetailVideoManager adds, which may be an empty map.
        DetailVideoManager.getInstance().appendStatusParams(params);
        adsClient.setSdkStatus(params);
        AdLog.log("splash_ad_log", "{AdsClientWrapper}", " updateStatus: ", " params = ", "" + params.toString());
    }

    public String getAdExtrasInfo2() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " getAdExtrasInfo() ");
        if (currentPriveMex == null) {
            // Returns "" when there is no ad.
            return "";
        } else {
            return currentPriveMex.getAdExtrasInfo();
        }
    }

    public List<PriveMex> getAdSchedulesList2(PriveMexSlot slotSchedule) {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " getAdSchedulesList() ", " priveMexSlot = ", "" + slotSchedule);
        // A null slot returns null without calling the SDK; otherwise the lookup uses the slot's
        // id.
        if (slotSchedule == null) return null;
        AdLog.log("splash_ad_log", "{AdsClientWrapper}", " getAdSchedulesList: ", " SlotId = ", slotSchedule.getSlotId() + "");
        return adsClient.getAdSchedules(slotSchedule.getSlotId());
    }

    public AdsClient getAdsClient() {
        return adsClient;
    }

    public CupidAdsResult getBootScreenBundleByServerResponse2() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " getBootScreenBundleByServerResponse() ");
        // Passes null as the second argument.
        return adsClient.getBootScreenBundleByServerResponse(QyContext.getAppContext(), null);
    }

    public int getBootScreenDataByHotStart2(Map<String, Object> map) {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " getBootScreenDataByHotStart() ", " params = ", map != null ? map.toString() : "null");
        // Passes the map straight through, null included.
        return adsClient.getBootScreenDataByHotStart(map);
    }

    public ClickThroughType getClickThroughType2() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " getClickThroughType() ");
        // Falls back to DEFAULT both with no ad and when the ad has no click-through type.
        if (currentPriveMex != null && currentPriveMex.getClickThroughType() != null) {
            return currentPriveMex.getClickThroughType();
        }
        return ClickThroughType.DEFAULT;
    }

    public String getClickThroughUrl2() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " getClickThroughUrl() ");
        if (currentPriveMex == null) {
            return "";
        } else {
            return currentPriveMex.getClickThroughUrl();
        }
    }

    public long getColdStartTimeout2() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " getColdStartTimeout() ");
        // Reads the config for -1; with no config, null and the default 300 go to
        // AdsUtils.objectToLong.
        Map config = adsClient.getCupidConfig(-1);
        return AdsUtils.objectToLong(config != null ? config.get(AdConfigKey.KEY_COLD_START_TIMEOUT.value()) : null, 300);
    }

    public String getCreativeObjectValue(String key) {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " getCreativeObjectValve() ", " key = ", key);
        String ret = "";
        if (currentPriveMex != null && currentPriveMex.getCreativeObject() != null) {
            Map<String, Object> creativeObject = currentPriveMex.getCreativeObject();
            // Only String and Integer values are returned: Integer 3 becomes "3", while a Boolean,
            // Long or missing value gives "".
            if (creativeObject != null) {
                Object object = creativeObject.get(key);
                AdLog.log("splash_ad_log", "{AdsClientWrapper}", " getCreativeObjectValve: ", " key = ", key, " value = ", object + "");
                if (object instanceof String) {
                    ret = (String) object;
                } else if (object instanceof Integer) {
                    ret = object + "";
                }
            }
        }
        return ret;
    }

    public List<Map<String, String>> getCurrentAdCreatives2() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " getCurrentAdCreatives() ");
        // Passes "" as the second argument.
        return adsClient.getCurrentAdCreatives(QyContext.getAppContext(), "");
    }

    public int getCurrentAdId() {
        // Stays -1 until an ad is set, and keeps the last ad's id when a null ad is set later.
        return currentAdId;
    }

    public int getDeliverType2() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " getDeliverType() ");
        // With no ad, returns the value of DELIVER_UNSUPPORTED.
        return (currentPriveMex != null ? currentPriveMex.getDeliverType() : DeliverType.DELIVER_UNSUPPORTED).getValue();
    }

    public String getDetailPageUrl2() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " getDetailPageUrl() ");
        // Returns "" with no ad, while getDspName2 returns null in that case.
        if (currentPriveMex == null) {
            return "";
        } else {
            return currentPriveMex.getDetailPageUrl();
        }
    }

    public String getDspName2() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " getDspName() ");
        // Returns null when there is no ad, unlike the "" from the URL getters.
        if (currentPriveMex != null) {
            return currentPriveMex.getDspName();
        } else {
            return null;
        }
    }

    public Map<String, Object> getMultiCreative(Map<String, Object> map) {
        // Requires setCurrentPriveMex2 to have set a non-null ad first.
        return currentPriveMex.getMultiCreative(map);
    }

    public int getNeedDialog2() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " getNeedDialog() ");
        // Returns 1 when no ad is set.
        if (currentPriveMex != null) {
            return currentPriveMex.getNeedDialog();
        } else {
            return 1;
        }
    }

    public String getOrderItemId2() {
        AdLog.trace("splash_ad_log", "{AdsClientWrapper}", " getOrderItemId() ");
        // After reset3 this returns "" until setCurrentPriveMex2 sets the next ad, which clears
        // resetFlag.
        if (resetFlag) {
            return "";
        } else {
            if (currentPriveMex != null) {
                // The id is turned into text by string concatenation.
                return currentPriveMex.getOrderItemId() + "";
            }
            return "";
        }
    }
}
