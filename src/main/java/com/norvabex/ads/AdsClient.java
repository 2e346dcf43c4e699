// Stand-in for the ad SDK's client: keeps the app's status and feedback log, requests and serves no ad.
package com.norvabex.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import adconstants.AdCardType;
import ads.creative.AdItem;
import ads.creative.AdResponse;
import ads.tunnel.AdRequestConfig;
import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;
import constant.AdEvent2;
import constant.AdnKey;

public class AdsClient {
    /** No ad: the result id that an ad request answers with. */
    private static final int NO_RESULT = -1;
    private static final int MAX_FEEDBACK_LINES = 200;

    public static Context _context;
    /** Whether the last ad request was made on the app's first start. */
    private volatile boolean firstStart;
    private static final List<String> feedbackLog = new ArrayList<>();
    /** How far each ad has played, in ms, by ad id. */
    private static final Map<Integer, Integer> adProgress = new java.util.concurrent.ConcurrentHashMap<>();

    public AdsClient(String qiyiId, String clientVersion, String cupId, String channelKey) {
    }

    public static void initialise(Context context) {
        initContext(context);
    }

    public static void initContext(Context context) {
        if (context != null) {
            _context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static String getSDKVersion() {
        return "0";
    }

    /** The ad parameters that page requests append; the ad client here adds none. */
    public static String getRequestAppendString() {
        return "";
    }

    /** The same for an ad request of the given type; none here either. */
    public static String getRequestAppendString(int httpType, boolean fromLocal) {
        return getRequestAppendString();
    }

    public static void SwitchCupidLog(boolean on) {
        CupidLog.setEnabled(on);
    }

    /** No measurement SDK here: nothing to set up. */
    public static void initMMASdk() {
    }

    public static void setFeedbackLog(String sessionId, String log) {
        addFeedbackLine(sessionId + " " + log);
    }

    public static void setFeedbackLog(int sessionId, String log) {
        setFeedbackLog(String.valueOf(sessionId), log);
    }

    public static void addInteractiveLog(String sessionId, String info) {
        addFeedbackLine(sessionId + " " + info);
    }

    public static void addInteractiveLog(int sessionId, String info) {
        addInteractiveLog(String.valueOf(sessionId), info);
    }

    public static String getFeedbackLog() {
        StringBuilder sb = new StringBuilder();
        synchronized (feedbackLog) {
            for (String line : feedbackLog) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }

    /** Paths of log files to attach to feedback: none are written here. */
    public static List<String> getFeedbackLogList() {
        return new ArrayList<>();
    }

    private static void addFeedbackLine(String line) {
        synchronized (feedbackLog) {
            if (feedbackLog.size() >= MAX_FEEDBACK_LINES) {
                feedbackLog.remove(0);
            }
            feedbackLog.add(line);
        }
    }

    public void setSdkStatus(Map<String, Object> status) {
        AdsUtils.applySdkStatus(status);
    }

    public void requestAd(int adType, Map<String, Object> extras) {
    }

    public void requestAd(int adType, Map<String, Object> extras, ResultIdCallback callback) {
        firstStart = extras != null && "1".equals(String.valueOf(extras.get("firstStart")));
        if (callback != null) {
            callback.callbackResultId(NO_RESULT);
        }
    }

    /** Whether the start must wait for an ad of that type: there is none to wait for. */
    public boolean needWaitCallback(int adType, Map<String, Object> extras) {
        return false;
    }

    public List<Map<String, String>> getBackupCreatives(int resultId) {
        return Collections.emptyList();
    }

    public void updateAdProgress(int adId, int position) {
        adProgress.put(adId, position);
    }

    /** How far the ad has played, in ms; 0 when it has not played yet. */
    static int getAdProgress(int adId) {
        Integer position = adProgress.get(adId);
        return position != null ? position : 0;
    }

    public void onAdCardShowWithProperties(int resultId, AdCardType cardType, Map<String, ?> properties) {
    }

    public List<PriveMexSlot> getSlotSchedules(int resultId) {
        return Collections.emptyList();
    }

    public List<PriveMex> getAdSchedules(int slotId) {
        return Collections.emptyList();
    }

    public Map<String, Object> getCupidConfig(int slotId) {
        return null;
    }

    public int getBootScreenDataByHotStart(Map<String, Object> params) {
        return NO_RESULT;
    }

    public CupidAdsResult getBootScreenBundleByServerResponse(Context context, Map<String, Object> params) {
        return null;
    }

    public List<Map<String, String>> getCurrentAdCreatives(Context context, String key) {
        return Collections.emptyList();
    }

    public void notifyBootScreenRelativeScene(int scene) {
    }

    public void notifyBootScreenRelativeScene(int scene, Map<String, String> info) {
    }

    public void onAdEvent(int adId, AdEvent2 event, Map<String, Object> properties) {
    }

    public void onAdError(int adId) {
    }

    public void onAdError(int adId, int creativeState, Map<String, Object> properties) {
    }

    public void onCreativeDownloadFinished(String resId, String prefix, int type) {
    }

    /** An app-download ad event (e.g. a reminder popup shown) for the ad whose tunnel data is given. */
    public static void onAppDownload(String tunnelData, AdEvent2 event, Map<AdnKey, String> properties) {
    }

    /** Card ads: the ad data of a page, answered with no result since no ad is served. */
    public int onRequestMobileServerSucceededWithAdData(String adData, String extra, String playerId, boolean isCache) {
        return NO_RESULT;
    }

    public PriveMex getPriveMexByAdZoneIdAndTimeSlice(int resultId, String zoneId, String timeSlice) {
        return null;
    }

    public String getCupidInteractionData(int resultId, int adId) {
        return null;
    }

    public void flushCupidPingback() {
    }

    public void onAdClicked(int adId) {
    }

    public void onAdFirstQuartile(int adId) {
    }

    public void onAdSecondQuartile(int adId) {
    }

    public void onAdThirdQuartile(int adId) {
    }

    public void onAdCompleted(int adId) {
    }

    /** Whether the last ad request was made on the app's first start (its extras said firstStart 1). */
    public boolean firstStartStatus() {
        return firstStart;
    }

    /** Hands a parsed response over under its result id: no ad is served here, so none is kept. */
    public void syncResult(int resultId, AdResponse response, AdRequestConfig config) {
        CupidLog.debug("syncResult(): " + resultId);
    }

    /** The boot screen request pingback: not sent. */
    public void sendBootScreenPingback(int resultId, int scene, int type, boolean realtime, String response,
                                       AdRequestConfig config, Map<String, String> customInfo) {
        CupidLog.debug("boot screen pingback not sent: " + resultId + ", scene: " + scene + ", type: " + type);
    }

    /** Told whether an ad network ad matched. */
    public interface AdnMatchCallback {
        void onMatch(boolean match);
    }

    /** Registers an ad network ad: no ad network SDK is part of this build, so it never matches. */
    public void addAdnAd(AdItem adItem, AdnMatchCallback callback) {
        if (callback != null) {
            callback.onMatch(false);
        }
    }
}
