/*
 * Turns splash-screen ad outcomes into named pingback events sent through a PingbackSender, and
 * keeps a local AdDatabase table of splash creative download records. init must run first, because
 * the other methods use the cacheStore or eventReporter field it sets. Callers pass numeric
 * result, scene, type or event codes, and each reporting method maps them through if-else chains
 * to event names. Several methods send a funnel of events in a fixed order (reqInitLogin,
 * inletSummation, adResponseNotEmpty, hasPlayableAds, checkRealTotal) and return at the first
 * failure stage. Server state cached in LocalPrefs picks among the no-ad events, and the floating
 * icon and giant screen callbacks advance the item's click counter.
 */
package ads.pingback;

import android.content.ContentValues;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import constant.AdnKey;

import ads.tunnel.CupidLog;
import ads.tunnel.AdRequestConfig;
import ads.tunnel.AdsUtils;

import ads.creative.AdItem;

import ads.storage.LocalPrefs;
import ads.storage.AdDatabase;

import ad.tracking.PingbackSender;

/**
 * 开屏广告打点上报
 */
public class BootScreenPingback {

    // 磁盘空间不足只上报一次
    private static boolean notEnoughSpaceReported = false;

    /**
     * Null until init runs; insert, update and onCreativeNotFound dereference it, so calling them
     * first throws NullPointerException.
     */
    private AdDatabase cacheStore = null;
    /**
     * Null until init runs; every reporting method except reportErrorResult's first step goes
     * through this field.
     */
    private PingbackSender eventReporter = null;

    /**
     * Keeps the given database. The reporter is always the shared PingbackSender.getInstance(),
     * whatever tracker is passed.
     */
    public void init(AdDatabase db, PingbackSender tracker) {
        cacheStore = db;
        eventReporter = PingbackSender.getInstance();
    }

    public void insertBootScreenItems(String batchId, List<ContentValues> values) {
        // When LocalPrefs.isSameRequestId returns true for batchId, the whole batch is skipped, so
        // the stored rows stay as they are.
        if (LocalPrefs.getInstance().isSameRequestId(batchId)) {
            CupidLog.debug("insertBootScreenItems(): has record: " + batchId);
            return;
        }
        // 新批次：先清空旧数据，再插入
        cacheStore.clearBootScreenItems();
        cacheStore.clearBootScreenItems();
        // Each ContentValues becomes one row, in list order; an empty list leaves the table
        // cleared.
        for (ContentValues val : values) {
            cacheStore.insertBootScreenItem(val);
        }
    }

    public void updateCreativeRecord(String filePath, String creativeUrl, int creativeState) {
        // Forwards directly to the database with no check on creativeState. onCreativeNotFound
        // reads the stored downloadState back and acts on 0 to 4.
        cacheStore.updateBootScreenItem(filePath, creativeUrl, creativeState);
    }

    public void onCreativeNotFound(AdItem item, AdRequestConfig config) {
        // An empty URL, returned when the creative map or URL key is missing, ends the call with
        // no event.
        String creativeUrl = getBootScreenCreativeUrl2(item);
        if (!AdsUtils.isNotEmpty(creativeUrl)) {
            return;
        }

        // Looks up the download record by the same URL that getBootScreenCreativeUrl2 chose from
        // renderType.
        ContentValues cv = cacheStore.getBootScreenItem(creativeUrl);
        Integer creativeState = cv.getAsInteger("downloadState");
        CupidLog.debug("onCreativeNotFound(): startTime: " + item.getStartTime()
                + ", creativeUrl: " + creativeUrl + ", creativeState: " + creativeState);
        // creativeState is an Integer, so the null test must come first; comparing null with 0
        // would unbox it and throw. States above 4 or below 0 send nothing.
        if (creativeState == null || creativeState == 0) {
            eventReporter.sendEvent("notDownloadYet", item, config, null);
        } else if (1 == creativeState) {
            eventReporter.sendEvent("creativeDeleted", item, config, null);
        } else if (2 == creativeState) {
            eventReporter.sendEvent("netNotAllowed", item, config, null);
        } else if (3 == creativeState) {
            eventReporter.sendEvent("downloadFailed", item, config, null);
        } else if (4 == creativeState) {
            // State 4 reuses the notDownloadYet event name and is told apart from state 0 only by
            // downLoadStart=true.
            Map<String, String> customValue = new HashMap<>();
            customValue.put("downLoadStart", "true");
            eventReporter.sendEvent("notDownloadYet", item, config, customValue);
        }
    }

