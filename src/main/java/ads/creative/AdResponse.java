/*
 * Parses one JSON ad response into ad groups, future time slots and a signature. Most other fields
 * go outward as side effects: into the AdRequestConfig passed in, into LocalPrefs, and into shared
 * managers and utilities. The constructor does all the work in a fixed order, so later steps see
 * whatever earlier steps wrote into the config. Ad groups come from alvoNor; for interstitial
 * requests they are filtered by an order time window, and then all are sorted by sort order.
 * Absent keys are mostly skipped, but a present key with the wrong JSON type throws JSONException
 * out of the constructor.
 */
package ads.creative;

import ad.union.AdnConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.giant.BootScreenManager;
import ads.storage.LocalPrefs;
import ads.tunnel.AdRequestConfig;
import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;
import ads.tunnel.ScanManager;
import ads.tunnel.SystemMarks;
import mma.MmaConfig;

/**
 * 代表Cupid返回的Json文档结构
 */
public class AdResponse {
    /**
     * Packed with a running counter into each slot id.
     */
    private int adPosition;
    /**
     * Ad groups built from alvoNor and sorted after parsing; getSlotById scans this list.
     */
    private List<AdGroup> slots;
    /**
     * Incremented once per alvoNor entry, including entries later skipped, so kept groups can have
     * counter gaps, such as 1 and 3 when entry 2 is dropped.
     */
    private int slotCounter;
    /**
     * Built in parseSbpSignature from the merged sbp and smp maps.
     */
    private String signature;

    private String finalUrl;
    private Map<String, Object> appConfig;

    private String reqUrl;

    /**
     * Starts as an empty map and is replaced when the response has a cupidExtras object.
     */
    private Map<String, Object> cupidExtras;

    private String sei;

    // 插屏/大屏广告请求时由cupidExtras返回的serverTime
    private long serverTime = 0;
    private String videoEventId;
    private String requestId;
    private String nfcJson;

    /**
     * Filled by parseFutureSlots; it stays empty, never null, when the response has no
     * futureSlots.
     */
    private List<AdTimeSlot> futureSlots = new ArrayList<>();

    public List<AdTimeSlot> getFutureSlots() {
        return futureSlots;
    }


    public String getSei() {
        return sei;
    }

