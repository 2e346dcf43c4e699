/*
 * Decides whether a boot-screen ad should be fetched in real time, and returns a (code, query)
 * pair from getRealTimeData2 when it should. Otherwise it resolves the ad from cached ad JSON
 * straight away. Either way it reports the outcome through a result-id callback and a pingback.
 * The status field is shared by every stage: summary parsing sets a scene code, onResponse or the
 * local fallback replaces it, handleAdDataByScene2 maps it to a final code, and
 * sendBootScreenPingback2 may adjust it again. cachedResponse and responseJson are loaded lazily
 * and reused across these paths, and onResponse and loadLocalCupidData synchronize on the
 * instance.
 */
package ads.giant;

import android.util.Pair;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.ResultIdCallback;

import ad.union.AdnConfigManager;
import ad.union.SplashAdManager;

import adnconfig.AztConfig;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.tunnel.AdRequestConfig;
import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;

import ad.tracking.HttpRequestTask;

import ads.storage.LocalPrefs;

import ads.creative.AdGroup;
import ads.creative.AdItem;
import ads.creative.AdResponse;

import app.download7.HttpResponse;

/**
 * Loads the boot screen ad data and sends its pingback.
 *
 */
public class BootScreenLoader implements HttpRequestTask.ResponseCallback {
    private AdsClient adsClient;
    private Map<String, Object> extraParams;
    /**
     * Scene code that each stage overwrites. Its starting value 0 is also what the summary parser
     * sets when no summary is stored.
     */
    private int status = 0;
    /**
     * Code copied into status on the local fallback path. loadLocalCupidData sets it to 21 after
     * parsing the cache and to 1 if parsing throws. Otherwise it stays 0.
     */
    private int fallbackStatus = 0;
    private long nowMs;
    /**
     * Cold-start time minus the server debug offset. callbackAppResult subtracts it from the wall
     * clock to get requestDuration.
     */
    private long timeOffset;
    /**
     * Reported as "rd" in the pingback whenever the usingTime argument is not positive.
     */
    private long requestDuration = 0;

    private Map<Integer, String> adExtras;
    /**
     * Milliseconds spent on the most recent JSON parse, reported as "prd".
     */
    private long parseCost = 0;
    /**
     * Set at the start of loadLocalCupidData, so onResponse and fallbackToLocal do not load the
     * cache a second time.
     */
    private boolean prefetched = false;
    /**
     * Semicolon-terminated key:value entries, copied onto sessionState through setClientVersion
     * before each pingback.
     */
    private String pingbackLog = "";
    private AdResponse screenData = null;
    private String cachedResponse = null;
    /**
     * Once this is non-null, loadLocalCupidData returns 1 at once without rereading any cache.
     */
    private JSONObject responseJson = null;
    private ResultIdCallback resultCallback;
    private AdRequestConfig sessionState = new AdRequestConfig();
    /**
     * Epoch milliseconds from which the realtime loading budget is measured.
     */
    private final long launchTimeMs;

    /**
     * Copies the first-start flag into sessionState as isSplash, which many of the branches below
     * test.
     */
    BootScreenLoader(ResultIdCallback resultCallback, AdsClient adsClient, Map<String, Object> extra, long launchEpochMs) {
        this.adsClient = adsClient;
        this.resultCallback = resultCallback;
        this.sessionState.setChannelCode(AdsUtils.getPlayerId());
        this.sessionState.setSplash(adsClient.firstStartStatus());
        this.sessionState.setFullscreenAd(true);
        this.nowMs = AdsUtils.getColdStartTime();
        this.timeOffset = nowMs - AdsUtils.getServerDebugOffset();
        this.extraParams = extra;
        this.launchTimeMs = launchEpochMs;
    }

    /**
     * Returns the atomic id when it is positive. Otherwise, if a client exists, it records
     * requestDuration, passes adCount to the callback and returns -1. With a null client a
     * non-positive id is returned unchanged. Callers treat a positive return as meaning the app
     * already has a result.
     */
    private int callbackAppResult(int adCount) {
        int appDownloadCount = AdsUtils.getAtomicId();
        if (appDownloadCount <= 0 && adsClient != null) {
            // callback without cupid result
            requestDuration = (System.currentTimeMillis()) - timeOffset;
            CupidLog.debug("callBackAppResultId(): AdsClient: " + adsClient.hashCode() + ", resultId: " + adCount);
            if (resultCallback != null) {
                resultCallback.callbackResultId(adCount);
            }
            return -1;
        }
        return appDownloadCount;
    }

