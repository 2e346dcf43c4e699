/*
 * Builds and sends ad tracking requests. trackEvent expands per-source URL templates from an event
 * JSON, fills macros and extra info, signs each URL and fires it asynchronously. trackAdEvent and
 * trackStatisticsEvent instead fill placeholders in a single pingback template and hand it to
 * PingbackSender. Signing sets timestamp and version parameters through setQueryParam, plus an MD5
 * digest from computeSignPair over selected query values and a salt. Three static ID sets, shared
 * by every trackEvent call in the process, stop download-start, downloaded and installed events
 * from being sent twice for one uniqueId.
 */
package ad.tracking;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.norvabex.ads.AdsClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;
import app.popup.RemindPopupManager;
import ads.creative.AdExtraInfo;
import constant.AdEvent2;
import constant.AdnKey;
import startup.AdsInitHelper;
import mma.MmaConfig;

/**
 * 事件埋点
 *
 */
public class TrackingReporter {

    /**
     * Default query keys for each signing flavour, used when the signing config string is absent
     * or not in three parts. Their values are concatenated in this order before hashing.
     */
    private static final String[] QILIN_PARAMS = new String[]{"et", "q", "req", "p", "a", "g"};
    private static final String[] CUPID_PARAMS = new String[]{"a", "b", "c", "d", "r"};
    private static final String[] QAX_PARAMS = new String[]{"a", "v", "b", "c", "r", "d", "q"};


    /**
     * Flavour selectors passed to computeSignPair. Besides picking the default key list and salt,
     * QILIN_VERSION also forces the digest to be truncated whatever the version string says.
     */
    private static final int QILIN_VERSION = 2;
    private static final int CUPID_VERSION = 1;
    private static final int QAX_VERSION = 3;

    /**
     * uniqueIds already reported for each download lifecycle event. They are static, so they last
     * for the whole process and are never saved, and they only grow. They are read and written
     * without locking.
     */
    private static Set<String> downloadStartIds = new HashSet<>();
    private static Set<String> downloadedIds = new HashSet<>();
    private static Set<String> installedIds = new HashSet<>();