    /**
     * A JSONException from any getString, getJSONObject or getInt on a key of the wrong type
     * leaves the constructor, so no AdResponse is created.
     */
    public AdResponse(int adPosition, JSONObject response, AdRequestConfig config) throws JSONException {
        slotCounter = 0;
        slots = new ArrayList<AdGroup>();
        cupidExtras = new HashMap<String, Object>();
        this.adPosition = adPosition;
        if (response.has("finalUrl"))
            finalUrl = response.getString("finalUrl");

        if (response.has("reqUrl"))
            reqUrl = response.getString("reqUrl");

        if (response.has("sei"))
            sei = response.getString("sei");

        // videoEventId is kept here and also passed to config.setErrorMessage.
        if (response.has("videoEventId")) {
            videoEventId = response.getString("videoEventId");
            config.setErrorMessage(videoEventId);
        }


        if (response.has("network")) {
            config.setDeviceId(response.getString("network"));
        }

        // requestId is likewise kept and copied to config.setRegion.
        if (response.has("requestId")) {
            requestId = response.getString("requestId");
            config.setRegion(requestId);
        }

        // Only the value 1 sets muted to true; any other present value, including a non-number
        // read as 0, sets it false.
        if (response.has("needCacheSend")) {
            config.setMuted(response.optInt("needCacheSend") == 1);
        }
        parseTemplateTypes(response, config);

        if (response.has("cupidExtras")) {
            final JSONObject extras = response.getJSONObject("cupidExtras");
            cupidExtras = AdsUtils.jsonToObjectMap(extras);

            if (cupidExtras.containsKey("clientIp")) {
                // clientIp arrives base64-encoded and is decoded before being set as the CDN host.
                String clientIp = AdsUtils.base64Decode(String.valueOf(cupidExtras.get("clientIp")));
                SystemMarks.setCdnHost(clientIp);
            }

            // MmaConfig receives the whole extras map.
            config.setAdModel(new MmaConfig(cupidExtras));

            // serverTime is read only when the config has interstitials or a giant screen but is
            // not itself an interstitial request; otherwise the field stays 0. optLong gives 0 for
            // a missing key.
            if (config.hasMobileInterstitials() || config.hasMobileGiantScreen()) {
                if (!config.isInterstitial()) {
                    this.serverTime = extras.optLong("serverTime");
                    AdsUtils.setServerDebugTime(this.serverTime);
                }
            }

            // Only an explicit 0 disables the config; a non-numeric value falls back to 1 and
            // leaves it enabled.
            if (extras.has("enablePB2")) {
                final int enablePB = extras.optInt("enablePB2", 1);
                if (enablePB == 0) {
                    config.setEnabled(false);
                }
            }

        }

        // inv and pbp both go into the config as maps, through putExtraValues and putExtraStrings
        // respectively.
        if (response.has("inv")) {
            final JSONObject extras = response.getJSONObject("inv");
            config.putExtraValues(AdsUtils.jsonToObjectMap(extras));
        }

        if (response.has("pbp")) {
            final JSONObject extras = response.getJSONObject("pbp");
            config.putExtraStrings(AdsUtils.jsonToObjectMap(extras));
        }

        // nfc is kept as its JSON text; a present value that is not an array leaves nfcJson null.
        if (response.has("nfc")) {
            JSONArray nfcArray = response.optJSONArray("nfc");
            if (nfcArray != null) {
                this.nfcJson = nfcArray.toString();
            }
        }

        // Interstitial requests read interstitialConfig and splashUiConfig; adn config is updated
        // only in the other branch.
        if (config.hasMobileInterstitials()) {
            if (response.has("interstitialConfig")) {
                JSONObject interstitialConfigObj = response.optJSONObject("interstitialConfig");
                if (interstitialConfigObj != null && interstitialConfigObj.has("firstCheckOpen")) {
                    // The default true applies when firstCheckOpen is present but not a boolean.
                    boolean prefetch = interstitialConfigObj.optBoolean("firstCheckOpen", true);
                    config.setPrefetch(prefetch);
                }
            }

            if (response.has("splashUiConfig")) {
                JSONObject extraJson = response.optJSONObject("splashUiConfig");
                // setExtraJson receives null when splashUiConfig is not an object.
                config.setExtraJson(extraJson);
            }
        } else if ((config.hasFlowContent() && response.has("sbp")) || response.has("adnData")) {
            AdnConfigManager.getInstance().updateConfig2(response.optString("adnData"));
            AdnConfigManager.getInstance().updatePreConfig2(response.optString("adnPreConfig"));
        }

        // The remaining parsers run in this order. parseAlvoNor needs adPosition, set above, and
        // reads the config's interstitial flags.
        parseUrlConfig(response, config);
        parseAlvoNor(response, config);
        parseFutureSlots(response);
        parseTrackingTimeouts(response, config);
        parsePcConfig(response, config);
        parseSbpSignature(response);

        // parseCredentials gets null when adnt is absent or not an array.
        JSONArray adntArray = response.optJSONArray("adnt");
        config.parseCredentials(adntArray);

        JSONObject globalConfig = response.optJSONObject("globalConfig");
        if (globalConfig != null) {

            JSONObject appConfig;

            // Most globalConfig values are persisted to LocalPrefs as strings or longs; numeric
            // ones are stored with the defaults shown when absent.
            LocalPrefs.getInstance().putString("puphri", globalConfig.optString("popUseHttp"));

            String newConfig = globalConfig.optString("useNewConfig", null);
            LocalPrefs.getInstance().putString("unc", newConfig);
            // Only the exact string "1" turns the new config on; a missing key stores null.
            AdnConfigManager.getInstance().setUseNewConfig("1".equals(newConfig));

            final boolean jmLocalOpen = globalConfig.optBoolean("jmLocalOpen", true);
            // Only an explicit false changes the boot screen manager; true or an absent key leaves
            // it alone.
            if(!jmLocalOpen){
                BootScreenManager.getInstance().setReadGiantByLocal(2);
            }

            appConfig = globalConfig.optJSONObject("appConfig");
            // A missing appConfig is persisted as the text of an empty object.
            LocalPrefs.getInstance().putString("apc", appConfig != null ? appConfig.toString() : "{}");
            this.appConfig = AdsUtils.jsonToObjectMap(appConfig);

            final String relatedAd = globalConfig.optString("relatedAd");
            LocalPrefs.getInstance().setSessionId(relatedAd);

            final String userAgent = globalConfig.optString("adMonitorUA");
            AdsUtils.setUserAgent(userAgent);

            final String sps = globalConfig.optString("sps");
            final ScanManager scanManager = ScanManager.getInstance();
            scanManager.setScanList(sps);

            final int dpbs = globalConfig.optInt("dpbs", 0);
            LocalPrefs.getInstance().putString("deeplink_boot_sw", String.valueOf(dpbs));

            final int fbtf = globalConfig.optInt("fbtf", 0);
            LocalPrefs.getInstance().putString("feedback_to_file", String.valueOf(fbtf));

            final int cfbl = globalConfig.optInt("cfbl", 0);
            LocalPrefs.getInstance().putString("compress_fb_log", String.valueOf(cfbl));

            final int ciml = globalConfig.optInt("ciml", 0);
            LocalPrefs.getInstance().putString("can_impression_localAd", String.valueOf(ciml));

            final JSONObject bootScreenConfig = globalConfig.optJSONObject("bootScreenConfig");
            LocalPrefs.getInstance().putString("bootScreenConfig", bootScreenConfig != null ? bootScreenConfig.toString() : "{}");

            CupidLog.debug("btConfig: " + (bootScreenConfig != null ? bootScreenConfig.toString() : "{}"));

            // These three longs are stored with their defaults when absent.
            final long riac = globalConfig.optLong("riac", 0);
            LocalPrefs.getInstance().putLong("riac", riac);

            final long riatl = globalConfig.optLong("riatl", 1209600);
            LocalPrefs.getInstance().putLong("riatl", riatl);

            final long risc = globalConfig.optLong("risc", 2);
            LocalPrefs.getInstance().putLong("risc", risc);

            // ccm, qcm and acm are written together through one putMapData call; missing values
            // become empty strings.
            final Map<String, String> cm = new HashMap<String, String>();
            cm.put("ccm", globalConfig.optString("ccm"));
            cm.put("qcm", globalConfig.optString("qcm"));
            cm.put("acm", globalConfig.optString("acm"));
            LocalPrefs.getInstance().putMapData(cm);

            final int NotUploadPrivateInfo = globalConfig.optInt("NotUploadPrivateInfo", 0);
            // The value is stored and user info refreshed only on a change. For example, current 0
            // and response 1 triggers a refresh, while 1 and 1 does nothing.
            if (AdsUtils.getNotUploadPrivateInfo() != NotUploadPrivateInfo) {
                LocalPrefs.getInstance().putString("not_upload_private_info", String.valueOf(NotUploadPrivateInfo));
                AdsUtils.refreshCupidUserInfo();
            }

            // scfg is applied only while no extra params are set, so the first response that
            // supplies them wins.
            if (AdsUtils.getExtraParams().size() == 0) {
                JSONObject scfg = globalConfig.optJSONObject("scfg");
                AdsUtils.setExtraParams(AdsUtils.jsonToObjectMap(scfg));
            }

            JSONArray ntpList = globalConfig.optJSONArray("ntp");
            if (ntpList != null) {
                List<Integer> list = new ArrayList<Integer>();
                // getInt throws on a non-numeric entry, which aborts the constructor.
                for (int i = 0, len = ntpList.length(); i < len; i++) {
                    final int type = ntpList.getInt(i);
                    list.add(Integer.valueOf(type));
                }
                config.addCodes(list);
            }

            // The threshold default of 10 is stored when mpft is absent.
            final int mpft = globalConfig.optInt("mpft", 10);
            LocalPrefs.getInstance().putString("max_pb_flush_threshold", String.valueOf(mpft));
        }

        JSONObject enpObject=response.optJSONObject("enp");
        if(enpObject!=null){
            // When enp exists but lacks nui, an empty string is stored.
            String nui=enpObject.optString("nui","");
            LocalPrefs.getInstance().putString("new_cupid_user_id", nui);
        }
    }