    /**
     * Reads the compact summary stored under "bbsd" and takes the first entry whose [st, et)
     * window, in seconds, contains the cold-start time. It returns null with status 0 when no
     * summary is stored, and null with status 1 when the summary's status is nonzero or parsing
     * throws. It returns (2, "") when there is no data array or no current entry.
     */
    private Pair<Integer, String> getBriefBootScreen3() {
        try {
            String bbsd = LocalPrefs.getInstance().getString("bbsd");
            CupidLog.debug("getBriefBootScreen(): " + bbsd);
            if (!AdsUtils.isNotEmpty(bbsd)) {
                this.status = 0;
                return null;
            }

            JSONObject briefObject = new JSONObject(bbsd);
            int err = briefObject.optInt("status", 1);
            if (err != 0) {
                this.status = 1;
                return null;
            }

            // A missing "bon" counts as true.
            boolean bon = briefObject.optBoolean("bon", true);
            JSONArray dataArray = briefObject.optJSONArray("data");
            if (null == dataArray) {
                this.status = 2;
                return new Pair<>(2, "");
            }

            // Milliseconds become seconds: a nowMs of 12345 gives 12. An entry with st=10 and
            // et=12 is then skipped, while st=12 and et=20 is taken.
            long nowS = (nowMs) / 1000L;
            int n = dataArray.length();
            for (int i = 0; i < n; i++) {
                JSONObject itemObject = dataArray.getJSONObject(i);
                long stS = itemObject.optLong("st");
                long etS = itemObject.optLong("et");
                if (stS > nowS || etS <= nowS) {
                    continue;
                }
                String bd = itemObject.optString("bd");
                int ot = itemObject.optInt("ot");
                // Types 4 and 20 become 20 only when (bon or not splash) and (splash or "rrqs" is
                // "1"). Any other case becomes 7. For example, a splash session with bon false
                // gives 7.
                if (4 == ot || 20 == ot) {
                    if ((bon || !sessionState.isSplash())
                            && (sessionState.isSplash() || LocalPrefs.getInstance().getString("rrqs").equals("1"))) {
                        ot = 20;
                    } else {
                        ot = 7;
                    }
                } else if (5 == ot) {
                    // Type 5 stays 5 on a splash session or when "rrqx" is "1". Otherwise it
                    // becomes 7.
                    if (sessionState.isSplash() || LocalPrefs.getInstance().getString("rrqx").equals("1")) {
                        ot = ot;
                    } else {
                        ot = 7;
                    }
                }
                this.status = ot;
                // For the realtime codes 5, 20, 6 and 24, the stored "bsprid" and "rsst" values
                // are appended to the query as prid and prts.
                if (5 == ot || 20 == ot || 6 == ot || 24 == ot) {
                    String prid = LocalPrefs.getInstance().getString("bsprid");
                    String prts = LocalPrefs.getInstance().getString("rsst");
                    bd += "&prid=" + prid + "&prts=" + prts;
                }
                return new Pair<>(ot, bd);

            }
            this.status = 2;
            return new Pair<>(2, "");
        } catch (Exception ex) {
            this.status = 1;
            return null;
        }
    }