    public void onWithNoAd(AdRequestConfig config, String errMsg) {
        // The event is chosen by the server state cached in LocalPrefs, not by errMsg.
        int serverState = LocalPrefs.getInstance().getServerState();
        CupidLog.debug("onWithNoAd(): serverState: " + serverState);
        Map<String, String> customInfo = new HashMap<>();
        try {
            // URL-encodes as UTF-8, so "a b" becomes "a+b". If encoding throws (URLEncoder throws
            // NullPointerException for null), the exception is logged and the unencoded value is
            // still put into the map.
            errMsg = URLEncoder.encode(errMsg, "UTF-8");
        } catch (Exception e) {
            CupidLog.errorWithException("onWithNoAd():", e);
        }
        customInfo.put("errorMessage", errMsg);
        // States 39 and the default carry errorMessage. State 47 sends reqTeens with no custom
        // info, so the message is dropped.
        if (serverState == 39) {
            eventReporter.sendEvent("outOfValidPeriod", null, config, customInfo);
        } else if (serverState == 47) {
            eventReporter.sendEvent("reqTeens", null, config, null);
        } else {
            eventReporter.sendEvent("noValidAdInfo", null, config, customInfo);
        }
    }

    public void onWithNoAdServerData(AdRequestConfig config) {
        // Reached from reportType1Result on resultCode 0 and from reportErrorResult on adType -2.
        // Any server state other than 33 or 34 gives debugInfoDeleted.
        int serverState = LocalPrefs.getInstance().getServerState();
        CupidLog.debug("onWithNoAdServerData(): serverState: " + serverState);
        if (serverState == 33) {
            eventReporter.sendEvent("adMixerTimeout", null, config, null);
        } else if (serverState == 34) {
            eventReporter.sendEvent("adMixerError", null, config, null);
        } else {
            eventReporter.sendEvent("debugInfoDeleted", null, config, null);
        }
    }

    public void onFloatingIconCreativeStatus(AdItem item, int eventCode,
                                             AdRequestConfig config, Map<String, Object> extraInfo) {
        // extraInfo is only logged and adds nothing to the event.
        CupidLog.debug("onFloatingIconCreativeStatus(): " + extraInfo);
        // Read before any increment, so pc carries the count before this event: a count of 2 sends
        // "pc:2;" and leaves the item at 3.
        int position = item.getClickCount();
        Map<String, String> customInfo = new HashMap<>();
        customInfo.put("customInfo", "pc:" + position + ";");

        // Only codes 11, 12, 13, 14, 16, 17 and 18 send an event and bump the count; any other
        // code, 15 included, leaves both untouched.
        if (16 == eventCode) {
            item.incrementClickCount();
            eventReporter.sendEvent("fiim", item, config, customInfo);
        } else if (13 == eventCode) {
            item.incrementClickCount();
            eventReporter.sendEvent("fice", item, config, customInfo);
        } else if (14 == eventCode) {
            item.incrementClickCount();
            eventReporter.sendEvent("fict", item, config, customInfo);
        } else if (18 == eventCode) {
            item.incrementClickCount();
            eventReporter.sendEvent("figsc", item, config, customInfo);
        } else if (12 == eventCode) {
            item.incrementClickCount();
            eventReporter.sendEvent("fipi", item, config, customInfo);
        } else if (17 == eventCode) {
            item.incrementClickCount();
            eventReporter.sendEvent("firc", item, config, customInfo);
        } else if (11 == eventCode) {
            item.incrementClickCount();
            eventReporter.sendEvent("fipr", item, config, customInfo);
        }
    }