    /**
     * Appends one AdTimeSlot per array element, in array order; a non-object element throws
     * JSONException.
     */
    private void parseFutureSlots(JSONObject response) throws JSONException {
        if (response.has("futureSlots")) {
            JSONArray futureSlots = response.optJSONArray("futureSlots");

            if (futureSlots != null) {
                for (int idx = 0, len = futureSlots.length(); idx < len; idx++) {
                    final JSONObject futureSlot = futureSlots.getJSONObject(idx);
                    final AdTimeSlot slot = new AdTimeSlot(futureSlot);
                    this.futureSlots.add(slot);
                }
            }
        }

    }


    /**
     * Maps each key of pc to that key's object converted to a map, then hands the whole map to
     * config.putConfigs. A key whose value is not an object throws JSONException.
     */
    private void parsePcConfig(JSONObject response, AdRequestConfig config) throws JSONException {
        if (response.has("pc")) {
            JSONObject pc = response.getJSONObject("pc");

            if (pc != null && pc.length() != 0) {
                Map<String, Map<String, Object>> pcMap = new HashMap<String, Map<String, Object>>();
                JSONArray names = pc.names();
                if (names != null) {
                    for (int idx = 0, len = names.length(); idx < len; idx++) {
                        String vipType = names.getString(idx);
                        JSONObject vipObj = pc.getJSONObject(vipType);
                        if (vipObj != null) {
                            final Map<String, Object> map = AdsUtils.jsonToObjectMap(vipObj);
                            pcMap.put(vipType, map);
                        }
                    }
                    config.putConfigs(pcMap);
                }

            }
        }

    }