    /**
     * Derives the same kind of (code, query) pair from the full cached response, reading the
     * "cupidBootScreenResponse" file if nothing is held yet. With adhubFirst every return carries
     * 24, including the empty-cache and exception cases. Without it, an empty cache gives null
     * with status 0, and an exception gives null with status 1.
     */
    private Pair<Integer, String> parseCupidBootScreen(boolean adhubFirst) {
        long start = System.currentTimeMillis();
        // Stays true when interstitialConfig or firstCheckOpen is absent.
        boolean isSplash = true;
        try {
            if (!AdsUtils.isNotEmpty(cachedResponse)) {
                cachedResponse = BootScreenManager.getInstance().readCacheFile("cupidBootScreenResponse");
            }

            if (!AdsUtils.isNotEmpty(cachedResponse)) {
                if (adhubFirst) {
                    this.status = 24;
                    return new Pair<>(24, "rm=1&boi=");
                }
                this.status = 0;
                return null;
            }
            responseJson = new JSONObject(cachedResponse);
            parseCost = System.currentTimeMillis() - start;
            JSONObject ret = responseJson.optJSONObject("interstitialConfig");
            if (ret != null) {
                isSplash = ret.optBoolean("firstCheckOpen", true);
            }

            int isOpenQsRealtimeReq = 0;
            int isOpenRealtimeReq = 0;
            JSONObject globalObject = responseJson.optJSONObject("globalConfig");
            if (globalObject != null) {
                int rrto = globalObject.optInt("realtimeReqTimeout", 300);
                LocalPrefs.getInstance().putString("rrto", String.valueOf(rrto));                           //缓存实时请求的超时时间

                String frrto = globalObject.optString("firstTimeReqTimeout");                               //缓存冷启动本次实时请求的超时时间
                LocalPrefs.getInstance().putString("frrto", frrto);

                isOpenQsRealtimeReq = globalObject.optInt("openQsRealtimeReq");                             //开屏实时请求是否打开
                isOpenRealtimeReq = globalObject.optInt("openRealtimeRequest");                             //信息流实时请求是否打开
            }


            // The query starts as rm=1 and gains prid and prts when present. prts is sbp.brt
            // divided by 1000, so 1234567 gives 1234.
            String temp = "rm=1";
            if (responseJson.has("requestId")) {
                temp += "&prid=" + responseJson.optString("requestId");
            }
            if (responseJson.has("sbp")) {
                temp += "&prts=" + (responseJson.getJSONObject("sbp").optLong("brt") / 1000);
            }
            JSONArray alvoNorObj = responseJson.optJSONArray("alvoNor");
            if (alvoNorObj == null) {
                int result;
                if (adhubFirst) {
                    this.status = 24;
                    result = 24;
                } else {
                    this.status = 2;
                    result = 2;
                }
                return new Pair<>(result, temp + "&boi=");
            }

            long nowS = (nowMs) / (long) 1000;
            int n = alvoNorObj.length();
            // This local shadows the field. Both are written together before each return.
            int status = 0;
            for (int index = 0; index < n; ++index) {
                JSONObject slotObject = alvoNorObj.optJSONObject(index);
                if (slotObject == null) {
                    continue;
                }
                long st = slotObject.optLong("orderItemStartTime");
                long et = slotObject.optLong("orderItemEndTime");
                if (st > nowS || et <= nowS) {
                    continue;
                }
                // The first slot whose time window is current without an ads array decides the
                // result. That result is 24 under adhubFirst, 3 when emptyTracking is present, and
                // 2 otherwise.
                JSONArray adsArray = slotObject.optJSONArray("ads");
                if (null == adsArray) {
                    JSONObject emptyTrackingObj = slotObject.optJSONObject("emptyTracking");

                    if (adhubFirst) {
                        this.status = 24;
                        status = 24;
                    } else if (null != emptyTrackingObj) {
                        this.status = 3;
                        status = 3;
                    } else {
                        this.status = 2;
                        status = 2;
                    }

                    return new Pair<>(status, temp + "&boi=");
                }

                int n1 = adsArray.length();
                // Here -1 means no ad has been classified yet. Types other than 1 to 3 leave the
                // code unchanged, so the last classified ad in the slot sets it. If none is
                // classified, the next current slot is tried.
                status = adhubFirst ? 24 : -1;
                StringBuilder oriStr = new StringBuilder();
                for (int j = 0; j < n1; ++j) {
                    JSONObject adObject = adsArray.optJSONObject(j);
                    if (adObject == null) {
                        continue;
                    }

                    int orderItemType = adObject.optInt("orderItemType", 1);
                    String orderItemId = adObject.optString("orderItemId");
                    if (adhubFirst) {
                        status = 24;
                    } else {
                        if (1 == orderItemType) {
                            // Type 1 follows the same rule as summary types 4 and 20, with
                            // firstCheckOpen and openQsRealtimeReq taking the place of bon and
                            // "rrqs".
                            if ((isSplash || !sessionState.isSplash())
                                    && (sessionState.isSplash() || 1 == isOpenQsRealtimeReq)) {
                                status = 20;
                            } else {
                                status = 7;
                            }
                        } else if (2 == orderItemType || 3 == orderItemType) {
                            if (sessionState.isSplash() || 1 == isOpenRealtimeReq) {
                                if (2 == orderItemType) {
                                    status = 5;
                                } else {
                                    status = 6;
                                }
                            } else {
                                status = 7;
                            }
                        }

                        // Ads classified as 7 add nothing to the material list.
                        if (7 == status) {
                            continue;
                        }
                    }

                    //抓取实时广告物料id
                    if (orderItemType <= 3) {
                        String creativeId = adObject.optString("creativeId");
                        String startInfo = adObject.optString("startupAdditionInfo", "");
                        JSONObject creativeObject = adObject.optJSONObject("creativeObject");
                        if (null != creativeObject) {
                            String type = creativeObject.optString("renderType");
                            // The "image" render type uses portraitUrl. Every other type uses
                            // dynamicUrl.
                            String materialUrl = type.equals("image") ? creativeObject.optString("portraitUrl") : creativeObject.optString("dynamicUrl");
                            String mid = AdsUtils.getLastPathSegment(materialUrl);
                            if (mid == null || mid.length() <= 4) {
                            } else {
                                mid = mid.substring(0, 4);
                            }
                            oriStr.append("ori:" + orderItemId + ",cra:" + creativeId + ",crn:" + mid);
                            if (AdsUtils.isNotEmpty(startInfo)) {
                                oriStr.append(",sai:" + startInfo);
                            }
                            oriStr.append(";");
                        }

                    }

                }
                // A realtime code returns the collected entries, URL-encoded, as the boi
                // parameter.
                if (5 == status || 20 == status || 6 == status || 24 == status) {
                    this.status = status;
                    temp += "&boi=" + AdsUtils.urlEncode(oriStr.toString());
                    return new Pair<>(status, temp);
                }
                // Code 7 returns an empty query, which getRealTimeData2 treats as a local
                // fallback.
                if (7 == status) {
                    this.status = status;
                    return new Pair<>(status, "");
                }
            }

            // Reached when no current slot produced a decision.
            if (adhubFirst) {
                this.status = 24;
                status = 24;
            } else {
                this.status = 2;
                status = 2;
            }

            return new Pair<>(status, temp + "&boi=");
        } catch (Exception e) {
            CupidLog.error(e.toString());
            if (adhubFirst) {
                this.status = 24;
                return new Pair<>(24, "rm=1&boi=");
            }
            this.status = 1;
        }
        return null;
    }