    /**
     * 开屏巨屏物料状态回调
     *
     * @param eventCode 打点事件类型
     * @param customExt 附加参数
     */
    public void onGiantScreenCreativeStatus(AdItem item, int eventCode, AdRequestConfig config,
                                            Map<String, Object> customExt) {
        CupidLog.debug("onGiantScreenCreativeStatus(): " + customExt);
        // The pc prefix is always built, but it reaches customInfo only when customExt is
        // non-empty or the code is -1, 22 or 23.
        int position = item.getClickCount();
        Map<String, String> customInfo = new HashMap<>();
        StringBuilder builder = new StringBuilder();
        builder.append("pc:").append(position).append(";");
        if (null != customExt && !customExt.isEmpty()) {

            // Fields are appended in a fixed order (ccf, isc, pat, the unprefixed stay time, dsc),
            // whatever the map's iteration order. For example, position 0 with cache creative true
            // and page position 2 gives "pc:0;ccf:true;pat:2;".
            if (customExt.containsKey(AdnKey.KEY_CACHE_CREATIVE.getKey())) {
                builder.append("ccf:")
                        .append(customExt.get(AdnKey.KEY_CACHE_CREATIVE.getKey()))
                        .append(";");
            }

            if (customExt.containsKey(AdnKey.KEY_DELAY_IMPRESSION.getKey())) {
                builder.append("isc:")
                        .append(customExt.get(AdnKey.KEY_DELAY_IMPRESSION.getKey()))
                        .append(";");
            }

            if (customExt.containsKey(AdnKey.KEY_PAGE_POSITION.getKey())) {
                builder.append("pat:")
                        .append(customExt.get(AdnKey.KEY_PAGE_POSITION.getKey()))
                        .append(";");
            }

            if (customExt.containsKey(AdnKey.KEY_STAY_TIME.getKey())) {
                // stayTime 直接拼接，不加前缀
                builder.append(customExt.get(AdnKey.KEY_STAY_TIME.getKey()))
                        .append(";");
            }

            if (customExt.containsKey(AdnKey.KEY_DESTROY_CASE.getKey())) {
                builder.append("dsc:")
                        .append(customExt.get(AdnKey.KEY_DESTROY_CASE.getKey()))
                        .append(";");
            }
            // Only set inside this branch. With null or empty customExt, the counted events below
            // send an empty customInfo map with no pc field.
            customInfo.put("customInfo", builder.toString());
        }

        // Codes 11 to 16, 19 and 20 bump the click count after the pc value was captured; other
        // codes than these and the gsns ones send nothing.
        if (16 == eventCode) {
            item.incrementClickCount();
            eventReporter.sendEvent("gsim", item, config, customInfo);
        } else if (13 == eventCode) {
            item.incrementClickCount();
            eventReporter.sendEvent("gsce", item, config, customInfo);
        } else if (14 == eventCode) {
            item.incrementClickCount();
            eventReporter.sendEvent("gsct", item, config, customInfo);
        } else if (11 == eventCode) {
            item.incrementClickCount();
            eventReporter.sendEvent("gspr", item, config, customInfo);
        } else if (12 == eventCode) {
            item.incrementClickCount();
            eventReporter.sendEvent("gspi", item, config, customInfo);
        } else if (15 == eventCode) {
            item.incrementClickCount();
            eventReporter.sendEvent("gspl", item, config, customInfo);
        } else if (19 == eventCode) {
            item.incrementClickCount();
            eventReporter.sendEvent("gsde", item, config, customInfo);
        } else if (20 == eventCode) {
            item.incrementClickCount();
            eventReporter.sendEvent("gsuu", item, config, customInfo);
        } else if (-1 == eventCode) {
            // The gsns codes -1, 22 and 23 differ only in gnsr 0, 1 or 2, leave the click count
            // unchanged, and always set customInfo. For example, count 1, no extension and code 22
            // give "pc:1;gnsr:1;".
            builder.append("gnsr:0;");
            customInfo.put("customInfo", builder.toString());
            eventReporter.sendEvent("gsns", item, config, customInfo);
        } else if (22 == eventCode) {
            builder.append("gnsr:1;");
            customInfo.put("customInfo", builder.toString());
            eventReporter.sendEvent("gsns", item, config, customInfo);
        } else if (23 == eventCode) {
            builder.append("gnsr:2;");
            customInfo.put("customInfo", builder.toString());
            eventReporter.sendEvent("gsns", item, config, customInfo);
        }

    }

    /**
     * 按广告类型上报开屏结果打点
     *
     * @param resultId   结果标识
     * @param scene      场景
     * @param adType     广告类型
     * @param config     请求配置
     * @param customInfo 附加信息
     */
    public void reportBsfPingback(int resultId, int scene, int adType, AdRequestConfig config,
                                  Map<String, String> customInfo) {
        CupidLog.debug("generateBsfPingback(): resultId: " + resultId + ", scene: " + scene + ", adType: " + adType);

        // Every adType except 3 sends the visit result before its type-specific events. adType
        // values other than 1, 2 and 3 get only that visit result.
        if (adType != 3) {
            eventReporter.sendResult(resultId, "visit", config);
        }

        // 根据不同类型打不同的打点
        if (adType == 1) {
            // scene is passed on as the helper's resultCode parameter; resultId is used only for
            // the visit result.
            reportType1Result(scene, config, customInfo);
        } else if (adType == 2) {
            reportType2Result(scene, config, customInfo);
        } else if (adType == 3) {
            reportType3Result(scene, config, customInfo);
        }
    }