    /**
     * Copies the reqTemplateTypes strings, in order, into config.addTags.
     */
    private void parseTemplateTypes(JSONObject response, AdRequestConfig config) throws JSONException {
        if (response.has("reqTemplateTypes")) {
            JSONArray temps = response.optJSONArray("reqTemplateTypes");
            if (temps != null) {
                List<String> tags = new ArrayList<String>();
                for (int i = 0, end = temps.length(); i < end; i++) {
                    tags.add(temps.getString(i));
                }
                config.addTags(tags);
            }
        }

    }

    /**
     * smp entries are added after sbp, so on a shared key the smp value wins: sbp {a:1} and smp
     * {a:2} sign with a:2.
     */
    private void parseSbpSignature(JSONObject response) {
        final JSONObject sbp = response.optJSONObject("sbp");
        final Map<String, Object> src = AdsUtils.jsonToObjectMap(sbp);

        final JSONObject smp = response.optJSONObject("smp");
        src.putAll(AdsUtils.jsonToObjectMap(smp));

        signature = AdsUtils.joinMap(src, ";", ":", true);
    }

    /**
     * Turns each alvoNor object into an AdGroup with a packed slot id, then sorts the groups.
     */
    private void parseAlvoNor(JSONObject response, AdRequestConfig config) throws JSONException {
        if (response.has("alvoNor")) {
            JSONArray array = response.optJSONArray("alvoNor");
            if (array != null) {
                boolean isInterstitial = config.hasMobileInterstitials();
                // Divided by 1000, so this value is on the scale of seconds, and the window check
                // below compares order times against it on that scale.
                long currentServerTimeMillis = AdsUtils.currentServerTimeMillis() / 1000;
                if (isInterstitial) {
                    BootScreenManager.getInstance().setCurrentTime(currentServerTimeMillis);
                }
                for (int idx = 0, len = array.length(); idx < len; idx++) {
                    JSONObject current = array.getJSONObject(idx);

                    final int slotId = AdsUtils.packInts(adPosition, ++slotCounter);
                    /* 这里需要加是否是mobileInterstitials的判断，如果该广告不是mobileInterstitial，
                     *         则不需要判断是否满足插屏广告的时间限制*/
                    if (isInterstitial || config.isInterstitial()) {
                        // Entries with a zero or inverted time window are logged and skipped.
                        // Valid ones are kept only when the current time lies strictly inside:
                        // start 100 and end 200 keep now 150 but drop now 200.
                        long orderStartTime = current.optLong("orderItemStartTime");
                        long orderEndTime = current.optLong("orderItemEndTime");
                        if (0 == orderStartTime || 0 == orderEndTime || orderStartTime >= orderEndTime) {
                            CupidLog.error("parseSlots(): invalid order start or end time.");
                            continue;
                        } else if (orderStartTime < currentServerTimeMillis && currentServerTimeMillis < orderEndTime) {
                            this.slots.add(new AdGroup(slotId, current, config));
                        }
                    } else {
                        this.slots.add(new AdGroup(slotId, current, config));
                    }
                }
                // Two groups whose sortOrder is not -1 compare in ascending order. When either
                // side is -1 the subtraction is reversed, so a -1 group goes after a sorted one:
                // lhs -1 and rhs 3 give 3 - (-1) = 4, placing lhs later.
                Collections.sort(this.slots, new Comparator<AdGroup>() {
                    @Override
                    public int compare(AdGroup lhs, AdGroup rhs) {
                        if ((-1 != lhs.getSortOrder()) && (-1 != rhs.getSortOrder())) {
                            return lhs.getSortOrder() - rhs.getSortOrder();
                        } else {
                            return rhs.getSortOrder() - lhs.getSortOrder();
                        }
                    }
                });
            }
        }
    }