    /**
     * Code 16 hands off to realtime loading, which finishes asynchronously. Codes 7 and 21 parse
     * the ad JSON and then call back. Codes 3 and 2 call back first and parse only when that gives
     * no positive id. Any other code only calls back.
     */
    private void handleAdDataByScene2(JSONObject adItemObject, String rawResponse) {
        CupidLog.debug("handleAdDataByScene(): serverStatus: " + status);
        int appResultId = -1;
        int result;
        if (16 == status) {
            parseRealtimeBootScreenData2(adItemObject, rawResponse);
            return;
        } else if (7 == status || 21 == status) {
            sessionState.setInterstitial(true);
            appResultId = parseBootScreenData2(adItemObject);
            result = callbackAppResult(appResultId);
        } else if (3 == status || 2 == status) {
            result = callbackAppResult(appResultId);
            if (result <= 0) {
                sessionState.setInterstitial(true);
                appResultId = parseBootScreenData2(adItemObject);
            }
        } else {
            result = callbackAppResult(appResultId);
        }

        // the status may have been changed while parsing
        int targetStatus;
        // A positive callback result gives 9 for codes 7, 3 and 2, and 13 for everything else.
        // Otherwise a failed parse (-1) gives 1 for 7, 3 and 2, and 15 for 21. For example, 21
        // with a successful parse and no app id stays 21, while 25 set during parsing becomes 13
        // or stays 25.
        if (status == 7 || status == 3 || status == 2) {
            targetStatus = result > 0 ? 9 : (appResultId != -1 ? status : 1);
        } else if (21 == status) {
            targetStatus = result > 0 ? 13 : (appResultId != -1 ? 21 : 15);
        } else {
            targetStatus = result > 0 ? 13 : status;
        }
        this.status = targetStatus;

        // When nothing was parsed, a fresh id is synced with the current screenData, so every path
        // here gives the client an id before the pingback.
        if (appResultId == -1) {
            appResultId = AdsUtils.nextRequestId();
            adsClient.syncResult(appResultId, screenData, sessionState);
        }
        // result is passed as usingTime, so a positive app id is what gets reported as rd.
        sendBootScreenPingback2(appResultId, this.status, result, rawResponse);
    }