    /**
     * 返回类型3的打点
     *
     * @param resultCode
     * @param config
     * @param customInfo
     */

    private void reportType3Result(int resultCode, AdRequestConfig config, Map<String, String> customInfo) {
        // Any code other than 3 or 2, including 0, falls to fiha.
        if (resultCode == 3) {
            eventReporter.sendEvent("fihe", null, config, customInfo);
        } else if (resultCode == 2) {
            eventReporter.sendEvent("fihn", null, config, customInfo);
        } else {
            eventReporter.sendEvent("fiha", null, config, customInfo);
        }
    }

    /**
     * 返回类型2的打点
     *
     * @param resultCode
     * @param config
     * @param customInfo
     */

    private void reportType2Result(int resultCode, AdRequestConfig config, Map<String, String> customInfo) {
        // 固定打点
        eventReporter.sendEvent("gsis", null, config, customInfo);
        // gsis is always sent first. Codes 17 and 18 stop after one more event; every other code
        // sends gsms plus one refinement, so resultCode 25 yields gsis, gsms, gshae.
        if (resultCode == 17) {
            eventReporter.sendEvent("gsme", null, config, customInfo);
        } else if (resultCode == 18) {
            eventReporter.sendEvent("gsmt", null, config, customInfo);
        } else {
            eventReporter.sendEvent("gsms", null, config, customInfo);
            // 打细化打点
            if (resultCode == 3) {
                eventReporter.sendEvent("gshe", null, config, customInfo);
            } else if (resultCode == 25) {
                eventReporter.sendEvent("gshae", null, config, customInfo);
            } else if (resultCode == 2) {
                eventReporter.sendEvent("gshn", null, config, customInfo);
            } else if (resultCode == 1) {
                eventReporter.sendEvent("gspe", null, config, customInfo);
            } else {
                eventReporter.sendEvent("gsha", null, config, customInfo);
            }
        }
    }

    /**
     * 返回类型1的打点
     *
     * @param resultCode
     * @param config
     * @param customInfo
     */
    private void reportType1Result(int resultCode, AdRequestConfig config, Map<String, String> customInfo) {
        // Funnel order matters: each stage event goes out before the codes that fail at that stage
        // return. For example, resultCode 13 sends reqInitLogin, inletSummation,
        // adResponseNotEmpty, hasPlayableAds, checkRealTotal, checkRealTimeout.
        eventReporter.sendEvent("reqInitLogin", null, config, customInfo);
        eventReporter.sendEvent("inletSummation", null, config, customInfo);
        if (resultCode == 0) {
            // Code 0 means no server data; the final event comes from LocalPrefs server state, not
            // from resultCode.
            onWithNoAdServerData(config);
            return;
        }

        eventReporter.sendEvent("adResponseNotEmpty", null, config, customInfo);
        if (resultCode == 2) {
            // Passes an empty message, so errorMessage is sent empty unless server state is 47,
            // which sends none.
            onWithNoAd(config, "");
            return;
        }

        if (resultCode == 1) {
            eventReporter.sendEvent("responseError", null, config, customInfo);
            return;
        }

        if (resultCode == 3) {
            eventReporter.sendEvent("hasEmptyTrackings", null, config, customInfo);
            return;
        }

        if (resultCode == 23) {
            eventReporter.sendEvent("orderCancelSense", null, config, customInfo);
            return;
        }

        if (resultCode == 22) {
            eventReporter.sendEvent("notInTime", null, config, customInfo);
            return;
        }

		/*广告返回有效*/
        eventReporter.sendEvent("hasPlayableAds", null, config, customInfo);

        // Code 9 stops after hasPlayableAds with a request timeout, before the real-check stage.
        if (resultCode == 9) {
            eventReporter.sendEvent("checkReqTimeout", null, config, customInfo);
            return;
        }

        // Only 12 to 16, 21 and 25 reach the real-check stage; any other code, such as 5, ends
        // after hasPlayableAds. Codes 16 and 21 fall through to checkRealSuccess.
        boolean isMrmAdn = (12 <= resultCode) && (16 >= resultCode);
        isMrmAdn |= (resultCode == 21);
        isMrmAdn |= (resultCode == 25);
        if (!isMrmAdn) {
            return;
        }
        eventReporter.sendEvent("checkRealTotal", null, config, customInfo);
        if (resultCode == 12) {
            eventReporter.sendEvent("checkRealError", null, config, customInfo);
        } else if (resultCode == 13) {
            eventReporter.sendEvent("checkRealTimeout", null, config, customInfo);
        } else if (resultCode == 14) {
            eventReporter.sendEvent("notReal", null, config, customInfo);
        } else if (resultCode == 15) {
            eventReporter.sendEvent("realParseError", null, config, customInfo);
        } else if (resultCode == 25) {
            eventReporter.sendEvent("realAdnError", null, config, customInfo);
        } else {
            eventReporter.sendEvent("checkRealSuccess", null, config, customInfo);
        }
    }

