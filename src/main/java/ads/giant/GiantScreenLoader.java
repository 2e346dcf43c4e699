/*
 * Loads a boot-screen ad response, either from an HTTP reply (onResponse) or from JSON stored in
 * LocalPrefs (the two ByLocal methods), and parses it into an AdResponse. It then reports a result
 * id to the app callback and sends boot-screen pingbacks. The fields state, screenType,
 * mixerResponse, screenData and requestParams carry status from the parsing step into
 * callbackAppResult and sendBootScreenPingback. A state of 19 marks a parsed response; any other
 * value is a failure code that is sent as the pingback event. startTime holds the construction
 * time until callbackAppResult turns it into elapsed milliseconds.
 */
package ads.giant;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.ResultIdCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import constant.DeliverType;

import ads.creative.AdGroup;
import ads.creative.AdItem;
import ads.creative.AdResponse;
import ads.tunnel.AdRequestConfig;
import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;
import ads.storage.LocalPrefs;

import ad.tracking.HttpRequestTask;

import app.download7.HttpResponse;

public class GiantScreenLoader implements HttpRequestTask.ResponseCallback {
    private AdsClient adsClient = null;
    private ResultIdCallback adsCallback = null;
    private int screenType = 0;
    /**
     * Status code read by sendBootScreenPingback: 19 parsed, 25 an ADN item did not match, 1 parse
     * exception, 18 HTTP status 1, 17 any other non-zero HTTP status.
     */
    private int state = 0;
    private AdResponse screenData = null;
    private String mixerResponse = null;
    /**
     * Starts as a wall-clock timestamp and is overwritten with elapsed milliseconds in
     * callbackAppResult.
     */
    private long startTime = System.currentTimeMillis();
    private AdRequestConfig requestParams = new AdRequestConfig();

    GiantScreenLoader(ResultIdCallback callback, AdsClient client, int type) {
        adsClient = client;
        adsCallback = callback;
        screenType = type;
        requestParams.setChannelCode(AdsUtils.getPlayerId());
    }

    /**
     * Skips syncResult for -1 because no parsed response exists then; sendBootScreenPingback syncs
     * under a fresh id instead.
     */
    private void callbackAppResult(int resultId) {
        if (adsClient == null || adsCallback == null) {
            CupidLog.error("callBackAppResultId error!");
            return;
        }
        CupidLog.debug("callBackAppResultId(): AdsClient: " + adsClient.hashCode() + ", resultId: " + resultId + ", mixerResponse: " + mixerResponse);
        if (resultId != -1) {
            adsClient.syncResult(resultId, screenData, requestParams);
        }
        // After this line startTime holds elapsed milliseconds, which sendBootScreenPingback
        // writes as the first customInfo field.
        startTime = System.currentTimeMillis() - startTime;
        adsCallback.callbackResultId(resultId);
        sendBootScreenPingback(resultId);
    }

    /**
     * Returns a fresh request id on success, or -1 with state 1 if the JSON or AdResponse
     * construction throws.
     */
    private int parseGiantScreenData(String jsonStr) {
        try {
            int resultId = AdsUtils.nextRequestId();
            JSONObject root = new JSONObject(jsonStr);
            requestParams.setInterstitial(false);
            AdResponse adResponse = new AdResponse(resultId, root, requestParams);
            screenData = adResponse;
            // State is set to 19 before the ADN loop so that a failed match callback can lower it
            // to 25 afterwards.
            state = 19;
            for (AdGroup group : adResponse.getSlots()) {
                if (group.isAdnEnabled()) {
                    // only the first item of the group is registered
                    Iterator<AdItem> iterator = group.getItems().iterator();
                    if (iterator.hasNext()) {
                        AdItem adItem = iterator.next();
                        // The callback only changes state on a mismatch; a match leaves 19 in
                        // place.
                        adsClient.addAdnAd(adItem, match -> {
                            if (!match) {
                                this.state = 25;
                                return;
                            }
                        });
                    }
                }
            }
           CupidLog.debug("parseGiantScreenData(): " + screenData.getReqUrl());
            return resultId;
        } catch (Exception e) {
            state = 1;
            CupidLog.errorWithException("parseGiantScreenData(): ", e);
            return -1;
        }
    }