    /**
     * Only the first timeout counts, and a non-integer first entry reads as 10000. Values from 1
     * to 20000 are applied; anything else, such as 0, -5 or 25000, leaves the config unchanged.
     */
    private void parseTrackingTimeouts(JSONObject response, AdRequestConfig config) {
        if (response.has("trackingTimeouts")) {
            JSONArray timeouts = response.optJSONArray("trackingTimeouts");

            if (timeouts != null && timeouts.length() > 0) {
                final int timeoutMs = timeouts.optInt(0, 10000);
                if (timeoutMs > 0 && timeoutMs <= 20000) {
                    config.setTimeoutMs(timeoutMs);
                }
            }
        }
    }

    /**
     * Only the first pingback URL becomes the base URL override. Each tracking string is forwarded
     * only when non-empty: cupidTracking to setDataSource, adxTracking to setCampaignId and
     * qilinTracking to setClickUrl.
     */
    private void parseUrlConfig(JSONObject response, AdRequestConfig config) throws JSONException {
        if (response.has("urlConfig")) {
            JSONObject urlConfig = response.getJSONObject("urlConfig");

            if (urlConfig != null) {
                JSONArray tracking = urlConfig.optJSONArray("pingback");

                if (tracking != null && tracking.length() > 0) {
                    String url = String.valueOf(tracking.get(0));
                    SystemMarks.setBaseUrlOverride(url);
                }

                final String cupidTracking = urlConfig.optString("cupidTracking");
                if (AdsUtils.isNotEmpty(cupidTracking)) {
                    config.setDataSource(cupidTracking);
                }

                final String adxTracking = urlConfig.optString("adxTracking");
                if (AdsUtils.isNotEmpty(adxTracking)) {
                    config.setCampaignId(adxTracking);
                }

                final String qilinTracking = urlConfig.optString("qilinTracking");
                if (AdsUtils.isNotEmpty(qilinTracking)) {
                    config.setClickUrl(qilinTracking);
                }
            }
        }
    }

    /**
     * Null unless the response had a globalConfig object.
     */
    public Map<String, Object> getAppConfig() {
        return appConfig;
    }

    public Map<String, Object> getCupidExtras() {
        return cupidExtras;
    }

    public String getFinalUrl() {
        return finalUrl;
    }

    /**
     * 获取传过来的nfc字段
     */
    public String getNfcJson() {
        return nfcJson;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Linear scan by packed slot id; returns null when no group matches.
     */
    public AdGroup getSlotById(int slotId) {
        for (int idx = 0, len = slots.size(); idx < len; idx++) {
            AdGroup candidate = slots.get(idx);

            if (candidate.getSlotId() == slotId) {
                return candidate;
            }
        }
        return null;
    }

    public List<AdGroup> getSlots() {
        return slots;
    }
}
