/*
 * Builds ad-server request URLs for splash (boot screen) and giant-screen ads, sends them through
 * HttpRequestTask, and keeps what the JSON replies contain in LocalPrefs and a private cache file.
 * requestAd fetches the pre-request reply and passes it to handleBootScreenResponse. On success,
 * saveMixerResponse applies the reply's URL, timeout and global config and writes per-slot
 * summaries through saveMixerData. It then starts either a follow-ad request or a giant-screen
 * pre-request, whose reply parseGiantScreenPreResponse stores. dispatchRealRequest drives the
 * realtime path and reads state such as localFullScreenState, which checkLocalFullScreenSpotlight
 * has to set first. One shared instance holds the hosts, timeouts, cached reply and last shown
 * order item id, and the methods that read or write several of these synchronize on that instance.
 */
package ads.giant;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.norvabex.ads.ResultIdCallback;
import com.norvabex.ads.AdsClient;

import ad.union.AdnConfigManager;
import ad.union.SplashAdManager;
import ad.tracking.AppInfo;
import ad.tracking.HttpRequestTask;
import ad.tracking.PingbackSender;
import ads.executor.AdsExecutors;
import ads.storage.LocalPrefs;
import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;
import ads.tunnel.SystemMarks;
import app.download7.HttpRequest;
import app.download7.HttpResponse;
import splash.cache.SplashFileManager;
import adnconfig.AztConfig;
import constant.DeliverType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * <p>
 * 开屏、巨幕广告的请求与本地数据管理
 */
public class BootScreenManager {

    /**
     * Passed to each GiantScreenLoader. When it is 0, requestGiantScreenRealtime tries the locally
     * stored giant screen first and checkLocalFullScreenSpotlight refuses a plain full-screen
     * slot. It starts at 3 and changes only through setReadGiantByLocal.
     */
    private int readGiantByLocal = 3;

    /**
     * Starts at 1. setFollowType sets it to 0 when the extras mark a follow delivery, and no
     * method in this class sets it back to 1.
     */
    private int followType = 1;

    /**
     * Hosts taken from the urlConfig of the last reply, or loaded lazily from prefs. saveMixerData
     * persists them under mixer_host and realtime_mixer_host.
     */
    private String mixerHost;
    private String realtimeMixerHost;
    /**
     * Fallback used by both host getters when neither memory nor prefs holds a host.
     */
    private static final String defaultHost = AppInfo.DEFAULT_MIXER_HOST;

    /**
     * Reference time set through setCurrentTime. updateLocalResponse drops the cached slots whose
     * start and end strictly surround it.
     */
    private long currentTime = 0;

    /**
     * Set only by checkLocalFullScreenSpotlight and read by requestGiantScreenRealtime, so local
     * full-screen data is tried only if the check has run first.
     */
    private int localFullScreenState = 0; //0: 不读取本地全屏闪屏, 1: 读取本地普通全屏闪屏, 2: 读取本地增值全屏闪屏

    /**
     * In-memory copy of the boot-screen reply body. getMixerResponse fills it lazily,
     * saveMixerResponse and updateLocalResponse replace it, and checkLocalFullScreenSpotlight
     * overwrites it with the stored gsd value.
     */
    private String mixerResponse;
    /**
     * Raw giant-screen pre-request body. It is assigned before parsing, so it also holds bodies
     * that later fail to parse or lack alvoNor.
     */
    private String giantScreenData;
    /**
     * ims value from the last reply, or "" when the reply has none. generateRequestUrl reads the
     * persisted value from prefs rather than this field.
     */
    private String ims;

    /**
     * An empty value makes updateLocalResponse return without pruning.
     */
    private String lastImpressionOrderItemId = "";

    /**
     * Eagerly created singleton; the constructor is private, so getInstance is the only way in.
     */
    private static final BootScreenManager instance = new BootScreenManager();

    /**
     * Needed for the cache-file reads and writes. readCacheFile returns "" while it is unset.
     */
    private Context context;
    /**
     * Flips to true once, so sendEmptyBootScreenRequest sends at most one request for the lifetime
     * of this instance.
     */
    AtomicBoolean emptyRequestSent = new AtomicBoolean(false);
    /**
     * Cached per-attempt timeouts, filled by parseReqTimeouts from a reply or by getReqTimeouts
     * from prefs.
     */
    private List<Integer> reqTimeouts;
    /**
     * Raw JSON array string of the last reply's reqTimeouts, kept so saveMixerData can persist it
     * as req_timeouts.
     */
    private String reqTimeoutsJson;

    private BootScreenManager() {
    }

    public static BootScreenManager getInstance() {
        return instance;
    }

    /**
     * Returns the cached realtime host, otherwise loads it from prefs. If prefs are empty too, the
     * default is returned without being cached, so the next call reads prefs again.
     */
    private String getRealtimeMixerHost() {
        synchronized (BootScreenManager.this) {
            if (!AdsUtils.isNotEmpty(realtimeMixerHost)) {
                realtimeMixerHost = LocalPrefs.getInstance().getString("realtime_mixer_host");

                if (!AdsUtils.isNotEmpty(realtimeMixerHost)) {
                    return defaultHost;
                }
            }
            return realtimeMixerHost;
        }
    }

    /**
     * Same lazy lookup as getRealtimeMixerHost, for the regular mixer host stored under
     * mixer_host.
     */
    private String getMixerHost() {
        synchronized (BootScreenManager.this) {
            if (!AdsUtils.isNotEmpty(mixerHost)) {
                mixerHost = LocalPrefs.getInstance().getString("mixer_host");

                if (!AdsUtils.isNotEmpty(mixerHost)) {
                    return defaultHost;
                }
            }
            return mixerHost;
        }
    }