    /**
     * Sends one pingback per slot position when parsing succeeded, and otherwise a single pingback
     * carrying the failure state.
     */
    private void sendBootScreenPingback(int resultId) {
        CupidLog.debug("sendBootScreenPingback(): " + resultId);

        if (resultId == -1) {
            resultId = AdsUtils.nextRequestId();
            adsClient.syncResult(resultId, screenData, requestParams);
        }

        // customInfo is "elapsed;screenType;", e.g. startTime 350 and screenType 1 give "350;1;".
        Map<String, String> customInfo = new HashMap<>();
        StringBuilder customInfoBuilder = new StringBuilder();
        customInfoBuilder.append("");
        customInfoBuilder.append(startTime);
        customInfoBuilder.append(";");
        customInfoBuilder.append("");
        customInfoBuilder.append(screenType);
        customInfoBuilder.append(";");
        customInfoBuilder.append("");
        customInfo.put("customInfo", customInfoBuilder.toString());

        // Per position, the event is 3 if a group of that kind is enabled for pingback, stays 19
        // if the group exists but is not enabled, and is 2 if there is no such group.
        if (state == 19) {
            int mediaEvent1 = 19;
            int mediaEvent2 = 19;
            AdResponse adResponse = screenData;
            if (!(adResponse == null || adResponse.getSlots().isEmpty())) {
                boolean result1 = false;
                boolean result2 = false;
                for (AdGroup adGroup : screenData.getSlots()) {
                    if (adGroup.isPrimary()) {
                        if (adGroup.isEnabledForPingback()) {
                            mediaEvent1 = 3;
                        }
                        result1 = true;
                    } else if (adGroup.isSecondary()) {
                        if (adGroup.isEnabledForPingback()) {
                            if (adGroup.hasCimlTag()) {
                                // The same customInfo map goes to both pingbacks, so the appended
                                // ciml entry reaches the primary one as well.
                                customInfoBuilder.append("ciml:0;");
                                customInfo.put("customInfo", customInfoBuilder.toString());
                            }
                            mediaEvent2 = 3;
                        }
                        result2 = true;
                    }
                }
                if (!result1) {
                    mediaEvent1 = 2;
                }
                if (!result2) {
                    mediaEvent2 = 2;
                }
            } else {
                mediaEvent2 = 2;
                mediaEvent1 = 2;
            }
            // Position 2 reports the primary group and position 3 reports the secondary group.
            adsClient.sendBootScreenPingback(resultId, mediaEvent1, 2, true, mixerResponse, requestParams, customInfo);
            adsClient.sendBootScreenPingback(resultId, mediaEvent2, 3, true, mixerResponse, requestParams, customInfo);
        } else {
            adsClient.sendBootScreenPingback(resultId, state, 2, true, mixerResponse, requestParams, customInfo);
        }
    }

    /**
     * Status 0 means success; the app callback runs for every status, with -1 when nothing was
     * parsed.
     */
    @Override
    public void onResponse(HttpResponse response) {
        int resultId = -1;
        CupidLog.debug("responseCallback(): " + response.toString());
        if (response.status == 0) {
            mixerResponse = response.data;
            resultId = parseGiantScreenData(mixerResponse);
        } else if (response.status == 1) {
            state = 18;
        } else {
            state = 17;
        }
        callbackAppResult(resultId);
    }

    /**
     * screenType records the outcome: 4 no stored data, 1 loaded, 6 parse failure. The app
     * callback runs only on success.
     */
    public boolean getFullScreenGiantByLocal() {
        List<String> keys = new ArrayList<>();
        keys.add("");
        mixerResponse = LocalPrefs.getInstance().getStrings(keys).get("");
        if (!AdsUtils.isNotEmpty(mixerResponse)) {
            CupidLog.debug("getFullScreenGiantByLocal(): empty.");
            screenType = 4;
            return false;
        }
        try {
            screenType = 1;
            int resultId = AdsUtils.nextRequestId();
            JSONObject json = new JSONObject(mixerResponse);
            // Local loads set interstitial to true, whereas network parsing sets it to false.
            requestParams.setInterstitial(true);
            screenData = new AdResponse(resultId, json, requestParams);
            state = 19;
            callbackAppResult(resultId);
            return true;
        } catch (Exception e) {
            screenType = 6;
            CupidLog.errorWithException("getFullScreenGiantByLocal(): ", e);
            return false;
        }
    }

    /**
     * Loads the stored response only if planId appears in today's entry of the stored validity
     * JSON. screenType is 7 for an empty id, 4 for missing data, 5 for no plan match, 6 for an
     * exception and 1 on success.
     */
    public boolean getGiantScreenByLocal(String planId) {
        if (!AdsUtils.isNotEmpty(planId)) {
            CupidLog.debug("getGiantScreenByLocal(): id empty.");
            screenType = 7;
            return false;
        }
        List<String> keys = new ArrayList<>();
        keys.add("");
        keys.add("");
        Map<String, String> stringList = LocalPrefs.getInstance().getStrings(keys);
        mixerResponse = stringList.get("");
        String validity = stringList.get("");
        if (!AdsUtils.isNotEmpty(validity) || !AdsUtils.isNotEmpty(mixerResponse)) {
            CupidLog.debug("getGiantScreenByLocal(): empty.");
            screenType = 4;
            return false;
        }
        try {
            JSONObject json = new JSONObject(validity);
            // Today's date is formatted for GMT+8. A missing date key makes optString return an
            // empty string, which gives ";;".
            String validity2 = ";" + json.optString(AdsUtils.formatDateGmt8("yyyy-MM-dd")) + ";";
            // DeliverType is updated before the plan check, so it changes even when this method
            // returns false.
            DeliverType.update(json.optInt("", 0));
            CupidLog.debug("getGiantScreenByLocal(): " + validity2 + ", " + planId);
            if (!validity2.contains(planId)) {
                screenType = 5;
                return false;
            }

            screenType = 1;
            int resultId = AdsUtils.nextRequestId();
            JSONObject json2 = new JSONObject(mixerResponse);
            requestParams.setInterstitial(true);
            screenData = new AdResponse(resultId, json2, requestParams);
            state = 19;
            callbackAppResult(resultId);
            return true;
        } catch (Exception e) {
            screenType = 6;
            CupidLog.errorWithException("getGiantScreenByLocal(): ", e);
            return false;
        }
    }
}