    /**
     * 按结果码上报开屏请求过程打点
     *
     * @param resultCode
     * @param adType
     * @param config
     * @param customInfo
     */
    public void reportErrorResult(int resultCode, int adType, AdRequestConfig config, Map<String, String> customInfo) {

        // Works like reportType1Result but keys on adType codes, mostly negative, and sets state
        // 20 on the shared sender before any event. adType -1, -4 through -12 and -30 return
        // before inletSummation, so they never send the visit result.
        PingbackSender.getInstance().setState(20);

        eventReporter.sendEvent("reqInitLogin", null, config, customInfo);

        if (adType == -1) {// 青少年模式
            eventReporter.sendEvent("teens", null, config, customInfo);
            return;
        }
        if (adType == -4 || adType == -10 || adType == -12) {
            eventReporter.sendEvent("hotStartBannedByConfig", null, config, customInfo);
            return;
        }
        // 热启动相关打点
        if (adType == -5) {
            eventReporter.sendEvent("hotStartIsNotOpen", null, config, customInfo);
            return;
        } else if (adType == -6) {
            eventReporter.sendEvent("hotStartWithoutColdStart", null, config, customInfo);
            return;
        } else if (adType == -7) {
            eventReporter.sendEvent("hotStartAppStartIntervalNotFit", null, config, customInfo);
            return;
        } else if (adType == -8) {
            eventReporter.sendEvent("hotStartImpressionIntervalNotFit", null, config, customInfo);
            return;
        } else if (adType == -9) {
            eventReporter.sendEvent("hotStartOutMaxImpressions", null, config, customInfo);
            return;
        } else if (adType == -11) {
            eventReporter.sendEvent("hotStartIntervalNotFit", null, config, customInfo);
            return;
        } else if (adType == -30) {
            eventReporter.sendEvent("pushNotOpen", null, config, customInfo);
            return;
        }
        eventReporter.sendEvent("inletSummation", null, config, customInfo);
        // The visit result goes out only after the configuration and hot-start exits have been
        // passed.
        eventReporter.sendResult(resultCode, "visit", config);
        // -2 means no server data; as in reportType1Result, LocalPrefs server state picks the
        // final event.
        if (adType == -2) {
            onWithNoAdServerData(config);
            return;
        }

        eventReporter.sendEvent("adResponseNotEmpty", null, config, customInfo);
        if (adType == -3) {
            eventReporter.sendEvent("responseError", null, config, customInfo);
            return;
        } else if (adType == -13) {
            eventReporter.sendEvent("noValidAdInfo", null, config, customInfo);
            return;
        } else if (adType == -14) {
            eventReporter.sendEvent("orderCancelSense", null, config, customInfo);
            return;
        } else if (adType == -15) {
            eventReporter.sendEvent("notInTime", null, config, customInfo);
            return;
        } else if (adType == -25) {
            eventReporter.sendEvent("adnExpired", null, config, customInfo);
            return;
        } else if (adType == -26) {
            eventReporter.sendEvent("adnImpression", null, config, customInfo);
            return;
        } else if (adType == -16) {
            eventReporter.sendEvent("hasEmptyTrackings", null, config, customInfo);
            return;
        }
		/*广告返回有效*/
        eventReporter.sendEvent("hasPlayableAds", null, config, customInfo);

        // adType 0 counts as playable and skips the real-check stage entirely.
        if (adType == 0) {
            return;
        }

        // -29, -27 and -17 end before checkRealTotal, while -28, -18 and -23 send similar events
        // after it. For example, -20 sends reqInitLogin, inletSummation, visit,
        // adResponseNotEmpty, hasPlayableAds, checkRealTotal, checkRealTimeout.
        if (adType == -29) {
            eventReporter.sendEvent("checkReqTimeout", null, config, customInfo);
            return;
        }
        // ADN未初始化状态
        else if (adType == -27) {
            eventReporter.sendEvent("adnNotInit", null, config, customInfo);
            return;
        }
        else if (adType == -17) {
            eventReporter.sendEvent("realAdnError", null, config, customInfo);
            return;
        }

        eventReporter.sendEvent("checkRealTotal", null, config, customInfo);
        // adType values that match none of these branches, such as 5, send checkRealTotal and
        // nothing more.
        if (adType == 1) {
            eventReporter.sendEvent("checkRealSuccess", null, config, customInfo);
        } else if (adType == -19) {
            eventReporter.sendEvent("checkRealError", null, config, customInfo);
        } else if (adType == -20) {
            eventReporter.sendEvent("checkRealTimeout", null, config, customInfo);
        } else if (adType == -21) {
            eventReporter.sendEvent("realParseError", null, config, customInfo);
        } else if (adType == -22) {
            eventReporter.sendEvent("notReal", null, config, customInfo);
        } else if (adType == -28) {
            eventReporter.sendEvent("adnNotInit", null, config, customInfo);
        } else if (adType == -18 || adType == -23) {
            eventReporter.sendEvent("realAdnError", null, config, customInfo);
        }

    }