    /**
     * Builds an AdResponse under a new id, disables each app-download ad in the first slot and
     * syncs the response to the client. Two download ads with no others set status to 25, while
     * one of each leaves it unchanged. It returns -1 on null input or any exception, including
     * get(0) on an empty slot list.
     */
    private int parseBootScreenData2(JSONObject adItemObject) {
        if (adItemObject == null) {
            return -1;
        }
        try {
            int resId = AdsUtils.nextRequestId();
            screenData = new AdResponse(resId, adItemObject, sessionState);
            boolean hasAppDownload = false;
            int nonAppCount = 0;
            List<AdGroup> slotsList = screenData.getSlots();
            AdGroup adGroup;
            if (slotsList != null && null != (adGroup = slotsList.get(0))) {
                List<AdItem> adItemList = adGroup.getAds();
                if (null != adItemList) {
                    for (AdItem adItem : adItemList) {
                        if (adItem.isAppDownloadType()) {
                            hasAppDownload = true;
                            adItem.setDisabled(true);
                        } else {
                            ++nonAppCount;
                        }
                    }
                }
            }

            if (hasAppDownload && nonAppCount <= 0) {
                status = 25;
            }
            adsClient.syncResult(resId, screenData, sessionState);
            CupidLog.debug("parseBootScreenData(): " + screenData.getReqUrl());
            return resId;
        } catch (Exception ex) {
            CupidLog.error("parseBootScreenData(): " + ex.toString());
            return -1;
        }
    }

    private void parseRealtimeBootScreenData2(JSONObject adObject, String rawResponse) {
        int appResId = AdsUtils.nextRequestId();
        try {
            // The budget passed to loadAd is 2960 ms minus the time since launch. At 1000 ms after
            // launch it is 1960, and after 3000 ms it is negative.
            screenData = new AdResponse(appResId, adObject, sessionState);
            // the remaining wait time is counted from launch
            SplashAdManager.getInstance().loadAd(this.adsClient, sessionState, screenData, extraParams,
                    2960L - (System.currentTimeMillis() - launchTimeMs), (resultCode, extras) -> {
                        // Kept so that sendBootScreenPingback2 can pass it to callbackErrCode.
                        adExtras = extras;
                        int result;
                        // On success or partial success the response is synced before the app is
                        // called back with its id. On any other result the callback gets -1 first.
                        // The final code is 13 when the callback returns a positive id, 25 on
                        // RESULT_EMPTY, and the unchanged status otherwise.
                        if (resultCode != SplashAdManager.RESULT_SUCCESS && resultCode != SplashAdManager.RESULT_PARTIAL) {
                            result = callbackAppResult(-1);
                            adsClient.syncResult(appResId, screenData, sessionState);
                        } else {
                            adsClient.syncResult(appResId, screenData, sessionState);
                            result = callbackAppResult(appResId);
                        }
                        int targetStatus;
                        if (result > 0) {
                            targetStatus = 13;
                        } else if (resultCode == SplashAdManager.RESULT_EMPTY) {
                            targetStatus = 25;
                        } else {
                            targetStatus = status;
                        }
                        status = targetStatus;
                        sendBootScreenPingback2(appResId, targetStatus, result, rawResponse);
                    });
        } catch (Exception ex) {
            // If building the response or starting the load throws, the app is called back with -1
            // and the code becomes 13 or 15.
            CupidLog.errorWithException("parseRealtimeBootScreenData():", ex);
            int result = callbackAppResult(-1);
            this.status = result > 0 ? 13 : 15;
            this.adsClient.syncResult(appResId, screenData, sessionState);
            sendBootScreenPingback2(appResId, this.status, result, rawResponse);
        }
    }