    /**
     * Signs with the qilin flavour. The digest is computed before fessv (version) and feckm
     * (7-character digest) are set, so neither new parameter feeds its own hash. If an exception
     * occurs, the URL is returned as far as it had been changed.
     */
    public static String signUrl(String url, String adType){
        try {
            Pair<String, String> pair = computeSignPair(url, adType, QILIN_VERSION);
            url = setQueryParam(url, "fessv", pair.first);
            url = setQueryParam(url, "feckm", pair.second);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * adType is expected as "version_key1,key2_salt". For example, "2_a,b_salt" on a URL with
     * ?a=1&b=2 hashes "12salt", and since the version is not "1" it keeps hex characters 8 to 14.
     * Anything that does not split into exactly three parts on underscores falls back to version
     * "1" with the built-in keys and salt. That includes null, an empty string and a salt
     * containing an underscore.
     */
    private static Pair<String, String> computeSignPair(String url, String adType, int version) {
        String[] adStr = null;
        if (!TextUtils.isEmpty(adType)) {
            adStr = adType.split("_");
        }
        String v, r, p;
        String[] c;
        if (adStr == null || adStr.length != 3) {//配置为空或不符合约定时，使用默认参数及版本
            v = "1";
            switch (version) {
                case QILIN_VERSION:
                    c = QILIN_PARAMS;
                    p = "qilin";
                    break;
                case CUPID_VERSION:
                    c = CUPID_PARAMS;
                    p = "cupid";
                    break;
                default:
                    c = QAX_PARAMS;
                    p = "qax-track";
                    break;
            }
        } else {
            v = adStr[0];
            c = adStr[1].split(",");
            p = adStr[2];
        }

        // A key that is missing from the query, or has an empty value, adds nothing. The hash
        // therefore covers only the values present, in key order, with the salt appended last.
        Uri uri = Uri.parse(url);
        StringBuilder sb = new StringBuilder();
        for (String key : c) {
            String value = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                sb.append(value);
            }
        }
        sb.append(p);
        r = AdsUtils.md5Hex(sb.toString());
        // The full 32-character hex is kept only for version "1" outside the qilin flavour. A
        // configured version other than "1", or any qilin signature, is cut to 7 characters.
        if (!"1".equals(v) || version == QILIN_VERSION) {
            r = r.substring(8, 15);
        }
        return new Pair<>(v, r);
    }

    /**
     * Works only on the part before '#' and reattaches the fragment afterwards. Example:
     * "h/p?a=1&s=old#f" with key s and value x becomes "h/p?a=1&s=x#f". The key goes into the
     * regex unescaped, and \b lets "&b=" match key b while "ab=" does not.
     */
    private static String setQueryParam(String url, String key, String value) {
        try {
            boolean mather = false;
            int offset = url.indexOf("#");
            String tmpUrl = offset != -1 ? url.substring(0, offset) : url;
            Pattern p = Pattern.compile("(\\b" + key + "=)([^&]*)");
            Matcher m = p.matcher(tmpUrl);

            String replaceUrl = tmpUrl;
            // Only the first occurrence is replaced; later duplicates of the same key stay as they
            // were.
            if (m.find()) {
                replaceUrl = m.replaceFirst("$1" + AdsUtils.urlEncodeSafe(value));
                mather = true;
            }

            // When nothing matched, the parameter is added with '?' if the URL has no query yet,
            // otherwise with '&'.
            if (!mather) {
                String param = key + "=" + AdsUtils.urlEncodeSafe(value);
                replaceUrl = replaceUrl + (replaceUrl.contains("?") ? "&" : "?") + param;
            }

            if (offset != -1) {
                replaceUrl = replaceUrl + url.substring(offset);
            }
            return replaceUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Returns true to drop the event, and a null JSON is also dropped. Only the three download
     * events with a non-empty uniqueId are tracked, and every other event name passes. The first
     * call for an ID records it and passes; a later call with the same event and ID is dropped.
     */
    private static boolean shouldDropDuplicate(JSONObject jsonObj, String eventName){
        if (jsonObj == null ) return true;
        boolean isDuplicate = false;
        String uniqueId = jsonObj.optString("uniqueId");
        if (AdsUtils.isNotEmpty(uniqueId)) {
            Set<String> eventIds = null;
            if ("downloadStart".equals(eventName)) {
                eventIds = downloadStartIds;
            } else if ("downloaded".equals(eventName)) {
                eventIds = downloadedIds;
            } else if ("installed".equals(eventName)) {
                eventIds = installedIds;
            }
            if (eventIds == null) {
                return isDuplicate;
            } else {
                if (eventIds.contains(uniqueId)) {
                    CupidLog.debug("download start tracking has been sent, unique id : " + uniqueId);
                    isDuplicate = true;
                } else {
                    eventIds.add(uniqueId);
                    CupidLog.debug("download start tracking insert, unique id : " + uniqueId);
                }
            }
        }
        return isDuplicate;
    }

    /**
     * 上报事件，如click、conversion、close等
     */
    public static void trackEvent(String eventsV2Json, String eventName, Map<AdnKey,String> extraParams, boolean isDoom) {
        CupidLog.debug("onEventCommon(): event: " + eventName);
        if (!AdsUtils.isNotEmpty(eventsV2Json)) {
            return;
        }
        // The default MmaConfig is replaced only when the env object carries mmaSwitch.
        MmaConfig mmaConfig = new MmaConfig();
        String eventType;
        String trackingExtInfo;
        String ccm, acm, qcm, apkPingback, managedApkName;
        JSONObject eventJson, jsonObj;
        try {
            jsonObj = new JSONObject(eventsV2Json);
            eventJson = jsonObj.optJSONObject(eventName);
            // The duplicate check runs before eventJson is tested for null. A download event's
            // uniqueId is therefore recorded even when that event has no URL lists and nothing
            // gets sent.
            if (shouldDropDuplicate(jsonObj, eventName)) {
                CupidLog.debug("event dropped: " + eventName);
                return;
            }
            // Only "click" travels as type click; every other event name is sent as "event".
            eventType = eventName.equals("click") ? "click" : "event";
            JSONObject obj = jsonObj.optJSONObject("env");
            if (obj != null && obj.has("mmaSwitch")) {
                int mmaSwitch = obj.getInt("mmaSwitch");
                mmaConfig = new MmaConfig(mmaSwitch);
            }
            // The apk pingback template is kept only for downloadStart with extra params. It is
            // filled and sent after every tracking URL has been dispatched.
            apkPingback = "downloadStart".equals(eventName) && extraParams != null ? jsonObj.optString("pingback") : null;
            managedApkName = jsonObj.has("apkName") ? jsonObj.optString("apkName") : null;
            trackingExtInfo = jsonObj.has("trackingExtInfo") ? jsonObj.optString("trackingExtInfo") : "";
            ccm = jsonObj.optString("ccm");
            acm = jsonObj.optString("acm");
            qcm = jsonObj.optString("qcm");

        }catch (JSONException exception){
            CupidLog.debug("onEventCommon(): exception:" + exception.getMessage());
            return;
        }

        if (eventJson == null)  return;

        CupidLog.debug("onEventCommon():"+ eventName+": "+eventJson.toString());

        // Sources are handled in this fixed order. An exception inside one source skips that
        // source's remaining URLs, but the next source still runs.
        String[] sources = {"cupid", "adx", "thirdParty"};
        for (String source : sources) {
            try {
                JSONArray jsonArray = eventJson.optJSONArray(source);
                if (jsonArray == null) continue;

                for (int j = 0, jsonSize = jsonArray.length(); j < jsonSize; j++) {
                    // A new task is created for each URL, because an AsyncTask instance can be
                    // executed only once. It is started at the end of the loop body.
                    AsyncTask<String, Void, Void> task = new PingbackTask(null, mmaConfig, isDoom,null);

                    String url = jsonArray.optString(j);
                    // Each URL gets a fresh copy of trackingExtInfo, so entries appended for one
                    // URL never leak into the next.
                    StringBuilder eti = new StringBuilder(trackingExtInfo);

                    // Fills event-specific macros: close gets the negative-feedback ID, conversion
                    // a fixed code, and click the click area. Absent values become empty strings.
                    // For click, install status and click type are also collected as "ais:..;" and
                    // "ict:..;" entries in eti.
                    if ("close".equals(eventName)) {
                        String negativeFeedbackId = extraParams != null ? extraParams.get(AdnKey.EVENT_PROP_KEY_NEGATIVE_FEEDBACK_ID) : "";
                        url = url.replace("CUPID_NFID", negativeFeedbackId != null ? negativeFeedbackId : "");
                    } else if ("conversion".equals(eventName)) {
                        url = url.replace("CUPID_CCN", "20001");
                    } else if ("click".equals(eventName) && extraParams != null) {
                        String installStatus = extraParams.get(AdnKey.EVENT_PROP_KEY_APP_INSTALL_STATUS);
                        if (AdsUtils.isNotEmpty(installStatus)) {
                            eti.append("ais:").append(installStatus).append(";");
                        }
                        String clickType = extraParams.get(AdnKey.KEY_INTER_CLICK_TYPE);
                        if (AdsUtils.isNotEmpty(clickType)) {
                            eti.append("ict:").append(clickType).append(";");
                        }
                        String clickArea = extraParams.get(AdnKey.EVENT_PROP_KEY_CLICK_AREA);
                        url = url.replace("CUPID_CLA", clickArea != null ? clickArea : "");
                    }

                    // The passport ID macro is filled for every source and every event.
                    url = url.replace("CUPID_PPID", AdsUtils.getPassportId());
                    String version = "";
                    // For cupid and adx URLs, eti is appended only on click, as "&eti=" plus the
                    // URL-encoded text, so the template must already contain a query string.
                    // Signing then sets b, ve and s from the ccm or acm config.
                    if (source.equals("cupid")) {
                        if ("click".equals(eventName) && eti.length() > 0) {
                            url = url + "&eti=" + AdsUtils.urlEncode(eti.toString());
                        }
                        url = signCupidUrl(url, ccm);
                        version = AdSource.CUPID.getCode();
                    } else if (source.equals("adx")) {
                        if ("click".equals(eventName) && eti.length() > 0) {
                            url = url + "&eti=" + AdsUtils.urlEncode(eti.toString());
                        }
                        url = signAdxUrl(url, acm);
                        version = AdSource.ADX.getCode();
                    } else if (source.equals("thirdParty")) {
                        // Every third-party URL gets its timestamp and device macros filled. Only
                        // URLs containing the host marker, and only when extra params exist, also
                        // get download fields, eti entries and a qilin signature from qcm.
                        url = updateThirdPartyUrl(url);
                        version = AdSource.THIRD.getCode();
                        if (extraParams != null && url.contains("cupid.iqiyi")) {
                            CupidLog.debug("onEventCommon(): extParam:" + extraParams.toString());
                            if (extraParams.containsKey(AdnKey.KEY_DOWNLOAD_TOOL)) {
                                // Download tool and type are appended raw, without URL encoding,
                                // whereas eti is encoded as a whole further down.
                                url = url + "&hyyb=" + extraParams.get(AdnKey.KEY_DOWNLOAD_TOOL);
                            }
                            if (extraParams.containsKey(AdnKey.KEY_DOWNLOAD_TYPE)) {
                                url = url + "&dw=" + extraParams.get(AdnKey.KEY_DOWNLOAD_TYPE);
                            }
                            String appInstallStatus = extraParams.get(AdnKey.KEY_APP_INSTALL_STATUS);
                            if (AdsUtils.isNotEmpty(appInstallStatus)) {
                                url = url + "&ais=" + appInstallStatus;
                                eti.append("ais:").append(appInstallStatus).append(";");
                            }
                            if (extraParams.containsKey(AdnKey.KEY_LAST_CLICK_ATTRIBUTION_START)) {
                                eti.append("lcas:").append(extraParams.get(AdnKey.KEY_LAST_CLICK_ATTRIBUTION_START)).append(";");
                            }
                            String installedMode = extraParams.get(AdnKey.KEY_INSTALLED_MODE);
                            if (AdsUtils.isNotEmpty(installedMode)) {
                                eti.append("im:").append(installedMode).append(";");
                            }

                            String popSource = extraParams.get(AdnKey.KEY_POP_SOURCE);
                            if(AdsUtils.isNotEmpty(popSource)){
                                eti.append("psc:").append(popSource).append(";");
                            }

                            // Adds per-event eti entries in "key:value;" form. installed adds the
                            // installed-app description and the download times, downloadStart adds
                            // the start offset, and downloaded adds start time, duration and rate.
                            // For example, a downloadStart may end up with "ais:1;dso:0;".
                            if ("installed".equals(eventName)) {
                                String extInfoStr = null;
                                AdExtraInfo info = AdsUtils.getInstalledAppInfo(AdsClient._context, managedApkName);
                                if (info != null) {
                                    extInfoStr = info.getDescription();
                                    eti.append("ints:").append(extInfoStr).append(";");
                                }
                                if (extraParams.containsKey(AdnKey.KEY_DOWNLOAD_END_TIME)) {
                                    eti.append("det:").append(extraParams.get(AdnKey.KEY_DOWNLOAD_END_TIME)).append(";");
                                }
                                if (extraParams.containsKey(AdnKey.KEY_DOWNLOAD_START_TIME)) {
                                    eti.append("dst:").append(extraParams.get(AdnKey.KEY_DOWNLOAD_START_TIME)).append(";");
                                }
                                if(extraParams.containsKey(AdnKey.KEY_APP_RESTART_SOURCE)){
                                    eti.append("ars:").append(extraParams.get(AdnKey.KEY_APP_RESTART_SOURCE)).append(";");
                                }
                            } else if ("downloadStart".equals(eventName)) {
                                if (extraParams.containsKey(AdnKey.KEY_DOWNLOAD_START_OFFSET)) {
                                    eti.append("dso:").append(extraParams.get(AdnKey.KEY_DOWNLOAD_START_OFFSET)).append(";");
                                }
                            } else if ("downloaded".equals(eventName)) {
                                if (extraParams.containsKey(AdnKey.KEY_DOWNLOAD_START_TIME)) {
                                    eti.append("dst:").append(extraParams.get(AdnKey.KEY_DOWNLOAD_START_TIME)).append(";");
                                }

                                if (extraParams.containsKey(AdnKey.KEY_DOWNLOAD_TIME_CONSUMED)) {
                                    eti.append("dtc:").append(extraParams.get(AdnKey.KEY_DOWNLOAD_TIME_CONSUMED)).append(";");
                                }

                                if (extraParams.containsKey(AdnKey.KEY_DOWNLOAD_RATE)) {
                                    eti.append("drt:").append(extraParams.get(AdnKey.KEY_DOWNLOAD_RATE)).append(";");
                                }
                            }

                            // The OS fields are added for every marker URL, whatever the event.
                            eti.append("otp:").append(AdsInitHelper.getOsType()).append(";");
                            eti.append("hmv:").append(AdsInitHelper.getHarmonyVersion()).append(";");
                            eti.append("hmpm:").append(AdsInitHelper.getHarmonyPureMode()).append(";");
                            if (extraParams.containsKey(AdnKey.KEY_DOWNLOADING_TASK_COUNT)) {
                                eti.append("fe_dtsc:").append(extraParams.get(AdnKey.KEY_DOWNLOADING_TASK_COUNT)).append(";");
                            }
                            if (extraParams.containsKey(AdnKey.KEY_WAIT_DOWNLOAD_TASK_COUNT)) {
                                eti.append("fe_wdts:").append(extraParams.get(AdnKey.KEY_WAIT_DOWNLOAD_TASK_COUNT)).append(";");
                            }
                            if (extraParams.containsKey(AdnKey.KEY_USE_HCDN)) {
                                eti.append("fe_hcdn:").append(extraParams.get(AdnKey.KEY_USE_HCDN)).append(";");
                            }
                            if (extraParams.containsKey(AdnKey.KEY_USE_MULTI_THREADING)) {
                                eti.append("fe_multi:").append(extraParams.get(AdnKey.KEY_USE_MULTI_THREADING)).append(";");
                            }
                            if (eti.length() > 0) {
                                url = url + "&eti=" + AdsUtils.urlEncode(eti.toString());
                            }
                            // Signing runs after every parameter is appended, so a configured key
                            // list that names eti hashes its final value.
                            url = signUrl(url, qcm);
                        }
                    }
                    // Runs on the shared thread pool with the URL, an empty string, the event type
                    // and the source code, so requests for different URLs may complete in any
                    // order.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, "", eventType, version);
                }
            }catch (Exception e){
                CupidLog.debug("onEventCommon(): exception " + source + ":" + e.getMessage());
            }
        }


        // Sent only when a download URL is present. The custom info carries "url:" plus the
        // encoded download URL, with subtype auu, code 1601 and the current time in ms. If filling
        // a placeholder fails, the error is logged and the pingback is still sent as far as it was
        // filled.
        if (AdsUtils.isNotEmpty(apkPingback) && extraParams != null) {
            String apkUrl = extraParams.get(AdnKey.KEY_DOWNLOAD_URL);
            if (AdsUtils.isNotEmpty(apkUrl)) {
                try {
                    apkPingback = apkPingback.replace("__CUPID_PB_CUSTOM_INFO__", "url" + ":" + AdsUtils.urlEncode(apkUrl));
                    apkPingback = apkPingback.replace("__CUPID_PB_SUBTYPE__", "auu");
                    apkPingback = apkPingback.replace("__CUPID_PB_CODE__", "1601");
                    apkPingback = apkPingback.replace("__CUPID_PB_TS__", "" + (System.currentTimeMillis()));
                }catch (Exception e){
                    CupidLog.debug("onEventCommon(): apk pingback:" + e.getMessage());
                }
                PingbackSender.sendPingback(apkPingback);
            }

        }
    }

    /**
     * 客户端上的ad事件
     * */
    public static void trackAdEvent(String eventsV2Json, AdEvent2 event, Map<AdnKey,String> extraParams){
        CupidLog.debug("onEventCommon(): event: " + event);
        if(eventsV2Json == null || eventsV2Json.equals("")) return;
        // A null map becomes an empty mutable one because a download type may be written into it
        // below. A non-null map from the caller is modified in place.
        extraParams = extraParams != null ? extraParams : new HashMap<AdnKey,String>(0);
        JSONObject obj;
        try {
            obj = new JSONObject(eventsV2Json);
            String pingback = obj.optString("pingback");
            String downloadType = extraParams.get(AdnKey.KEY_DOWNLOAD_TYPE);
            // Falls back to the JSON's downloadToolType and stores it in the map, so
            // reportDownloadEvent sees the same value.
            if(TextUtils.isEmpty(downloadType)){
                downloadType = obj.optString("downloadToolType");
                extraParams.put(AdnKey.KEY_DOWNLOAD_TYPE, downloadType);
            }
            // Without a pingback template, only the four download events are reported, through
            // reportDownloadEvent; every other event is ignored.
            if (!AdsUtils.isNotEmpty(pingback))  {
                reportDownloadEvent(event, extraParams);
                return ;
            }
            String apkName = obj.optString("apkName");
            // Defaults for events that do not override them: code 1603, subtype auu, and empty
            // custom info and message. Map values are concatenated directly, so an absent key
            // appears as the text "null".
            String code = "1603", customInfo ="",subType = "auu", msg="";
            if(AdEvent2.AD_EVENT_EXTRA_AREA_OPEN.equals(event)){
                customInfo = "ac:1;";
            }else if(AdEvent2.AD_EVENT_EXTRA_AREA_IMPRESSION.equals(event) ){
                customInfo = "ac:2;";
            }else if(AdEvent2.AD_EVENT_EXTRA_AREA_CLOSE.equals(event)){
                // Example: close with play duration "12" gives "ac:3;du:12;".
                String duration = extraParams.get(AdnKey.EVENT_PROP_KEY_PLAY_DURATION);
                customInfo = "ac:3;";
                if(AdsUtils.isNotEmpty(duration)){
                    customInfo += "du:"+duration+";";
                }
            }else if(AdEvent2.AD_EVENT_EXTRA_AREA_OPEN_FAILED.equals(event)){
                code = "1603";
                customInfo = "ac:4;";
                msg = "" + extraParams.get(AdnKey.KEY_ERROR_MSG);
            }else if(AdEvent2.AD_EVENT_CLICK.equals(event)){
                // Click sends an empty code and the click area as custom info, under subtype clk.
                code = "";
                customInfo += extraParams.get(AdnKey.EVENT_PROP_KEY_CLICK_AREA);
                subType = "clk";
            }else if(AdEvent2.AD_EVENT_INSTALL_PAGE_SUCCESS.equals(event) || AdEvent2.AD_EVENT_OPEN_INSTALL_PAGE.equals(event) ||AdEvent2.AD_EVENT_INSTALL_PAGE_ERROR.equals(event)){
                // The install-page events share code 1609 and a ty marker: s, i or e. Optional
                // flags are joined by ';' with no trailing ';', and only the error message is
                // URL-encoded.
                code = "1609";
                if(AdEvent2.AD_EVENT_INSTALL_PAGE_SUCCESS.equals(event)){
                    customInfo = "ty:s";
                }else if(AdEvent2.AD_EVENT_OPEN_INSTALL_PAGE.equals(event)){
                    customInfo = "ty:i";
                }else{
                    customInfo = "ty:e";
                    if(extraParams.containsKey(AdnKey.KEY_ERROR_MSG)){
                        customInfo += ";ems:"+AdsUtils.urlEncodeSafe(extraParams.get(AdnKey.KEY_ERROR_MSG));
                    }
                }

                if(extraParams.containsKey(AdnKey.KEY_APP_IN_BACKGROUND)){
                    customInfo += ";apib:"+extraParams.get(AdnKey.KEY_APP_IN_BACKGROUND);
                }
                if(extraParams.containsKey(AdnKey.KEY_APP_AUTO_INSTALL)){
                    customInfo += ";aain:"+extraParams.get(AdnKey.KEY_APP_AUTO_INSTALL);
                }
                if(extraParams.containsKey(AdnKey.KEY_POP_SOURCE)){
                    customInfo += ";psc:"+extraParams.get(AdnKey.KEY_POP_SOURCE);
                }
            }else if(AdEvent2.AD_EVENT_DELETE_APP.equals(event)){
                // Example: delete for apk x with no download percent gives "apk:x;ty:d;dp:-1".
                customInfo = "apk:" + apkName + ";ty:d";
                String percent = extraParams.get(AdnKey.KEY_DOWNLOAD_PERCENT);
                customInfo += ";dp:"+(AdsUtils.isNotEmpty(percent)?percent:"-1");
                code = "1609";
            }else if(AdEvent2.AD_EVENT_APP_POPUP_NEED_SHOW.equals(event) || AdEvent2.AD_EVENT_APP_POPUP_CAN_NOT_SHOW.equals(event)
                ||AdEvent2.AD_EVENT_APP_POPUP_SHOW.equals(event) || AdEvent2.AD_EVENT_APP_POPUP_CLICK.equals(event) || AdEvent2.AD_EVENT_APP_POPUP_GET_DATA.equals(event)){
                // For the timer-open popup type, a show increments the app's show count in
                // RemindPopupManager and a click removes the app's entry. Other popup types only
                // report.
                String popupType = extraParams.get(AdnKey.KEY_POPUP_TYPE);
                if(TextUtils.equals(popupType,AdnKey.VALUE_POPUP_TYPE_TIMER_OPEN.getValue())){
                    if( AdEvent2.AD_EVENT_APP_POPUP_SHOW.equals(event)){
                        RemindPopupManager.getInstance().incrementShowCount(apkName);
                    }else if(AdEvent2.AD_EVENT_APP_POPUP_CLICK.equals(event)){
                        RemindPopupManager.getInstance().removeAppInfo(apkName);
                    }
                }
                code = "2003";
                customInfo = "apk:"+apkName+";ac:"+event.getValue()+";";
                if(extraParams.containsKey(AdnKey.KEY_ERROR_MSG)){
                    customInfo += "msg:"+extraParams.get(AdnKey.KEY_ERROR_MSG)+";";
                }
                customInfo += "type:"+extraParams.get(AdnKey.KEY_POPUP_TYPE)+";";
                // A createTime above zero adds the creation time and the ms elapsed since. For
                // example, createTime 1000 read at time 4000 gives "insTime:1000;intTime:3000".
                long createTime = obj.optLong("createTime");
                if(createTime>0){
                    customInfo += "insTime:"+createTime+";intTime:"+(System.currentTimeMillis()-createTime);
                }
            }else if(AdEvent2.AD_EVENT_DOWNLOAD_NATIVE_PREFIX.equals(event)){
                // The download branches use subtype dl with codes 2, 3, 4, 5 and 1, in branch
                // order. Only the download URL is encoded; the other values go in as they are.
                code = "2";
                subType = "dl";
                customInfo = "apk:" + apkName + ";" + "serverId:" + extraParams.get(AdnKey.KEY_DOWNLOAD_SERVER_ID)
                        +";action:"+extraParams.get(AdnKey.KEY_DOWNLOAD_ACTION)+";dw:"+downloadType+";dUrl:"+ AdsUtils.urlEncodeSafe(extraParams.get(
                        AdnKey.KEY_DOWNLOAD_URL))+";";
            }else if(AdEvent2.AD_EVENT_DOWNLOAD_FW_PREFIX.equals(event)){
                code = "3";
                subType = "dl";
                customInfo = "apk:" + apkName + ";" + "serverId:" + extraParams.get(AdnKey.KEY_DOWNLOAD_SERVER_ID)+";isInitFinished:"+extraParams.get(AdnKey.KEY_DOWNLOAD_FW_INIT)
                        +";action:"+extraParams.get(AdnKey.KEY_DOWNLOAD_ACTION)+";dw:"+downloadType+";dUrl:"+AdsUtils.urlEncodeSafe(extraParams.get(
                        AdnKey.KEY_DOWNLOAD_URL))+";";
            }else if(AdEvent2.AD_EVENT_DOWNLOAD_BEGIN.equals(event)){
                code = "4";
                subType = "dl";
                customInfo = "apk:" + apkName + ";" + "serverId:" + extraParams.get(AdnKey.KEY_DOWNLOAD_SERVER_ID)+";startCode:"+extraParams.get(AdnKey.KEY_DOWNLOAD_CODE)
                        +";action:"+extraParams.get(AdnKey.KEY_DOWNLOAD_ACTION)+";dw:"+downloadType+";dUrl:"+AdsUtils.urlEncodeSafe(extraParams.get(
                        AdnKey.KEY_DOWNLOAD_URL))+";";
            }
            else if(AdEvent2.AD_EVENT_DOWNLOAD.equals(event)){
                code = "5";
                subType = "dl";
                customInfo = "apk:" + apkName + ";" + "serverId:" + extraParams.get(AdnKey.KEY_DOWNLOAD_SERVER_ID)+";action:"+extraParams.get(AdnKey.KEY_DOWNLOAD_ACTION)
                        +";dso:"+extraParams.get(AdnKey.KEY_DOWNLOAD_START_OFFSET)+";dw:"+downloadType+";dUrl:"+AdsUtils.urlEncodeSafe(extraParams.get(
                        AdnKey.KEY_DOWNLOAD_URL))+";";
            }else if(AdEvent2.AD_EVENT_DOWNLOAD_ERROR.equals(event)){
                code = "1";
                subType = "dl";
                customInfo = "apk:" + apkName + ";" + "p:" + extraParams.get(AdnKey.KEY_DOWNLOAD_PERCENT)+";dw:"+downloadType+";dUrl:"+ AdsUtils.urlEncodeSafe(extraParams.get(
                        AdnKey.KEY_DOWNLOAD_URL))+";";
                msg = "" + extraParams.get(AdnKey.KEY_ERROR_MSG);
            }else{
                // Any other event sends nothing.
                return;
            }
            // String.replace fills every occurrence of each placeholder. Custom info is inserted
            // without further encoding.
            pingback = pingback.replace("__CUPID_PB_CUSTOM_INFO__", customInfo);
            pingback = pingback.replace("__CUPID_PB_SUBTYPE__", subType);
            pingback = pingback.replace("__CUPID_PB_CODE__", code);
            pingback = pingback.replace("__CUPID_PB_TS__", String.valueOf(System.currentTimeMillis()));
            pingback = pingback.replace("__CUPID_PB_MSG__", msg);
            PingbackSender.sendPingback(pingback);
        }catch (JSONException exception){
            CupidLog.debug("onEventCommon(): exception:" + exception.getMessage());
        }
    }

    /**
     * 上报统计pingback事件，如castScreenTabShow、autoPageOpen等
     */
    public static void trackStatisticsEvent(String eventsV2Json, String event, Map<AdnKey,String> extraParams){
        CupidLog.debug("onEventStatisticsPingback(): event: " + event);
        if(eventsV2Json == null || eventsV2Json.equals("")) return;
        JSONObject obj;
        try {
            obj = new JSONObject(eventsV2Json);
            String pingback = obj.optString("statisticsPingback");
            if (!AdsUtils.isNotEmpty(pingback))  return;
            // The timestamp is filled before the event branch, so every event gets it. An unlisted
            // event name leaves the subtype placeholder unchanged and sends empty custom info.
            pingback = pingback.replace("__CUPID_PB_TS__", String.valueOf(System.currentTimeMillis()));
            String customInfo = "";
            if("castScreenTabShow".equals(event)){
                pingback = pingback.replace("__CUPID_PB_SUBTYPE__", "imp");
                customInfo = "castScreenTab";
            }else if("castScreenTabClose".equals(event)){
                pingback = pingback.replace("__CUPID_PB_SUBTYPE__", "cls");
                customInfo = "castScreenTab";
            }else if("castScreenVpd".equals(event)){

                pingback = pingback.replace("__CUPID_PB_SUBTYPE__", "vpd");
                String duration  = extraParams!=null?extraParams.get(AdnKey.KEY_CAST_BANNER_PLAY_DURATION):"";
                // The play duration arrives in ms and is reported in whole seconds: "2500" gives
                // "cspd:2".
                customInfo = "cspd:" + AdsUtils.stringToInt2(duration,0)/1000;
            }
            else if("autoPageOpen".equals(event)){

                pingback = pingback.replace("__CUPID_PB_SUBTYPE__", "imp");
                // deliverType is 0 when absent, which gives "dtp:0;autoPageOpen".
                int deliverType = obj.optInt("deliverType");
                customInfo = "dtp:"+deliverType+";"+"autoPageOpen";
            }else if("autoPageClosed".equals(event)){
                pingback = pingback.replace("__CUPID_PB_SUBTYPE__", "cls");
                int deliverType = obj.optInt("deliverType");
                customInfo = "dtp:"+deliverType+";"+"autoPageClosed";
            }
            pingback = pingback.replace("__CUPID_PB_CUSTOM_INFO__",customInfo);
            PingbackSender.sendPingback(pingback);
        }catch (JSONException exception){
            CupidLog.debug("onEventStatisticsPingback(): exception:" + exception.getMessage());
        }
    }

    /**
     * Reached only from trackAdEvent when no pingback template exists, so extParams is never null
     * here. Four events map to subtypes, and any other event returns without queuing.
     */
    private static void reportDownloadEvent(AdEvent2 event, Map<AdnKey,String> extParams){
        String subType = "";
        if (AdEvent2.AD_EVENT_DOWNLOAD_BEGIN.equals(event)){
            subType = "addb";
        }else if(AdEvent2.AD_EVENT_DOWNLOAD_FW_PREFIX.equals(event)) {
            subType = "adfp";
        }else if(AdEvent2.AD_EVENT_DOWNLOAD_NATIVE_PREFIX.equals(event)){
            subType = "adnp";
        }else if(AdEvent2.AD_EVENT_DOWNLOAD.equals(event)){
            subType = "addw";
        }else{
            return;
        }
        // Keys absent from the map are stored as null values, and tunnel is always 0.
        Map<String, Object> data = new HashMap<>();
        data.put("apk", extParams.get(AdnKey.KEY_DOWNLOAD_APK_NAME));
        data.put("serverId", extParams.get(AdnKey.KEY_DOWNLOAD_SERVER_ID));
        data.put("action", extParams.get(AdnKey.KEY_DOWNLOAD_ACTION));
        data.put("dw", extParams.get(AdnKey.KEY_DOWNLOAD_TYPE));
        data.put("dUrl", extParams.get(AdnKey.KEY_DOWNLOAD_URL));
        data.put("startCode", extParams.get(AdnKey.KEY_DOWNLOAD_CODE));
        data.put("isInitFinished", extParams.get(AdnKey.KEY_DOWNLOAD_FW_INIT));
        data.put("dso", extParams.get(AdnKey.KEY_DOWNLOAD_START_OFFSET));
        data.put("tunnel", 0);
        PingbackSender.getInstance().addEvent(subType, data);
        // flush is called straight after each event is queued.
        PingbackSender.getInstance().flush();
    }


    /**
     * Sets b to the server time in whole seconds before hashing. The default qax keys include b,
     * so the signature covers it, for example 1234567 ms gives b=1234. ve then receives the
     * version and s the digest.
     */
    public static String signAdxUrl(String url, String adx) {
        try {
            url = setQueryParam(url, "b", "" + AdsUtils.currentServerTimeMillis() / 1000);
            Pair<String, String> pair = computeSignPair(url, adx, QAX_VERSION);
            url = setQueryParam(url, "ve", pair.first);
            url = setQueryParam(url, "s", pair.second);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Same steps as signAdxUrl, but with the cupid flavour, whose default keys a, b, c, d and r
     * also include b.
     */
    public static String signCupidUrl(String url, String cupid) {
        try {
            url = setQueryParam(url, "b", "" + AdsUtils.currentServerTimeMillis() / 1000);
            Pair<String, String> pair = computeSignPair(url, cupid, CUPID_VERSION);
            url = setQueryParam(url, "ve", pair.first);
            url = setQueryParam(url, "s", pair.second);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }


    /**
     * Every timestamp macro, [randnum] included, receives the same server time in ms. Device-ID
     * macros are filled only when the URL lacks the host marker, and the MAC macros stay unfilled
     * when no MAC is available. Example: for MAC "aa:bb", __MAC__ becomes the MD5 of "AABB" and
     * __MAC1__ the MD5 of "AA:BB". Any exception returns the original URL with no macros filled.
     */
    public static String updateThirdPartyUrl(String url) {
        try {
            String ts = String.valueOf(AdsUtils.currentServerTimeMillis());
            String tsUrl = url.replace("__timeStamp__", ts).replace("[timestamp]", ts).replace("__TS__", ts)
                    .replace("[randnum]", ts).replace("[M_timestamp]", ts);
            if (!url.contains("cupid.iqiyi")) {
                String mac = AdsUtils.getMacAddress();
                if (AdsUtils.isNotEmpty(AdsUtils.getMacAddress())) {
                   tsUrl = tsUrl.replace("__MAC__", AdsUtils.md5Hex(AdsUtils.joinList(Arrays.asList(mac.split(":")), "").toUpperCase()))
                            .replace("__MAC1__", AdsUtils.md5Hex(mac.toUpperCase()));
                }
                tsUrl = tsUrl.replace("__IMEI__", AdsUtils.getImeiMd5()).replace("__didmd5__", AdsUtils.md5Hex(AdsUtils.getImeiMd5()))
                        .replace("__ANDROIDID__", AdsUtils.md5Hex(AdsUtils.getAndroidId())).replace("__OAID__", AdsUtils.getOaid())
                        .replace("__OAID1__", AdsUtils.md5Hex(AdsUtils.getOaid()));
            }
            CupidLog.debug("updateThirdPartyTrackingUrl : "+tsUrl);
            return tsUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

}