    public void reportSplashCostTime(AdRequestConfig config, Map<String, String> customInfo) {
        // customInfo is passed as given; unlike reportEvent, null is not replaced.
        eventReporter.sendEvent("splashCostTime", null, config, customInfo);
    }

    public void reportEvent(int eventCode, AdRequestConfig config, Map<String, String> customInfo) {
    	// Replacing null lets codes 37, 11 and 9 read from or write into the map without a null
    	// check; codes that match no branch send nothing.
    	if(customInfo == null){
    		customInfo = new HashMap<>();
    	}
        if (32 == eventCode) {
            eventReporter.sendEvent("inletSummation", null, config, customInfo);
        } else if (36 == eventCode) {
            eventReporter.sendEvent("adResponseNotEmpty", null, config, customInfo);
        } else if (37 == eventCode) {
            // Adds the server state as mrs. When the caller passed a map, that map itself is
            // changed.
            customInfo.put("mrs", "" + LocalPrefs.getInstance().getServerState());
            eventReporter.sendEvent("hasPlayableAds", null, config, customInfo);
        } else if (38 == eventCode) {
            eventReporter.sendEvent("hasEmptyTrackings", null, config, customInfo);
        } else if (12 == eventCode) {
            eventReporter.sendEvent("adShowSuccess", null, config, customInfo);
        } else if (31 == eventCode) {
            eventReporter.sendEvent("reqInitLogin", null, config, customInfo);
        } else if (1 == eventCode) {  // 首次打开
            eventReporter.sendEvent("guideForFirstStart", null, config, customInfo);
        } else if (14 == eventCode) {
            eventReporter.sendEvent("adSwitchClose", null, config, customInfo);
        } else if (3 == eventCode) {
            eventReporter.sendEvent("startFromPush", null, config, customInfo);
        } else if (4 == eventCode) { // 合作渠道拉起
            eventReporter.sendEvent("pulledUpByCooperationChannel", null, config, customInfo);
        } else if (40 == eventCode) { // 返回数据错误
            eventReporter.sendEvent("responseError", null, config, customInfo);
        } else if (2 == eventCode) { //第三方来源唤醒
            eventReporter.sendEvent("pulledByThird", null, config, customInfo);
        } else if (5 == eventCode && !notEnoughSpaceReported) {
            //磁盘空间不足
            eventReporter.sendEvent("notEnoughSpace", null, config, customInfo);
            // The flag is static, so it holds across instances for the life of the process. A
            // later code 5 fails the branch test and matches no other branch, so nothing is sent.
            notEnoughSpaceReported = true;
        }

        /*+++++++++++++++校验请求过程*/
        else if (6 == eventCode) {
            eventReporter.sendEvent("checkReqTotal", null, config, customInfo);
        } else if (11 == eventCode) {
            // Only a checkFirstFrom of exactly "2" picks the ByPush variant; absent or other
            // values give the plain event. Code 9 below uses the same split.
            String checkFirstFrom = customInfo.get("checkFirstFrom");
            if (checkFirstFrom != null && checkFirstFrom.equals("2")) {
                eventReporter.sendEvent("checkReqSuccessByPush", null, config, customInfo);
            } else {
                eventReporter.sendEvent("checkReqSuccess", null, config, customInfo);
            }
        } else if (8 == eventCode) {
            eventReporter.sendEvent("checkReqTimeout", null, config, customInfo);
        } else if (7 == eventCode) {
            eventReporter.sendEvent("checkReqError", null, config, customInfo);
        } else if (9 == eventCode) {
            String checkFirstFrom = customInfo.get("checkFirstFrom");
            if (checkFirstFrom != null && checkFirstFrom.equals("2")) {
                eventReporter.sendEvent("notFirstShowingByPush", null, config, customInfo);
            } else {
                eventReporter.sendEvent("notFirstShowing", null, config, customInfo);
            }
        }

        /*+++++++++++++++校验数据过程*/
        else if (10 == eventCode) {
            // Several codes from here on send the same event names as reportErrorResult's adType
            // branches; for example, 13 and -11 both send hotStartIntervalNotFit.
            eventReporter.sendEvent("creativeError", null, config, customInfo);
        } else if (13 == eventCode) {
            eventReporter.sendEvent("hotStartIntervalNotFit", null, config, customInfo);
        } else if (48 == eventCode) {
            eventReporter.sendEvent("hotStartAppStartIntervalNotFit", null, config, customInfo);
        } else if (42 == eventCode) {
            eventReporter.sendEvent("hotStartIsNotOpen", null, config, customInfo);
        } else if (41 == eventCode) {
            eventReporter.sendEvent("hotStartWithoutColdStart", null, config, customInfo);
        } else if (45 == eventCode) {
            eventReporter.sendEvent("hotStartBannedByConfig", null, config, customInfo);
        } else if (43 == eventCode) {
            eventReporter.sendEvent("hotStartImpressionIntervalNotFit", null, config, customInfo);
        } else if (44 == eventCode) {
            eventReporter.sendEvent("hotStartOutMaxImpressions", null, config, customInfo);
        }

        else if (50 == eventCode) {
            // Codes 50, 49, 46, 51 and 52 send the same terminal events that reportErrorResult
            // sends for -14, -15, -1, -30 and -17.
            eventReporter.sendEvent("orderCancelSense", null, config, customInfo);
        } else if (49 == eventCode) {
            eventReporter.sendEvent("notInTime", null, config, customInfo);
        } else if (46 == eventCode) { // 青少年模式
            eventReporter.sendEvent("teens", null, config, customInfo);
        } else if (51 == eventCode) {
            eventReporter.sendEvent("pushNotOpen", null, config, customInfo);
        } else if (52 == eventCode) {
            eventReporter.sendEvent("realAdnError", null, config, customInfo);
        }
    }

    /**
     * 获取开屏创意URL地址
     *
     * @param item 广告对象
     * @return 创意URL，取不到时返回空串
     */
    private String getBootScreenCreativeUrl2(AdItem item) {
        // Stays empty for a null or empty creative map, a missing URL key, or any exception.
        String result = "";
        Map<String, Object> creativeObject = item.getCreativeObject();
        if (creativeObject != null && !creativeObject.isEmpty()) {
            try {
                // String.valueOf on a missing key gives "null", so a missing renderType is not
                // "image" and selects dynamicUrl.
                String renderType = String.valueOf(creativeObject.get("renderType"));
                if (renderType.equals("image")) {
                    result = creativeObject.get("portraitUrl") != null ? String.valueOf(creativeObject.get("portraitUrl")) : "";
                } else {
                    result = creativeObject.get("dynamicUrl") != null ? String.valueOf(creativeObject.get("dynamicUrl")) : "";
                }
            } catch (Exception e) {
                // After an exception, result keeps whatever it held, which is still the empty
                // string unless the assignment itself completed.
                CupidLog.errorWithException("getBootScreenCreativeUrl(): ", e);
            }
        }
        return result;
    }
}