    /**
     * For codes 16, 21 and 7 it inspects screenData to refine the reported code. For 21 and 7, no
     * data gives 0, while no slots or an ad-less first slot give 2, 23 (images filtered), 22 (gifs
     * filtered) or 3 (empty trackings present). For 16 any such empty case becomes 14, which is
     * also written to status, and empty trackings add "ema:1;".
     */
    private void sendBootScreenPingback2(int appResult, int serverStatus, int usingTime, String rawResponse) {
        CupidLog.debug("sendBootScreenPingback(): " + appResult + ", scene:" + serverStatus + ", timeout:" + usingTime + "parse response cost: " + parseCost);
        int interstitialStatus = 0;
        if (serverStatus == 16 || serverStatus == 21 || serverStatus == 7) {
            if (screenData == null) {
                if (serverStatus == 21 || serverStatus == 7) {
                    serverStatus = 0;
                }
                interstitialStatus = 1;
            } else if (screenData.getSlots().size() <= 0) {
                interstitialStatus = 1;
                if (serverStatus == 21 || serverStatus == 7) {
                    serverStatus = 2;
                }
            } else {
                AdGroup adGroup = screenData.getSlots().get(0);
                if (adGroup.hasNoAds()) {
                    interstitialStatus = 1;
                    if (adGroup.isImageFiltered() && (serverStatus == 21
                            || serverStatus == 7)) {
                        serverStatus = 23;
                    } else if (adGroup.isGifFiltered() && (serverStatus == 21
                            || serverStatus == 7)) {
                        serverStatus = 22;
                    } else if (adGroup.getEmptyTrackings().isEmpty()) {
                        if (serverStatus == 21
                                || serverStatus == 7) {
                            serverStatus = 2;
                        }
                    } else {
                        if (serverStatus == 21
                                || serverStatus == 7) {
                            serverStatus = 3;
                        } else {
                            if (serverStatus == 16) {
                                pingbackLog += "ema:1;";
                            }

                        }
                    }
                }
            }

            if (interstitialStatus != 0 && serverStatus == 16) {
                this.status = 14;
                serverStatus = 14;
                CupidLog.debug("sendBootScreenPingback(): no real time ad.");
            }
        }

        // A positive usingTime is used for rd. Otherwise the recorded requestDuration is used.
        if (usingTime > 0) {
            pingbackLog += "rd:" + usingTime + ";";
        } else {
            pingbackLog += "rd:" + requestDuration + ";";
        }
        // lc is 1 when a local parse marked the session as interstitial.
        pingbackLog += (sessionState.isInterstitial() ? "lc:1;" : "lc:0;");
        pingbackLog += ("prd:" + parseCost + ";");

        // hadn is the position set in getRealTimeData2: 1 for code 24 and 0 for the other realtime
        // codes.
        pingbackLog += ("hadn:" + sessionState.getPosition() + ";");
        sessionState.setClientVersion(pingbackLog);

        String playId = AdsUtils.getPlayerId();
        boolean isTargetChannel = "qc_105312_101329".equals(playId);
        // The app receives the final code, together with any extras from realtime loading, before
        // the pingback is sent.
        resultCallback.callbackErrCode(serverStatus, adExtras);
        adsClient.sendBootScreenPingback(appResult, serverStatus, 1, isTargetChannel, rawResponse, sessionState, null);
    }

    /**
     * A literal "null" or empty body sets 14, and text that fails to parse sets 15; both return
     * null. A null body throws inside the check and is treated as unparsable. parseCost is not
     * updated in the empty case.
     */
    private JSONObject parseResponse(String response) {
        long begin = System.currentTimeMillis();
        JSONObject responseJson;
        try {
            if (response.equals("null") || response.equals("")) {
                status = 14;
                return null;
            }

            responseJson = new JSONObject(response);
            parseCost = System.currentTimeMillis() - begin;
            return responseJson;
        } catch (Exception ex) {
            status = 15;
            parseCost = System.currentTimeMillis() - begin;
        }
        return null;
    }

    /**
     * Network status 0 parses the body: a parsed body sets 16, and otherwise parseResponse's 14 or
     * 15 is kept. For other network statuses, 1 sets 13 and anything else sets 12. That code is
     * kept only on a first start that may not use local data, where the handler runs without JSON.
     * Otherwise the cache is loaded once and fallbackStatus replaces the code.
     */
    @Override
    public void onResponse(HttpResponse response) {
        synchronized (this) {
            CupidLog.debug("responseCallback():" + response.toString());
            // The request duration is stored as text under "req_bootscreen_spend_time".
            LocalPrefs.getInstance().putString("req_bootscreen_spend_time", "" + response.requestDuration);
            int resStatus = response.status;
            if (0 == resStatus) {
                String responseData = response.data;
                JSONObject targetObject = parseResponse(responseData);
                if (targetObject != null) {
                    this.status = 16;
                }
                handleAdDataByScene2(targetObject, responseData);
                return;
            }

            if (resStatus == 1) {
                this.status = 13;
            } else {
                this.status = 12;
            }

            if (this.sessionState.isSplash() && !LocalPrefs.getInstance().canUseLocalByFirstStart()) {
                handleAdDataByScene2(null, cachedResponse);
                return;
            }

            CupidLog.debug("responseCallback(): use local data." + this.sessionState.isSplash());
            if (!prefetched) {
                loadLocalCupidData();
            }

            this.status = fallbackStatus;
            handleAdDataByScene2(responseJson, cachedResponse);
        }
    }