    /**
     * Parses the stored req_timeouts JSON array into integers, and optInt turns non-numeric
     * entries into 0. A missing value or an unparsable array yields an empty list.
     */
    private List<Integer> readReqTimeoutsLocal() {
        List<Integer> list = new ArrayList<>();
        try {
            String timeouts = LocalPrefs.getInstance().getString("req_timeouts");
            if (AdsUtils.isNotEmpty(timeouts)) {
                JSONArray array = new JSONArray(timeouts);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.optInt(i));
                }
            }
        } catch (Exception e) {
            CupidLog.errorWithException("getReqTimeOutsFromLocal(): ", e);
        }
        return list;
    }

    /**
     * 获取请求超时时间配置
     * httpType 为 2 时，大于等于5000的超时减去3000
     * 从缓存中获取，没有则从本地读取
     */
    private List<Integer> getReqTimeouts(int httpType) {
        synchronized (BootScreenManager.this) {
            // A non-empty cached list is returned unchanged whatever httpType is. The reduction
            // below therefore happens only when the list is loaded from prefs, and a list set by
            // parseReqTimeouts is never reduced.
            if (reqTimeouts != null && reqTimeouts.size() > 0) {
                return reqTimeouts;
            }
            // The loaded list becomes the cache before it is adjusted in place, so later calls of
            // any httpType get the reduced values.
            reqTimeouts = readReqTimeoutsLocal();
            if (2 == httpType) {
                for (int i = 0; i < reqTimeouts.size(); i++) {
                    // With httpType 2, [6000, 4000] becomes [3000, 4000]: only entries of at least
                    // 5000 lose 3000.
                    int timeout = reqTimeouts.get(i) >= 5000 ? reqTimeouts.get(i) - 3000 : reqTimeouts.get(i);
                    reqTimeouts.set(i, timeout);
                }
            }
            return reqTimeouts;
        }
    }

    /**
     * Reports the outcome of a boot-screen pre-request to PingbackSender: status name, request id,
     * error message, duration and the pbp/sbp/smp maps of the reply. The token message arrives as
     * azt and is added URL-encoded under stni.
     */
    private static void sendMixerPingback(HttpResponse httpResponse, String azt) {
        Map<String, Object> stni = new HashMap<>();
        Map<String, Object> sbbp = new HashMap<>();

        stni.put("y", "101");
        stni.put("rm", "0");
        stni.put("stni", AdsUtils.urlEncodeSafe(azt));

        String response = httpResponse.data;
        String errMsg = null;
        // A body that is literally "error" or "null" counts as a parse error, and the shared
        // response's status is rewritten to 3. requestAd therefore calls this only after
        // handleBootScreenResponse has seen the original status.
        if ("error".equals(response) || "null".equals(response)) {
            httpResponse.status = 3;
            errMsg = response;
        }

        Map<String, String> pbp = null;
        String requestId = null;
        String status;
        switch (httpResponse.status) {
            case 3:
                status = "parseerror";
                break;
            case 1:
                status = "timeout";
                break;
            case 2:
                status = "httperror";
                break;
            case 0: {
                // Status stays parseerror unless the whole block completes. On a malformed body
                // errMsg holds the exception message instead.
                status = "parseerror";
                try {
                    JSONObject mixerJson = new JSONObject(response);
                    requestId = mixerJson.optString("requestId");
                    errMsg = mixerJson.optString("errMsg");
                    pbp = AdsUtils.jsonToStringMap(mixerJson.optJSONObject("pbp"));
                    // sbp is merged first and smp second, so a key present in both keeps the smp
                    // value.
                    sbbp.putAll(AdsUtils.jsonToStringMap(mixerJson.optJSONObject("sbp")));
                    sbbp.putAll(AdsUtils.jsonToStringMap(mixerJson.optJSONObject("smp")));
                    status = "success";
                } catch (Exception e) {
                    errMsg = e.getLocalizedMessage();
                    CupidLog.errorWithException("sendMixerPingback", e);
                }
                break;
            }
            default:
                status = "parseerror";
                break;
        }
        // requestDuration is cast to int before sending.
        PingbackSender.getInstance().sendPingback(-1, requestId, status, errMsg, (int) httpResponse.requestDuration, pbp, httpResponse.toLogString() + AdsUtils.joinMap(stni, ";", ":", true), AdsUtils.joinMap(sbbp, ";", ":", true));
    }

    /**
     * Handles the giant-screen pre-request reply. On status 0 it keeps the raw body and builds a
     * summary: one start-date-to-addOrderItemId entry per usable slot, and for one fixed player id
     * a data array of st/et/aoid/dtp objects, which checkLocalFullScreenSpotlight reads later. Any
     * other status only logs and records a feedback message with the URL.
     */
    private void parseGiantScreenPreResponse(HttpResponse httpResponse, String requestUrl) {
        int requestSessionId = AdsUtils.nextRequestId();
        if (httpResponse.status == 0) {
            try {
                giantScreenData = httpResponse.data;
                AdsClient.setFeedbackLog(requestSessionId, giantScreenData + "\n[CUPID]GiantScreen pre request success.");
                JSONObject mixerJson = new JSONObject(giantScreenData);

                JSONObject uploadJson = new JSONObject();
                JSONArray data = mixerJson.optJSONArray("alvoNor");

                // A missing alvoNor returns without saving, but giantScreenData already holds the
                // raw body in memory.
                if (data == null) {
                    return;
                }
                JSONArray uploadArray = new JSONArray();
                int slotSize = data.length();
                for (int i = 0; i < slotSize; ++i) {
                    JSONObject slot = data.optJSONObject(i);
                    if (slot == null) {
                        continue;
                    }
                    JSONArray adsArray = slot.optJSONArray("ads");
                    if (adsArray == null) {
                        continue;
                    }
                    // Only the first ad of each slot is looked at; a slot whose first entry is not
                    // an object is skipped.
                    JSONObject ad = adsArray.optJSONObject(0);
                    if (ad == null) {
                        continue;
                    }
                    long startTime = slot.optLong("orderItemStartTime");
                    long endTime = slot.optLong("orderItemEndTime");
                    String addOrderItemId = ad.optString("addOrderItemId");
                    if (AdsUtils.isNotEmpty(addOrderItemId)) {
                        // startTime is in seconds, so it is multiplied by 1000 for formatting. Two
                        // slots starting on the same date leave the later slot's id under that
                        // date key.
                        String date = AdsUtils.formatDateTz8(startTime * 1000, "yyyy-MM-dd");
                        uploadJson.put(date, addOrderItemId);
                    }

                    // Only this player id gets per-slot objects. For any other player the saved
                    // data array is empty, so checkLocalFullScreenSpotlight finds no slot and
                    // returns false.
                    String playerId = AdsUtils.getPlayerId();
                    if ("qc_100001_101141".equals(playerId)) {
                        JSONObject oneSlotJson = new JSONObject();
                        oneSlotJson.put("st", startTime);
                        oneSlotJson.put("et", endTime);
                        if (AdsUtils.isNotEmpty(addOrderItemId)) {
                            oneSlotJson.put("aoid", addOrderItemId);
                        }
                        oneSlotJson.put("dtp", ad.optInt("deliverType"));
                        uploadArray.put(oneSlotJson);
                    }
                }

                // The data array is stored on the same object as the date keys, and the whole
                // summary goes to bgsd.
                uploadJson.put("data", uploadArray);
                saveGiantMixerData(uploadJson.toString());
            } catch (Exception e) {
                CupidLog.errorWithException("parseGiantScreenMixerResponse(): ", e);
            }
        } else {
            CupidLog.debug("parseGiantScreenMixerResponse(): " + httpResponse.status);
            AdsClient.setFeedbackLog(requestSessionId, requestUrl + "\n[CUPID]GiantScreen pre request failed.");
        }
    }

    /**
     * Writes the raw body (gsd) and the summary (bgsd) in a single map write. saveMixerData writes
     * null for both keys on the next successful boot-screen reply.
     */
    private void saveGiantMixerData(String data) {
        CupidLog.debug("saveGiantMixerData(): " + data);
        Map<String, String> kvStrings = new HashMap<>();
        kvStrings.put("gsd", giantScreenData);
        kvStrings.put("bgsd", data);
        LocalPrefs.getInstance().putMapData(kvStrings);
    }

    /**
     * 保存请求过来的数据到本地
     */
    private void saveMixerData(String data, Map<String, String> kv) {
        // kv is the pingback map from saveMixerResponse and already carries the global-config
        // entries from parseGlobalConfig, so those are persisted together with the values added
        // here.
        if (kv == null) {
            kv = new HashMap<>();
        }

        // When read_sp_first in this same kv is "1", the full reply is also kept in prefs.
        // Otherwise mixer_response is written as null, and getMixerResponse reads the cache file
        // first.
        if ("1".equals(kv.get("read_sp_first"))) {
            if (AdsUtils.isNotEmpty(mixerResponse)) {
                kv.put("mixer_response", mixerResponse);
            }
        } else {
            kv.put("mixer_response", null);
        }

        // Each of these four values is added only when non-empty, so a reply that lacks one adds
        // no entry for it.
        if (AdsUtils.isNotEmpty(reqTimeoutsJson)) {
            kv.put("req_timeouts", reqTimeoutsJson);
        }

        if (AdsUtils.isNotEmpty(mixerHost)) {
            kv.put("mixer_host", mixerHost);
        }

        if (AdsUtils.isNotEmpty(this.realtimeMixerHost)) {
            kv.put("realtime_mixer_host", realtimeMixerHost);
        }

        if (AdsUtils.isNotEmpty(ims)) {
            kv.put("ims", ims);
        }

        // Null is written for both giant-screen keys, and bbsd receives the new per-slot summary
        // built by saveMixerResponse.
        kv.put("gsd", null);
        kv.put("bgsd", null);
        kv.put("bbsd", data);

        CupidLog.debug("saveMixerData:" + data);
        LocalPrefs.getInstance().putMapData(kv);
        // The full reply also goes to the private file, which getMixerResponse reads when
        // read_sp_first is not "1" or prefs are empty.
        writeCacheFile("cupidBootScreenResponse", mixerResponse);
    }

    /**
     * 保存数据到本地文件
     */
    private void writeCacheFile(String fileName, String content) {
        // A null body leaves any earlier file as it is. Otherwise MODE_PRIVATE replaces the file's
        // content, and failures, including an unset context, are printed and ignored.
        if (null == content) {
            return;
        }
        BufferedWriter writer = null;
        try {
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(fos));
            writer.write(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the writer flushes the buffered text and closes the underlying stream as
            // well.
            try {
                if (null != writer) {
                    writer.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies urlConfig hosts only outside debug builds. In debug builds the hosts keep coming
     * from prefs or the default.
     */
    public static class ConfigApplier {
        /**
         * 解析URL配置
         */
        public static void applyUrlConfig(BootScreenManager manager, JSONObject data) throws JSONException {
            if (!DebugLog.isDebug()) {
                manager.parseRealtimeMixer(data);
            }
        }
    }

    /**
     * 解析urlConfig，获取实时请求host和mixer host
     */
    private void parseRealtimeMixer(JSONObject data) throws JSONException {
        // Only a non-empty realtimeMixer replaces the realtime host. Of the mixer array only the
        // first element is used, turned into a string with String.valueOf.
        if (data != null) {
            String realtimeMixer = data.optString("realtimeMixer");
            if (AdsUtils.isNotEmpty(realtimeMixer)) {
                this.realtimeMixerHost = realtimeMixer;
            }
            JSONArray jsonArray = data.optJSONArray("mixer");
            if (jsonArray != null && jsonArray.length() > 0) {
                Object object = jsonArray.get(0);
                mixerHost = String.valueOf(object);
            }
        }
    }

    /**
     * 更新本地的请求结果，去掉投放时间覆盖当前时间的广告位
     */
    private synchronized void updateLocalResponse() {
        // Runs after a failed pre-request. With no last shown id it does nothing. Otherwise it
        // removes from the cached reply every slot whose window strictly contains currentTime and
        // saves the rest in memory and under mixer_response.
        CupidLog.debug("updateLocalResponse(): lastImpressionOrderItemId: " + lastImpressionOrderItemId);
        if (lastImpressionOrderItemId.equals("")) {
            return;
        }

        // The body comes from memory, prefs or file. An empty or malformed body makes the
        // JSONObject constructor throw, which is logged and leaves everything unchanged.
        String s = getMixerResponse();
        try {
            JSONObject mixerJson = new JSONObject(s);
            if (!mixerJson.has("alvoNor")) {
                return;
            }

            JSONArray alvoNorObj = mixerJson.getJSONArray("alvoNor");
            int len = alvoNorObj.length();
            JSONArray alvoNorObjLeft = new JSONArray();
            for (int i = 0; i < len; i++) {
                JSONObject adSlotObj = alvoNorObj.getJSONObject(i);
                int startTime = adSlotObj.optInt("orderItemStartTime");
                int endTime = adSlotObj.optInt("orderItemEndTime");
                // With start 100 and end 200, a currentTime of 150 removes the slot, while 100 or
                // 200 keeps it.
                if (startTime < currentTime && currentTime < endTime) {
                    CupidLog.debug("updateLocalResponse(): delete id: " + startTime);
                } else {
                    alvoNorObjLeft.put(adSlotObj);
                }
            }
            mixerJson.put("alvoNor", alvoNorObjLeft);
            mixerResponse = mixerJson.toString();
            LocalPrefs.getInstance().putString("mixer_response", mixerResponse);
        } catch (JSONException e) {
            CupidLog.errorWithException("updateLocalResponse(): ", e);
        }
    }

    /**
     * Replaces the cached timeouts with the reply's values unadjusted, and keeps the raw array
     * string for saveMixerData to persist. A null array leaves both untouched.
     */
    private void parseReqTimeouts(JSONArray reqTimeoutsArray) {
        if (reqTimeoutsArray == null) {
            return;
        }
        List<Integer> reqTimeOut = new ArrayList<>();
        for (int i = 0; i < reqTimeoutsArray.length(); i++) {
            int timeout = reqTimeoutsArray.optInt(i);
            reqTimeOut.add(timeout);
        }
        reqTimeoutsJson = reqTimeoutsArray.toString();
        reqTimeouts = reqTimeOut;
    }

    /**
     * Copies global config values into kv under short keys. kv then serves both as pingback data
     * and as the prefs map written by saveMixerData. The two switches, readSPFirst (default "0"),
     * realtimeReqTimeout (default 300) and firstCheckQx (default "") are always written; each
     * timeout field below only when its key is present.
     */
    private void parseGlobalConfig(JSONObject data, Map<String, String> kv) {
        String readSPFirst = data.optString("readSPFirst", "0");
        int openRealtimeRequest = data.optInt("openRealtimeRequest");
        int openQsRealtimeReq = data.optInt("openQsRealtimeReq");
        int realtimeReqTimeout = data.optInt("realtimeReqTimeout", 300);

        kv.put("rrqx", String.valueOf(openRealtimeRequest));
        kv.put("rrqs", String.valueOf(openQsRealtimeReq));
        kv.put("read_sp_first", readSPFirst);
        kv.put("rrto", String.valueOf(realtimeReqTimeout));

        String firstCheckQx = data.optString("firstCheckQx");
        kv.put("fcopx", firstCheckQx);

        if (data.has("firstSplashTotalTimeout")) {
            kv.put("fstt", data.optString("firstSplashTotalTimeout"));
        }
        if (data.has("splashLottieStartTime")) {
            kv.put("slst", data.optString("splashLottieStartTime"));
        }
        if (data.has("splashTotalTimeout")) {
            kv.put("stt", data.optString("splashTotalTimeout"));
        }
        if (data.has("firstRealtimeTimeout")) {
            kv.put("frt", data.optString("firstRealtimeTimeout"));
        }
        if (data.has("firstRealtimeWithXQTimeout")) {
            kv.put("frxgt", data.optString("firstRealtimeWithXQTimeout"));
        }
        if (data.has("firstRealtimeWithAdnTimeout")) {
            kv.put("frwat", data.optString("firstRealtimeWithAdnTimeout"));
        }
        if (data.has("realtimeTimeout")) {
            kv.put("rto", data.optString("realtimeTimeout"));
        }
        if (data.has("initAdnTimeout")) {
            kv.put("iatt", data.optString("initAdnTimeout"));
        }
        if (data.has("reserveCallbackTime")) {
            kv.put("rcte", data.optString("reserveCallbackTime"));
        }

        // csto is added only when appConfig is an object.
        JSONObject appConfig = data.optJSONObject("appConfig");
        if (appConfig != null) {
            kv.put("csto", appConfig.optString("csto"));
        }

        JSONObject bsconfig = data.optJSONObject("bootScreenConfig");
        // bootScreenConfig bypasses kv and goes straight to prefs, as "{}" when absent.
        LocalPrefs.getInstance().putString("bootScreenConfig", bsconfig != null ? bsconfig.toString() : "{}");
        CupidLog.debug("btConfig: " + (bsconfig != null ? bsconfig.toString() : "{}"));
    }

    /**
     * 解析闪屏请求返回的数据并保存
     */
    private synchronized void saveMixerResponse(String source, Map<String, Object> extras) {
        // Empty input is ignored. Any exception below aborts the rest of the parse, including the
        // save and the follow-up request, and is only logged.
        if (!AdsUtils.isNotEmpty(source)) {
            return;
        }

        try {
            JSONObject sourceJson = new JSONObject(source);
            JSONObject mixerJson = new JSONObject();
            mixerJson.put("status", "0");
            Map<String, String> pingbackData = new HashMap<>();
            // The raw body becomes mixerResponse only once it has parsed as a JSON object, before
            // any sub-part is read.
            mixerResponse = source;

            if (sourceJson.has("cupidExtras")) {
                JSONObject extrasJson = sourceJson.optJSONObject("cupidExtras");
                // serverTime is handed to AdsUtils.setServerDebugTime, and clientIp is
                // base64-decoded and passed to SystemMarks.setCdnHost.
                long serverTime = extrasJson.optLong("serverTime");
                AdsUtils.setServerDebugTime(serverTime);
                String clientIp = extrasJson.optString("clientIp");
                SystemMarks.setCdnHost(AdsUtils.base64Decode(clientIp));
            }

            // A missing ims yields "", which saveMixerData then does not persist.
            if (sourceJson.has("ims")) {
                ims = sourceJson.optString("ims");
            } else {
                ims = "";
            }

            if (sourceJson.has("urlConfig")) {
                JSONObject data = sourceJson.optJSONObject("urlConfig");
                ConfigApplier.applyUrlConfig(this,data);
            }

            if (sourceJson.has("reqTimeouts")) {
                JSONArray reqTimeoutsArray = sourceJson.optJSONArray("reqTimeouts");
                parseReqTimeouts(reqTimeoutsArray);
            }

            // The request id goes into the summary as rid and into kv as bsprid only when the key
            // exists.
            String requestId = sourceJson.optString("requestId");
            if (sourceJson.has("requestId")) {
                mixerJson.put("rid", requestId);
                pingbackData.put("bsprid", requestId);
                CupidLog.debug("parseMixerResponse(): requestId: " + requestId);
            }

            if (sourceJson.has("sbp")) {
                JSONObject sbbpJsonObject = sourceJson.getJSONObject("sbp");
                // brt is divided by 1000 in integer arithmetic, for example 1700000000123 becomes
                // 1700000000.
                pingbackData.put("rsst", String.valueOf(sbbpJsonObject.optLong("brt") / 1000));
            }

            if (sourceJson.has("universal")) {
                JSONObject universalJson = sourceJson.optJSONObject("universal");
                // The file list is handed to the IO executor and not awaited, so saving continues
                // at once.
                AdsExecutors.getIoExecutor().execute(() ->
                    SplashFileManager.getInstance().addFileList(universalJson));
            }

            JSONObject iconfig = sourceJson.optJSONObject("interstitialConfig");
            if (iconfig != null) {
                // firstCheckOpen defaults to true. It is stored as "1"/"0" in kv and as the
                // boolean bon in the summary.
                boolean openInterstitial = iconfig.optBoolean("firstCheckOpen", true);
                pingbackData.put("fcop", openInterstitial ? "1" : "0");
                mixerJson.put("bon", openInterstitial);
            }

            boolean localPlayOpen = true;
            JSONObject globalConfig = sourceJson.optJSONObject("globalConfig");
            if (globalConfig != null) {
                parseGlobalConfig(globalConfig, pingbackData);
                // jmLocalOpen defaults to true and gates the follow-ad request at the end.
                localPlayOpen = globalConfig.optBoolean("jmLocalOpen", true);
            }

            // Sorted by start time, so requestFollowAd takes the smallest key as its base. Only
            // the first qualifying order item per start time is kept.
            TreeMap<Long, String> followScreenTreeMap = new TreeMap<>();
            if (sourceJson.has("alvoNor")) {
                JSONArray slotsArray = sourceJson.optJSONArray("alvoNor");
                if (slotsArray != null) {
                    JSONArray dataJSON = new JSONArray();
                    JSONObject rtbScreenAdJO = new JSONObject();

                    int slotSize = slotsArray.length();
                    for (int i = 0; i < slotSize; i++) {
                        JSONObject slot = slotsArray.optJSONObject(i);
                        if (slot == null) {
                            continue;
                        }

                        JSONObject oneSlotJson = new JSONObject();

                        // Each slot becomes one summary object with st, et and ot; ot 4, 5, 6 and
                        // 24 also get bd and bd2.
                        long startTime = slot.optLong("orderItemStartTime");
                        long endTime = slot.optLong("orderItemEndTime");
                        String adZoneId = slot.optString("adZoneId");
                        oneSlotJson.put("st", startTime);
                        oneSlotJson.put("et", endTime);
                        JSONArray adsArray = slot.optJSONArray("ads");
                        // A slot without an ads array is still listed, with ot 3.
                        if (adsArray == null) {
                            oneSlotJson.put("ot", 3);
                            dataJSON.put(oneSlotJson);
                            continue;
                        }

                        int adsSize = adsArray.length();
                        // Only the element at index 0 sets the order type. orderItemType 1 gives
                        // 4, 2 gives 5, 3 gives 6 and anything else gives 24. If that element is
                        // not an object, ot stays 3 even when later ads exist.
                        int orderType = 3;
                        StringBuilder boi = new StringBuilder();
                        JSONArray bd2 = new JSONArray();
                        for (int j = 0; j < adsSize; j++) {
                            JSONObject ad = adsArray.optJSONObject(j);
                            if (ad == null) {
                                continue;
                            }

                            int orderItemType = ad.optInt("orderItemType", 1);
                            if (j == 0) {
                                if (orderItemType == 1) {
                                    orderType = 4;
                                } else if (orderItemType == 2) {
                                    orderType = 5;
                                } else if (orderItemType == 3) {
                                    orderType = 6;
                                } else {
                                    orderType = 24;
                                }
                            }

                            // Types 8 and 4 are cached through SplashAdManager only while now, in
                            // seconds, lies in [startTime, endTime). With start 100 and end 200,
                            // now 200 is not cached.
                            if (orderItemType == 8
                                    || orderItemType == 4) {
                                long now = AdsUtils.currentServerTimeMillis() / 1000;
                                if (startTime <= now && now < endTime) {
                                    String requestAdId = ad.optString("requestSubAdId");
                                    int adcType = orderItemType;
                                    String adnCodeId = ad.optString("adnCodeId");
                                    String crid = ad.optString("adm");
                                    SplashAdManager.getInstance().cacheSplashAd(requestAdId, adcType, adnCodeId, crid, extras);
                                }
                            }

                            String orderItemId = ad.optString("orderItemId");
                            JSONObject creativeObjJson = ad.optJSONObject("creativeObject");
                            if (creativeObjJson != null) {
                                String renderType = creativeObjJson.optString("renderType");
                                String playerId = AdsUtils.getPlayerId();
                                // A boi entry is built for types up to 3, or for every type under
                                // one fixed player id.
                                if (orderItemType <= 3
                                        || "qc_100001_100086".equals(playerId)) {
                                    String creativeId = ad.optString("creativeId");
                                    String creativeUrl;
                                    String url;
                                    if (renderType.equals("image")) {
                                        creativeUrl = creativeObjJson.optString("portraitUrl");
                                    } else {
                                        creativeUrl = creativeObjJson.optString("dynamicUrl");
                                    }
                                    // Only the first four characters of the creative's last path
                                    // segment are kept; for example "abcdef.mp4" gives "abcd".
                                    url = AdsUtils.getLastPathSegment(creativeUrl);
                                    if (url != null && url.length() > 4) {
                                        url = url.substring(0, 4);
                                    }
                                    String startupAdditionInfo = ad.optString("startupAdditionInfo", "");
                                    StringBuilder dataid = new StringBuilder();
                                    // An entry reads like "ori:11,cra:22,crn:abcd", with
                                    // ",sai:..." added only when startupAdditionInfo is non-empty.
                                    // Entries are joined with ";" in boi.
                                    dataid.append("ori:").append(orderItemId)
                                            .append(",cra:").append(creativeId)
                                            .append(",crn:").append(url);
                                    if (AdsUtils.isNotEmpty(startupAdditionInfo)) {
                                        dataid.append(",sai:").append(startupAdditionInfo);
                                    }
                                    boi.append(dataid).append(";");

                                    JSONObject data2 = new JSONObject();
                                    // validityPeriod defaults to 0 when absent; each bd2 item
                                    // pairs it with the same boi entry.
                                    data2.putOpt("vp", ad.optLong("validityPeriod"));
                                    data2.putOpt("boi", dataid);
                                    bd2.put(data2);

                                    // A type-1 ad becomes a follow candidate when addDelivery
                                    // reads "true" or addFollowType is at least 2, and only if its
                                    // start time has no candidate yet.
                                    if (orderItemType == 1
                                            && !followScreenTreeMap.containsKey(startTime)) {
                                        int addFollowType = creativeObjJson.optInt("addFollowType", 0);
                                        // addDelivery is compared as text, so both the JSON
                                        // boolean true and the string "true" match.
                                        if ("true".equals(String.valueOf(creativeObjJson.opt("addDelivery")))
                                                || 2 <= addFollowType) {
                                            followScreenTreeMap.put(startTime, orderItemId);
                                        }
                                    }
                                }

                                //rtb的开屏广告单独保存
                                if (orderItemType >= 3
                                        && "1000000000322".equals(adZoneId)) {
                                    // Ads sharing one order key overwrite each other in this
                                    // object, which is saved as a single JSON string.
                                    String key = AdsUtils.getOrderKey(ad);
                                    rtbScreenAdJO.put(key, ad.toString());
                                }
                            }
                        }

                        oneSlotJson.put("ot", orderType);
                        if (orderType == 5
                                || orderType == 4
                                || orderType == 6
                                || orderType == 24) {
                            // bd holds the URL-encoded boi list prefixed with "boi=". bd2 holds
                            // the same entries as objects with vp.
                            oneSlotJson.put("bd", "boi=" + AdsUtils.urlEncode(boi.toString()));
                            oneSlotJson.put("bd2", bd2);
                        }

                        dataJSON.put(oneSlotJson);
                    }
                    // The summary gets a data array only when alvoNor is an array. Otherwise it
                    // holds just status, rid and bon.
                    mixerJson.put("data", dataJSON);
                    // rtbScreenAdJO.toString() is at least "{}", so the RTB file is cleared and
                    // rewritten whenever alvoNor is an array, even if no ad matched.
                    saveRtbBootScreenAd(rtbScreenAdJO.toString());
                }
            }

            // Runs even without alvoNor, so the global config, hosts and timeouts are persisted
            // for every parsable reply.
            saveMixerData(mixerJson.toString(), pingbackData);

            // 跟播广告请求
            CupidLog.debug(localPlayOpen + ", " + followScreenTreeMap);
            // A follow-ad request takes precedence. The giant-screen pre-request goes out only for
            // one fixed player id, and only when no follow request was made.
            if (localPlayOpen && !followScreenTreeMap.isEmpty()) {
                requestFollowAd(followScreenTreeMap);
            } else if ("qc_100001_101141".equals(AdsUtils.getPlayerId())) {
                sendGiantScreenPreRequest();
            }
        } catch (Exception e) {
            CupidLog.errorWithException("saveMixerResponse(): ", e);
        }
    }

    /**
     * An empty string stores nothing. Otherwise the RTB prefs file is cleared before the new JSON
     * is written, so ads from earlier replies do not remain.
     */
    private void saveRtbBootScreenAd(String data) {
        if (!AdsUtils.isNotEmpty(data)) {
            return;
        }
        LocalPrefs.getInstance().clearPrefs("rtb_boot_screen_ad");
        LocalPrefs.getInstance().putStringInPrefs("rtbads", data, "rtb_boot_screen_ad");
    }

    /**
     * Encodes the follow candidates as the first start time followed by whole-day offsets and ids.
     * For keys 1000 and 173800 with ids A and B this gives "1000;0:A;2:B;", because
     * (173800-1000)/86400 rounds down to 2.
     */
    private void requestFollowAd(final TreeMap<Long, String> followScreenTreeMap) {
        if (followScreenTreeMap == null || followScreenTreeMap.isEmpty()) {
            return;
        }

        long firstTimestamp = followScreenTreeMap.firstKey();
        StringBuilder sb = new StringBuilder();
        sb.append(firstTimestamp).append(";");
        for (Long timestamp : followScreenTreeMap.keySet()) {
            long interval = (timestamp - firstTimestamp) / (60 * 60 * 24);
            sb.append(interval).append(":").append(followScreenTreeMap.get(timestamp)).append(";");
        }

        try {
            // Same type-2 URL as the giant-screen pre-request plus fso. Its reply is also handled
            // by parseGiantScreenPreResponse.
            String url = generateRequestUrl(2, "", false, null, null) +
                    "&rm=0&fso=" + AdsUtils.urlEncode(sb.toString());
            CupidLog.debug("requestAd(): url: " + url);
            HttpRequestTask httpRequestTask = new HttpRequestTask(2, null, getReqTimeouts(1), new HttpRequestTask.ResponseCallback() {
                @Override
                public void onResponse(HttpResponse httpResponse) {
                    parseGiantScreenPreResponse(httpResponse, url);
                }
            });
            httpRequestTask.execute(url);
        } catch (Exception e) {
            CupidLog.errorWithException("giantScreenPreRequest():", e);
        }
    }

    /**
     * 生成请求url，拼接请求所需的参数
     *
     * @param httpType             请求类型
     * @param azt                  httpType 为 0 时拼接的字段
     * @param timingLoadFromLocale 为 true 且 httpType 为 1 时使用实时请求域名
     */
    private String generateRequestUrl(int httpType, String azt, boolean timingLoadFromLocale, String y, Map<String, String> extras) {
        // The same random id is sent as both o and rid.
        String requestId = AdsUtils.generateRandomMd5Id();
        String mixer = getMixerHost();

        //按配置将http转为https
        if(AdsUtils.getUseHttps() == 1){
            if(mixer.startsWith("http://")){
                mixer = "https" + mixer.substring(4);
            }
        }

        //实时请求使用实时闪屏域名
        if (httpType == 1 && timingLoadFromLocale) {
            // The realtime host replaces the mixer host after the https step, so it is used
            // exactly as stored.
            mixer = getRealtimeMixerHost();
        }

        StringBuilder url = new StringBuilder(mixer);
        // These values are appended without encoding; only the five values in the try block below
        // are URL-encoded.
        url.append("?").append("a=").append(AdsUtils.getSessionId())
                .append("&e=").append(AdsUtils.getAppVersion())
                .append("&r=").append("3.98.007")
                .append("&o=").append(requestId)
                .append("&rid=").append(requestId)
                .append("&q=").append(AdsUtils.getScreenBitDepth())
                .append("&v=").append(AdsUtils.getVipFlag())
                .append("&nw=").append(AdsUtils.getNetworkType())
                .append("&d=").append(AdsUtils.getPlayerId())
                .append("&i=").append(AdsUtils.getClientType())
                .append("&pi=").append(AdsUtils.getPassportId())
                .append("&pc=").append(AdsUtils.getPassportCookie())
                .append("&dfp=").append(AdsUtils.getPartnerFieldS())
                .append("&ims=").append(LocalPrefs.getInstance().getString("ims"))
                .append("&upd=").append(AdsUtils.getUsePartnerData())
                .append("&nut=").append(AdsUtils.getExtraW())
                .append("&ea=").append("1")
                .append("&uds=").append(AdsUtils.getSdAvailableMb())
                .append("&xas=").append(AdsUtils.getVersionFlag())
                .append("&iqid=").append(AdsUtils.getPartnerFieldA())
                .append("&gcv=").append(AdsUtils.getPartnerFieldC());

        // oris carries the last shown order item id for realtime requests or local timing loads.
        if (httpType == 1 || timingLoadFromLocale) {
            url.append("&oris=").append(getLastImpressionOrderItemId());
        }

        // azt is sent only for httpType 0, URL-encoded.
        if (httpType == 0) {
            url.append("&azt=").append(AdsUtils.urlEncodeSafe(azt));
        }

        // A non-empty y overrides the type code derived from httpType.
        if (TextUtils.isEmpty(y)) {
            url.append("&y=").append(AdsUtils.getTypeCode(httpType));
        } else {
            url.append("&y=").append(y);
        }

        // An exception here stops the remaining values of this block, but the URL is still
        // completed and returned.
        try {
            url.append("&l=").append(AdsUtils.urlEncodeSafe(AdsUtils.getTrackingId()));
            url.append("&res=").append(AdsUtils.urlEncodeSafe(AdsUtils.getResolution()));
            url.append("&m=").append(AdsUtils.urlEncodeSafe(Build.MODEL));
            url.append("&os=").append(AdsUtils.urlEncodeSafe(Build.VERSION.RELEASE));
            url.append("&cpmf=").append(AdsUtils.urlEncodeSafe(AdsUtils.getPhoneManufacturer()));
        } catch (Exception e) {
            CupidLog.error(e.getMessage());
        }

        // dvi is always the last query value, taken from AdsClient for this request type.
        url.append("&dvi=").append(AdsClient.getRequestAppendString(httpType, timingLoadFromLocale));

        return url.toString();
    }

    /**
     * Giant-screen pre-request with rm=0. The reply is stored by parseGiantScreenPreResponse, and
     * failures while building or starting it are only logged.
     */
    private void sendGiantScreenPreRequest() {
        try {
            String url = generateRequestUrl(2, "", false, null, null)+ "&rm=0";
            CupidLog.debug("giantScreenPreRequest(): url: " + url);
            HttpRequestTask httpRequestTask = new HttpRequestTask(2, null, getReqTimeouts(1), new HttpRequestTask.ResponseCallback() {
                @Override
                public void onResponse(HttpResponse httpResponse) {
                    parseGiantScreenPreResponse(httpResponse, url);
                }
            });
            httpRequestTask.execute(url);
        } catch (Exception e) {
            CupidLog.errorWithException("giantScreenPreRequest():", e);
        }
    }

    /**
     * Tries three sources in order. First local full-screen data, when localFullScreenState is
     * non-zero and the loader accepts it. Then the local giant screen, when readGiantByLocal is 0.
     * Otherwise a network request whose reply goes to the loader.
     */
    private void requestGiantScreenRealtime(final ResultIdCallback iAdListener, AdsClient adsClient) {
        GiantScreenLoader dataLoader = new GiantScreenLoader(iAdListener, adsClient, readGiantByLocal);
        CupidLog.debug("giantScreenRealRequest(): readGiantByLocal = " + readGiantByLocal + ", withLocalFullScreenSpotlight = " + localFullScreenState);

        //state不为0时,尝试使用本地全屏闪屏
        if (localFullScreenState != 0 && dataLoader.getFullScreenGiantByLocal()) {
            return;
        }

        if (readGiantByLocal == 0 && dataLoader.getGiantScreenByLocal(getLastImpressionOrderItemId())) {
            CupidLog.debug("readGiantByLocal: " + readGiantByLocal);
            return;
        }

        String url = generateRequestUrl(2, "", true, null, null);
        String playerId = AdsUtils.getPlayerId();
        String token = null;
        // Only this fixed player id requests an ADN token, with AztConfig "600".
        if ("qc_105312_101329".equals(playerId)) {
            List<AztConfig> aztConfigs = new ArrayList<>();
            aztConfigs.add(new AztConfig("600"));
            Pair<String, String> tokenPair = AdnConfigManager.getInstance().getAdnToken(aztConfigs, null);
            CupidLog.debug("token:" + tokenPair.first + ";" + tokenPair.second);
            token = tokenPair.second;
        }
        HttpRequestTask httpRequestTask = new HttpRequestTask(2, token, getReqTimeouts(2), dataLoader);
        httpRequestTask.execute(url);
    }

    /**
     * Returns true only when a realtime request was started. A false result makes
     * dispatchRealRequest send the one-time empty request. The loader's realtime info must be
     * present with a first value of 5, 20, 6 or 24, and its second value is appended to the query.
     */
    private boolean requestBootScreenRealtime(final ResultIdCallback iAdListener, AdsClient adsClient, long requestStartTime, Map<String, Object> extras) {
        CupidLog.debug("bootScreenRealRequest(): ");
        String url;
        boolean isFirstRequest = adsClient.firstStartStatus();
        BootScreenLoader dataLoader = new BootScreenLoader(iAdListener, adsClient, extras, requestStartTime);
        Pair<Integer, String> info = dataLoader.getRealTimeData2();
        if (info == null) {
            return false;
        }
        if (info.first != 5 &&
                info.first != 20 &&
                info.first != 6 &&
                info.first != 24) {
            return false;
        }

        int timeout;
        if (isFirstRequest) {
            // The first request uses frrto (default 1580 ms) and is not reduced by the time
            // already spent.
            timeout = AdsUtils.stringToInt2(LocalPrefs.getInstance().getString("frrto"), 1580);
        } else {
            // Later requests use rrto (default 300 ms) minus the time since requestStartTime. For
            // example, 120 ms spent leaves 180 ms, while 300 ms or more falls back to local data
            // and returns false.
            timeout = AdsUtils.stringToInt2(LocalPrefs.getInstance().getString("rrto"), 300);

            long gsp = System.currentTimeMillis() - requestStartTime;
            if (timeout <= gsp) {
                dataLoader.setRequestDuration(gsp);
                LocalPrefs.getInstance().putString("req_bootscreen_spend_time", String.valueOf(gsp));
                dataLoader.fallbackToLocal();
                return false;
            }
            if (gsp >= 0) {
                timeout -= (int) gsp;
                CupidLog.debug("bootScreenRealRequest(): timeout left: " + timeout);
            }
        }

        url = generateRequestUrl(1, "", true, null, null);
        if (isFirstRequest) {
            url += "&rm=1&bfs=1&edt=" + timeout + "&" + info.second;
        } else {
            url += "&rm=1&edt=" + timeout + "&" + info.second;
        }
        CupidLog.debug("bootScreenRealRequest(): " + url);
        String token = null;
        // Only type 24 fetches an ADN token; its message is added to the loader's pingback as
        // misst.
        if (info.first == 24) {
            List<AztConfig> aztConfigs = new ArrayList<>();
            aztConfigs.add(new AztConfig("101"));
            Pair<String, String> tokenPair = AdnConfigManager.getInstance().getAdnToken(aztConfigs, extras);
            CupidLog.debug("token:" + tokenPair.first + ";" + tokenPair.second);
            dataLoader.appendPingback("misst:" + tokenPair.first + ";");
            token = tokenPair.second;
        }
        HttpRequestTask httpRequestTask = new HttpRequestTask(1, token, timeout, dataLoader);
        httpRequestTask.execute(url);

        // On non-first requests local data loads alongside the network request. The stored spend
        // time is then cleared because the request went out.
        if (!isFirstRequest) {
            dataLoader.loadLocalCupidData();
        }
        LocalPrefs.getInstance().putString("req_bootscreen_spend_time", null);
        return true;
    }

    /**
     * 发起闪屏广告请求
     *
     * @param httpType 请求类型，为 1 时先获取token
     */
    @SuppressWarnings("unchecked")
    public void requestAd(final int httpType, final Map<String, Object> extras) {
        // Pre-request for boot-screen data. For httpType 1 it waits at most one second on the IO
        // executor for an ADN token; a timeout or failure gives the message "getTimeout" and no
        // token. The reply is saved first and reported second. If building or starting fails, a
        // status 3 response with an empty URL goes through the same failure handling.
        try {
            final String url = generateRequestUrl(httpType, "", false, null, null);
            CupidLog.debug("requestAd(): url: " + url);
            final String tokenMsg;
            String token = null;
            if (httpType == 1) {
                Pair<String, String> tokenPair;
                try {
                    tokenPair = (Pair<String, String>) AdsExecutors.getIoExecutor().submit(
                            ()->{
                                List<AztConfig> aztConfigs = new ArrayList<>();
                                AztConfig aztConfig = new AztConfig("101");
                                aztConfig.preRequest = true;
                                aztConfigs.add(aztConfig);
                                return AdnConfigManager.getInstance().getAdnToken(aztConfigs, extras);
                            }).get(1, TimeUnit.SECONDS);
                } catch (Exception e) {
                    tokenPair = new Pair("getTimeout", null);
                }
                // A null pair from the token manager yields the message "FutureException" and no
                // token.
                tokenMsg = tokenPair != null ? tokenPair.first : "FutureException";
                CupidLog.debug("splash, token msg:" + tokenMsg + "," );
                token =  tokenPair != null ? tokenPair.second : null;
            } else {
                tokenMsg = null;
            }
            HttpRequestTask httpRequestTask = new HttpRequestTask(httpType, token, getReqTimeouts(httpType), new HttpRequestTask.ResponseCallback() {
                @Override
                public void onResponse(HttpResponse httpResponse) {
                    handleBootScreenResponse(httpResponse, url, extras);
                    sendMixerPingback(httpResponse, tokenMsg);
                }
            });
            httpRequestTask.execute(url);
        } catch (Exception e) {
            handleBootScreenResponse(new HttpResponse("BootScreen pre requestAd(): generateRequestUrl or CupidHttpRequest error",
                    3), "", extras);
            CupidLog.errorWithException("requestAd():", e);
        }
    }

    /**
     * 处理闪屏广告请求的http请求回调，保存数据到本地
     */
    private void handleBootScreenResponse(final HttpResponse httpResponse, final String url, Map<String, Object> extras) {
        // Status 0 saves the body, records a server state chosen by getExtraW, stores the request
        // duration as req_bootscreen_spend_time and returns. Every other status falls through to
        // the failure recording below.
        CupidLog.debug("handleHttpResponse(): response: " + httpResponse);
        int requestSessionId = AdsUtils.nextRequestId();

        int state;
        switch (httpResponse.status) {
            case 0:
                saveMixerResponse(httpResponse.data, extras);
                if (AdsUtils.getExtraW().equals("2")) {
                    state = 47;
                } else {
                    state = 35;
                }
                LocalPrefs.getInstance().recordServerState(state, null);
                LocalPrefs.getInstance().putString("req_bootscreen_spend_time", "" + httpResponse.requestDuration);

                AdsClient.setFeedbackLog(requestSessionId, mixerResponse + "\n[CUPID]BootScreen pre request success.");
                return;

            // Status 3 skips pruning; any other failure prunes the cached reply through
            // updateLocalResponse.
            case 3:
                break;

            default:
                updateLocalResponse();
                break;
        }

        // A timeout (status 1) records 33; every other failure, including 3, records 34.
        if (httpResponse.status == 1) {
            state = 33;
        } else {
            state = 34;
        }

        LocalPrefs.getInstance().recordServerState(state, null);

        AdsClient.setFeedbackLog(requestSessionId, url + "\n[CUPID]BootScreen pre request failed.");
    }

    /**
     * 供外部生成请求url，可追加额外参数
     */
    public String generateExternalRequestUrl(int httpType, boolean timingLoadFromLocale, String azt, Map<String, String> extMap) {
        // Builds the usual URL and appends extMap joined as key=value pairs separated by "&". Null
        // or empty extMap leaves the URL unchanged.
        String url = generateRequestUrl(httpType, azt, timingLoadFromLocale, null, null);

        if (extMap != null && !extMap.isEmpty()) {
            String paramUrl = AdsUtils.joinMap(extMap, "&", "=", true);
            url += "&" + paramUrl;
            CupidLog.debug("extern generate req url: " + url);
        } else {
            CupidLog.debug("extern generate req url: " + url);
        }

        return url;
    }

    /**
     * 实时触发各种闪屏的入口
     */
    public void dispatchRealRequest(final int type, final ResultIdCallback iAdListener, AdsClient adsClient, long requestStartTime, Map<String, Object> extras) {
        // Type 1 runs the realtime boot-screen path and falls back to the empty request, type 2
        // the giant-screen path; any other type does nothing.
        if (1 == type) {
            if (!requestBootScreenRealtime(iAdListener, adsClient, requestStartTime, extras)) {
                sendEmptyBootScreenRequest(adsClient);
            }
        } else if (2 == type) {
            requestGiantScreenRealtime(iAdListener, adsClient);
        }
    }

    /**
     * 发送空的实时闪屏请求，只发送一次
     */
    public void sendEmptyBootScreenRequest(AdsClient adsClient) {
        // Only the first caller flips the flag and sends; every later call returns at once.
        if (!emptyRequestSent.compareAndSet(false, true)) {
            return;
        }
        CupidLog.debug("sendEmtpyBootScreenRequest(): ");
        String url = generateRequestUrl(1, "", true, null, null) + "&rm=1&rta=1";
        String[] urls = new String[] { url };
        // A single URL with a 10000 ms timeout and no callback, so the reply is not processed.
        HttpRequestTask httpRequestTask = new HttpRequestTask(1, null, 10000, null);
        httpRequestTask.execute(urls);
    }

    /**
     * 发送POST请求url
     */
    public void postJsonRequest(String y, String azt, final String data) {
        // httpType 0 makes generateRequestUrl include azt, and y replaces the type code when
        // non-empty. The POST runs asynchronously and nothing here handles its result.
        String url = generateRequestUrl(0, azt, false, y, null) + "&ap=cp&rm=2&lm=10";
        HttpRequest.newBuilder()
                .withUrl(url)
                .withBody(data)
                .withContentType("application/json; charset=UTF-8")
                .withMethod("POST")
                .withTimeouts(new int[]{10000, 20000})
                .build()
                .executeAsync();
    }

    //////////////////////////get set//////////////////////////////////
    /**
     * 设置当前时间
     */
    public void setCurrentTime(long time) {
        // Only updateLocalResponse reads this value; nothing here converts its unit.
        CupidLog.debug("setCurrentTime(): time: " + time);
        currentTime = time;
    }

    /**
     * 获取mixerResponse，read_sp_first为1时先读SP，否则先读文件
     */
    public synchronized String getMixerResponse() {
        // A non-empty in-memory value wins. Otherwise the source order follows read_sp_first, and
        // whatever is read, even "", is kept, so an empty result is read again on the next call.
        if (AdsUtils.isNotEmpty(mixerResponse)) {
            return mixerResponse;
        }

        String spFirst = LocalPrefs.getInstance().getString("read_sp_first");
        // With read_sp_first "1", prefs are tried before the file; with any other value, the file
        // is tried first.
        if (spFirst.equals("1")) {
            mixerResponse = LocalPrefs.getInstance().getString("mixer_response");
            CupidLog.debug("getMixerResponse(): read sp first");
            if (!AdsUtils.isNotEmpty(mixerResponse)) {
                mixerResponse = readCacheFile("cupidBootScreenResponse");
            }
        } else {
            mixerResponse = readCacheFile("cupidBootScreenResponse");
            CupidLog.debug("getMixerResponse(): read local file first");
            if (!AdsUtils.isNotEmpty(mixerResponse)) {
                mixerResponse = LocalPrefs.getInstance().getString("mixer_response");
            }
        }

        return mixerResponse;
    }

    /**
     * mixerResponse 读文件
     */
    public String readCacheFile(String fileName) {
        // Returns "" when the context is unset, the file is missing or reading fails. Lines are
        // joined without line breaks.
        if (context == null) {
            return "";
        }
        try {
            try (FileInputStream fis = context.openFileInput(fileName);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(fis))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            CupidLog.debug("getMixerResponseByFile()" + e.getMessage());
        }

        return "";
    }

    /**
     * Null until a giant-screen pre-request succeeds in this process.
     */
    public String getGiantScreenData() {
        return giantScreenData;
    }

    /**
     * 根据addDelivery和addFollowType设置跟播类型
     */
    public void setFollowType(Map<String, Object> extras) {
        // extras must be non-null. addDelivery "true" or addFollowType of at least 2 sets
        // followType to 0; for example addFollowType 1 with addDelivery false leaves it unchanged.
        CupidLog.debug("setFollowType(): " + extras.toString());
        String followAdd = AdsUtils.objectToString(extras.get("addDelivery"), "false");
        int addFollowType = AdsUtils.objectToInt(extras.get("addFollowType"), 0);

        if (!"true".equals(followAdd) && addFollowType < 2) {
            return;
        }
        followType = 0;
    }

    /**
     * Logs and returns the current value; it reads 0 once setFollowType has matched.
     */
    public int getFollowType() {
        CupidLog.debug("getFollowType(): " + followType);
        return followType;
    }

    /**
     * A value of 0 makes the giant-screen path prefer local data and rejects plain full-screen
     * slots in checkLocalFullScreenSpotlight.
     */
    public void setReadGiantByLocal(int state) {
        this.readGiantByLocal = state;
        CupidLog.debug("setReadGiantByLocal(): " + state);
    }

    public int getReadGiantByLocal() {
        CupidLog.debug("getReadGiantByLocal(): " + readGiantByLocal);
        return readGiantByLocal;
    }

    /**
     * Must be set before the cache file can be written or read.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 设置上一次曝光的广告的订单id
     */
    public void setLastImpressionOrderItemId(String id) {
        // Used by updateLocalResponse to decide whether to prune, by generateRequestUrl as oris,
        // and by checkLocalFullScreenSpotlight for matching.
        CupidLog.debug("setLastImpressionOrderItemId(): " + id);
        lastImpressionOrderItemId = id;
    }

    /**
     * 获取上一次曝光的广告的订单id
     */
    public String getLastImpressionOrderItemId() {
        return lastImpressionOrderItemId;
    }

    /**
     * 检查本地是否有可用的全屏闪屏广告
     * @return true 有全屏闪屏广告，false 没有全屏闪屏广告
     */
    public boolean checkLocalFullScreenSpotlight() {
        // Reads gsd and bgsd and, as a side effect, sets mixerResponse to the stored gsd value. It
        // scans the bgsd data array for the first slot whose window [st, et) contains the server
        // time in seconds, and that slot alone decides the result and localFullScreenState.
        List<String> keys = new ArrayList<>();
        keys.add("gsd");
        keys.add("bgsd");
        Map<String, String> kv = LocalPrefs.getInstance().getStrings(keys);
        mixerResponse = kv.get("gsd");
        String briefData = kv.get("bgsd");
        CupidLog.debug("checkLocalFullScreenSpotlight(): briefData = " + briefData);
        //无数据
        if (!AdsUtils.isNotEmpty(briefData) || !AdsUtils.isNotEmpty(mixerResponse)) {
            CupidLog.debug("checkLocalFullScreenSpotlight(): empty, return false");
            return false;
        }

        try {
            JSONObject data = new JSONObject(briefData);
            JSONArray alvoNorObj = data.optJSONArray("data");
            if (alvoNorObj == null) {
                CupidLog.debug("checkLocalFullScreenSpotlight(): return false");
                return false;
            }
            long time = AdsUtils.currentServerTimeMillis() / 1000;

            int len = alvoNorObj.length();
            for (int i = 0; i < len; ++i) {
                JSONObject adSlotObj = alvoNorObj.getJSONObject(i);
                long startTime = adSlotObj.optLong("st");
                long endTime = adSlotObj.optLong("et");

                // With st 100 and et 200, a time of 200 skips the slot while 100 accepts it.
                if (startTime > time || endTime <= time) {
                    continue;
                }
                int dtp = adSlotObj.optInt("dtp");
                DeliverType type = DeliverType.fromValue(dtp);

                // A slot of another deliver type returns false at once; later slots are not
                // checked.
                if (DeliverType.DELIVER_FULL_SCREEN_SPOTLIGHT != type) {
                    CupidLog.debug("checkLocalFullScreenSpotlight(): dtp = " + type.getValue() + ", return false");
                    return false;
                }

                String left = ";" + getLastImpressionOrderItemId() + ";";
                String oid = adSlotObj.optString("aoid");
                CupidLog.debug("checkLocalFullScreenSpotlight(): impression bootScreen orderItemId: " + left + ", its follow bootScreen oid: " + oid);

                //有aoid为增值全屏闪屏，需要与上次曝光的开屏订单id匹配
                if (AdsUtils.isNotEmpty(oid)) {
                    // Both ids are wrapped in ";" before the contains check. For example, aoid
                    // "a;b" with last id "b" gives ";a;b;", which contains ";b;", so it matches.
                    String right = ";" + oid + ";";
                    if (!right.contains(left)) {
                        CupidLog.debug("checkLocalFullScreenSpotlight(): add fullScreen, its bootScreen addOrderItemId not match, callback false");
                        return false;
                    }

                    CupidLog.debug("checkLocalFullScreenSpotlight(): is add full screen, callback true");
                    localFullScreenState = 2;
                    return true;
                } else {
                    //没有aoid为普通全屏闪屏
                    if (readGiantByLocal == 0) {
                        CupidLog.debug("checkLocalFullScreenSpotlight(): normal fullScreen, but impression bootScreen is followed, callback false");
                        return false;
                    }

                    CupidLog.debug("checkLocalFullScreenSpotlight(): normal fullScreen and normal bootScreen, callback true");
                    localFullScreenState = 1;
                    return true;
                }

            }

        } catch (Exception e) {
            CupidLog.errorWithException("checkLocalFullScreenSpotlight(): ", e);
            return false;
        }

        CupidLog.debug("checkLocalFullScreenSpotlight(): return false");
        return false;
    }
}