    /**
     * The text is appended exactly as given, so callers must supply their own ";" separator.
     */
    public void appendPingback(String item) {
        pingbackLog += item;
    }

    /**
     * Follows the same local path as the last branch of onResponse, but without locking.
     */
    public void fallbackToLocal() {
        if (!prefetched) {
            loadLocalCupidData();
        }
        this.status = fallbackStatus;
        handleAdDataByScene2(responseJson, cachedResponse);
    }

    /**
     * Returns 1 when parsed JSON is available and 0 otherwise. If parseCupidBootScreen has already
     * set responseJson, it returns 1 and leaves fallbackStatus unchanged. The mixer response is
     * fetched only while cachedResponse is null.
     */
    public int loadLocalCupidData() {
        synchronized (this) {
            long begin = System.currentTimeMillis();
            prefetched = true;

            try {
                if (null != responseJson) {
                    return 1;
                }

                if (null == cachedResponse) {
                    cachedResponse = BootScreenManager.getInstance().getMixerResponse();
                }

                if (AdsUtils.isNotEmpty(cachedResponse)) {
                    responseJson = new JSONObject(cachedResponse);
                    parseCost = System.currentTimeMillis() - begin;
                    // 21 marks the local cache as the data source for the scene handler.
                    fallbackStatus = 21;
                    return 1;
                } else {
                    return 0;
                }
            } catch (Exception ex) {
                responseJson = null;
                fallbackStatus = 1;
                parseCost = System.currentTimeMillis() - begin;
                return 0;
            }
        }
    }

    /**
     * The full cache is consulted when the summary gave null or code 2. When the adn code "101" is
     * configured, the code is forced to 24 and any query is kept, so a null result still becomes
     * (24, ""). A pair is returned only for the realtime codes. Every other outcome resolves
     * locally and returns null.
     */
    public Pair<Integer, String> getRealTimeData2() {
        Pair<Integer, String> briefResponse = getBriefBootScreen3();
        boolean isAdHubOpen = AdnConfigManager.getInstance().hasAdnCode(new AztConfig("101"));
        if (null == briefResponse || briefResponse.first == 2) {
            briefResponse = parseCupidBootScreen(isAdHubOpen);
        }
        if (isAdHubOpen) {
            briefResponse = new Pair<>(24, briefResponse == null ? "" : briefResponse.second);
        }
        CupidLog.debug("getRealTimeData(): " + (briefResponse != null ? briefResponse.second : "null"));
        boolean openRealTime = briefResponse != null;
        if (openRealTime && (briefResponse.first == 5
                || briefResponse.first == 20
                || briefResponse.first == 6
                || briefResponse.first == 24)) {
            // The ort value maps the code: 5 gives 2, 6 gives 3, 24 gives 4 and 20 gives 1.
            pingbackLog += (briefResponse.first == 5 ? "ort:2;" : (briefResponse.first == 6 ? "ort:3;" : (briefResponse.first == 24 ? "ort:4;" : "ort:1;")));
            sessionState.setPosition(briefResponse.first == 24 ? 1 : 0);
            return briefResponse;
        }
        // Codes 7, 3 and 2 use local data. If the cache loads, the code left by parsing is kept.
        // If not, status takes fallbackStatus and the handler gets no JSON.
        if (openRealTime && (briefResponse.first == 7
                || briefResponse.first == 3
                || briefResponse.first == 2)) {
            if (loadLocalCupidData() == 1) {
                handleAdDataByScene2(responseJson, cachedResponse);
            } else {
                this.status = fallbackStatus;
                handleAdDataByScene2(null, cachedResponse);
            }
            return null;
        }
        // A null pair or an unlisted summary type goes straight to the handler with no JSON,
        // keeping the status left by parsing.
        handleAdDataByScene2(null, cachedResponse);
        return null;
    }

    public void setRequestDuration(long requestDuration) {
        this.requestDuration = requestDuration;
    }
}
