/*
 * Prepares each outgoing pingback before it is sent by choosing its HTTP method, batching delay,
 * retry and guarantee flags, compression, storage preference and extra parameters. These choices
 * come from its URL and its "t", "ct", "bstp" and "rpage" parameters. The constructor reads switch
 * values through LorleLio's switch reader into static fields, so all instances share them and the
 * most recently built instance's values win. intercept runs a fixed sequence: act and mbd-act URLs
 * get delay and retry rules, qos URLs get batching and sampling, and then storage, mmkv, click,
 * downloader, oaid and debug checks apply to every pingback. It returns false only for a null
 * pingback, a disabled mbd-act pingback or a qos pingback rejected by sampling.
 */
package pingback.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.velreren.baselib.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sender.PingbackSender;
import checker.PingbackChecker;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.ui.PingbackPopHelper;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;

import app.lorlelio.LorleLio;

import network2.NetworkTypeUtils;

import app.params.ContextHolder;

import logging.Logger2;

import interceptor.PingbackInterceptor;

public class BaselineInterceptor implements PingbackInterceptor {
    private static boolean sQiyiHomeNoDelay;
    /**
     * Starts true and stays true after construction for any switch value other than "0", null
     * included.
     */
    private static boolean sAllT22NoDelay = true;
    private static String sUseMmkvStrategy;
    /**
     * Written only in debug builds, and intercept keeps re-reading it until initialization is
     * seen.
     */
    private static boolean sPingbackInitialized;

    private static String sQosCloudStrategy;
    private static String sActCloudStrategy;
    private static String sClosePrefStorageThenSendStrategy;
    private static String sOaidAllStrategy;
    /**
     * Null when the switch is empty, which turns off the per-t oaid rule.
     */
    private static List<String> sOaidTStrategy;
    private static String sCloseSpecialRpagePrefStorage;
    /**
     * Null when the switch is empty, in which case every qos pingback may batch and every one
     * passes sampling.
     */
    private static List<Map<String, String>> sQosBatchStrategyMap;//key:qos t,ct value:delay
    private static List<Map<String, String>> sQosRateStrategyMap;//key:qos t,ct value:possible,base

    /**
     * Expected t values for each URL family, read only by checkTAndUrlMatch; "11" is valid for
     * both qos and evt URLs.
     */
    private static List<String> sQosTValues = new ArrayList<>();
    private static List<String> sBTValues = new ArrayList<>();
    private static List<String> sEvtTValues = new ArrayList<>();
    private static List<String> sActTValues = new ArrayList<>();

    /**
     * Null until the first isQiyiIdEligible call computes and caches the result.
     */
    private Boolean qiyiIdEligible;

    static {
        sQosTValues.addAll(Arrays.asList("0", "9", "10", "11"));
        sBTValues.addAll(Arrays.asList("1", "2", "3", "5", "8", "12", "13", "14", "15", "47", "48", "49", "56"));
        sEvtTValues.addAll(Arrays.asList("11", "35", "37", "39", "40", "41", "42", "44", "45", "46", "50", "51", "52", "53", "54", "55", "57", "58", "59"));
        sActTValues.addAll(Arrays.asList("20", "21", "22", "23", "30", "36"));
    }

    public BaselineInterceptor() {
        // Every construction rereads all switches and overwrites the shared static fields.
        sQosCloudStrategy = LorleLio.getSwitchReader().getValue("qos_cloud_strategy");
        sQosBatchStrategyMap = parseBatchStrategy(LorleLio.getSwitchReader().getValue("qos_batch_strategy"));
        sQosRateStrategyMap = parseRateStrategy(LorleLio.getSwitchReader().getValue("qos_rate_strategy"));
        sActCloudStrategy = LorleLio.getSwitchReader().getValue("act_cloud_strategy");
        sClosePrefStorageThenSendStrategy = LorleLio.getSwitchReader().getValue("close_pref_storage_then_send_strategy");
        sOaidAllStrategy = LorleLio.getSwitchReader().getValue("oaid_all_strategy");
        sOaidTStrategy = splitTypes(LorleLio.getSwitchReader().getValue("oaid_t_strategy"));
        sCloseSpecialRpagePrefStorage = LorleLio.getSwitchReader().getValue("close_special_rpage_pref_storage");
        // Only the exact value "1" turns the qy_home no-delay behaviour on.
        sQiyiHomeNoDelay = "1".equals(LorleLio.getSwitchReader().getValue("qy_home_t22_no_delay"));
        sAllT22NoDelay = !"0".equals(LorleLio.getSwitchReader().getValue("all_t22_no_delay"));
        sUseMmkvStrategy = LorleLio.getSwitchReader().getValue("pb_use_mmkv");

        if (DebugLog.isDebug()) {
            Boolean qiRno = sQiyiHomeNoDelay;
            Boolean allNo = sAllT22NoDelay;
            DebugLog.i("PingbackManager.Interceptor", "BaselineInterceptor#qos_cloud_strategy:", sQosCloudStrategy, " sQosBatchStrategyMap:", sQosBatchStrategyMap,
                    " sQosRateStrategyMap:", sQosRateStrategyMap, " sActCloudStrategy:", sActCloudStrategy, " sAddOaidParamForAll:", sOaidAllStrategy,
                    " sAddOaidParamForT:", sOaidTStrategy, " sCloseSpecialRpagePrefStorage:", sCloseSpecialRpagePrefStorage, " sQiyiHomeNoDelay:", qiRno,
                    " sAllT22NoDelay:", allNo, " sUseMmkvStrategy:", sUseMmkvStrategy);
        }

        // Captures the initialization state once here; intercept polls it again while it is still
        // false.
        if (DebugLog.isDebug()) {
            sPingbackInitialized = PingbackManager.isInitialized();
        }
    }

    private static boolean isActCloudEnabled() {
        return !"0".equals(sActCloudStrategy);
    }

    /**
     * The first rule whose t equals the pingback's non-empty t, and whose ct equals its ct (or
     * both ct are empty), decides the result: batching is allowed only if that rule's delay is
     * "1". With no strategy or no match the answer is true. Example: rule "9|x|0" and a pingback
     * with t=9, ct=x gives false, so intercept leaves its delay at 0.
     */
    private static boolean canQosBatch(Pingback pingback) {
        if (sQosBatchStrategyMap == null) {
            return true;
        }
        Map<String, String> params = pingback.getParams();
        String t = params.get("t");
        String ct = params.get("ct");
        for (Map<String, String> strategy : sQosBatchStrategyMap) {
            String configT = strategy.get("t");
            String configCt = strategy.get("ct");
            String delay = strategy.get("delay");
            // A pingback with an empty t never matches any rule.
            if (TextUtils.isEmpty(t) || !t.equals(configT)) {
                continue;
            }
            if ((TextUtils.isEmpty(ct) || !(ct.equals(configCt)))
                    && !(TextUtils.isEmpty(ct) && TextUtils.isEmpty(configCt))) {
                continue;
            }
            return "1".equals(delay);
        }
        return true;
    }

    private static boolean isQosCloudEnabled() {
        return !"0".equals(sQosCloudStrategy);
    }

    /**
     * Uses the same t and ct matching as canQosBatch, and only the first matching rule is sampled.
     * Later rules are ignored, and with no match or no strategy the pingback is allowed.
     */
    private static boolean isQosRateAllowed(Pingback pingback) {
        if (sQosRateStrategyMap == null) {
            return true;
        }
        Map<String, String> params = pingback.getParams();
        String t = params.get("t");
        String ct = params.get("ct");
        for (Map<String, String> strategy : sQosRateStrategyMap) {
            String configT = strategy.get("t");
            String configCt = strategy.get("ct");
            String possibleStr = strategy.get("possible");
            String baseStr = strategy.get("base");
            // Values arrive as strings because parseRateStrategy stored them in a string map.
            int possible = NumberUtils.parseInt(possibleStr, 0);
            int base = NumberUtils.parseInt(baseStr, 0);

            if (TextUtils.isEmpty(t) || !t.equals(configT)) {
                continue;
            }
            if ((!TextUtils.isEmpty(ct) && ct.equals(configCt))
                    || (TextUtils.isEmpty(ct) && TextUtils.isEmpty(configCt))) {
                // possible equal to base would also pass every match below, since Math.random() *
                // base stays below base. This case lets all of them through directly.
                if (base > 0 && possible == base) {
                    return true;
                }

                // With possible 1 and base 10, Math.random() * 10 falls below 1 about 10% of the time,
                // so roughly possible/base of the matching qos pingbacks are allowed. A 0,0 rule
                // rejects every match, because 0 < 0 never holds.
                if (Math.random() * base < possible) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Outside the debug logging, it only adds an oaid when none is present, so a caller-supplied
     * oaid is never overwritten.
     */
    private void addOaidParam(Pingback pingback) {
        if (DebugLog.isDebug()) {
            String t = pingback.getParams().get("t");
            boolean containsOaid = pingback.getParams().containsKey("oaid");
            if (("3".equals(t) || "13".equals(t))) {
                if (!containsOaid) {
                    DebugLog.e("PingbackManager.Interceptor", "BaselineInterceptor#NO_OAID:", pingback);
                }
            } else {
                if (containsOaid) {
                    DebugLog.i("PingbackManager.Interceptor", "BaselineInterceptor#HAS_OAID:", pingback);
                }
            }
        }

        // The all-pingbacks switch takes precedence, and the per-t list is consulted only when
        // that switch is not "1".
        if ("1".equals(sOaidAllStrategy)) {
            Map<String, String> params = pingback.getParams();
            if (!params.containsKey("oaid")) {
                String oaid = QyContext.getOAID(QyContext.getAppContext());
                params.put("oaid", oaid);

                if (DebugLog.isDebug()) {
                    DebugLog.i("PingbackManager.Interceptor", "BaselineInterceptor#add OAID for all:", pingback);
                }
            }
        } else if (sOaidTStrategy != null && sOaidTStrategy.size() > 0) {
            Map<String, String> params = pingback.getParams();
            String t = params.get("t");
            if (!TextUtils.isEmpty(t) && sOaidTStrategy.contains(t)) {
                if (!params.containsKey("oaid")) {
                    String oaid = QyContext.getOAID(QyContext.getAppContext());
                    params.put("oaid", oaid);
                    if (DebugLog.isDebug()) {
                        DebugLog.i("PingbackManager.Interceptor", "BaselineInterceptor#add OAID for T:", t, " ", pingback);
                    }
                }
            }
        }
    }

    /**
     * Runs only in debug builds of the baseline app. It compares the pingback's t with the list
     * expected for its URL family and reports a mismatch instead of changing the pingback.
     */
    private void checkTAndUrlMatch(Pingback pingback) {
        if (!DebugLog.isDebug() || !ApkInfoUtil.isGphoneBaseLine(QyContext.getAppContext())) {
            return;
        }
        Map<String, String> params = pingback.getParams();
        String t = params.get("t");
        if (TextUtils.isEmpty(t)) return;
        String url = pingback.getUrl();
        boolean error = false;
        // The order of these substring tests matters: "/b" is the broadest, so it is tried last,
        // and act URLs containing "v5" fall through to the later checks.
        if (url.contains("/act") && !url.contains("v5")) {
            if (!sActTValues.contains(t)) {
                error = true;
            }
        } else if (url.contains("/evt")) {
            if (!sEvtTValues.contains(t)) {
                error = true;
            }
        } else if (url.contains("/qos")) {
            if (!sQosTValues.contains(t)) {
                error = true;
            }
        } else if (url.contains("/b")) {
            if (!sBTValues.contains(t)) {
                error = true;
            }
        } else {
            DebugLog.w("PingbackManager.Interceptor", "checkTAndUrlMatch other, t=", t, " url=", url, " params=", params);
        }

        if (error) {
            DebugLog.e("PingbackManager.Interceptor", "checkTAndUrlMatch error, t=", t, " url=", url, " params=", params);
            // Reports the mismatch as a separate pingback whose name carries both the t value and
            // the URL.
            PingbackSender.send("pb_not_match_" + t + "_" + url, params);
        }
    }

    private static boolean isPrefStorageThenSendEnabled() {
        return "1".equals(sClosePrefStorageThenSendStrategy);
    }

    private boolean isClickPingback(Pingback pingback) {
        return "20".equals(pingback.getParams().get("t"));
    }

    /**
     * Matches "3" alone or as one token of a comma list. For example, "1,3" gives true while "13"
     * and "1,33" give false, because tokens are compared exactly.
     */
    private static boolean isGuaranteedBstp(String bstp) {
        if ("3".equals(bstp)) {
            return true;
        } else if (!TextUtils.isEmpty(bstp) && bstp.contains(",")) {
            String[] bstps = bstp.split(",");
            for (int i = 0; i < bstps.length; i++) {
                if ("3".equals(bstps[i])) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean isMbdActDisabled() {
        // The stored default is 1, so mbd-act pingbacks count as disabled unless the preference
        // holds another value.
        return SharedPreferencesFactory.get(ContextHolder.getContext(), "disable_mbd_act", 1) == 1;
    }

    /**
     * Excludes exactly the two paths isMbdActUrl accepts, so a URL is never both act and mbd-act.
     */
    private static boolean isActUrl(Pingback pingback) {
        String url = pingback.getUrl();
        return url.contains("/act") && !url.contains("/v5/alt/act")
                && !url.contains("/v5/mbd/act");
    }

    // Eligible when the qiyi id ends in 3, 5, 7 or 9; the result is cached per instance
    private boolean isQiyiIdEligible() {
        // An empty id is cached as false too, so a later change of id within the same instance is
        // not seen.
        if (qiyiIdEligible == null) {
            String qyid = QyContext.getQiyiId(QyContext.getAppContext());
            if (!TextUtils.isEmpty(qyid)) {
                qiyiIdEligible = qyid.endsWith("9") || qyid.endsWith("3")
                        || qyid.endsWith("5") || qyid.endsWith("7");
            } else {
                qiyiIdEligible = false;
            }
        }
        return qiyiIdEligible;
    }

    private static boolean isMbdActUrl(Pingback pingback) {
        String url = pingback.getUrl();
        return url.contains("/v5/alt/act") || url.contains("/v5/mbd/act");
    }

    /**
     * Debug-only override: when the merge preference is off for this kind of pingback, batching is
     * turned off and the delay is reset to 0. This can undo the delays intercept set earlier.
     */
    private void applyMergeSwitch(Pingback pingback, boolean isAct) {
        if (!DebugLog.isDebug()) {
            return;
        }

        if (isAct) {
            if (!SharedPreferencesFactory.get(ContextHolder.getContext(), "pingback_merge_act", false)) {
                pingback.disableBatch();
                pingback.setDelayTimeMillis(0);
            }
        } else {
            if (!SharedPreferencesFactory.get(ContextHolder.getContext(), "pingback_merge_other", true)) {
                pingback.disableBatch();
                pingback.setDelayTimeMillis(0);
            }
        }
    }

    private static boolean isUniversalDownloaderUrl(Pingback pingback) {
        String url = pingback.getUrl();
        return url.contains("/v5/mbd/universaldownloader");
    }

    /**
     * Splits on commas and drops empty entries, so "3,,13" gives [3, 13], while an empty value
     * gives null rather than an empty list.
     */
    private static List<String> splitTypes(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        List<String> typeList = new ArrayList<>();
        String[] berforeTypes = value.split(",");
        for (String type : berforeTypes) {
            if (!TextUtils.isEmpty(type)) {
                typeList.add(type);
            }
        }
        return typeList;
    }

    /**
     * Each ";"-separated rule must have exactly three "|" fields, t, ct and delay, and malformed
     * rules are skipped. Because String.split drops trailing empty strings, "9|x|" has two fields
     * and is skipped, while "9||1" keeps an empty ct.
     */
    private static List<Map<String, String>> parseBatchStrategy(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        List<Map<String, String>> rules = new ArrayList<>();
        String[] ruleArr = value.split(";");
        for (String rule : ruleArr) {
            String[] params = rule.split("\\|");
            if (params.length != 3) {
                continue;
            }
            String t = params[0];
            String ct = params[1];
            String delay = params[2];
            Map<String, String> map = new HashMap<>();
            map.put("t", t);
            map.put("ct", ct);
            map.put("delay", delay);
            rules.add(map);
        }
        return rules;
    }

    /**
     * Rules have the form t|ct|possible,base. For example, "9|abc|1,10" stores possible 1 and base
     * 10, while "9|abc|5,2" is skipped because possible exceeds base. Unparsable numbers become 0,
     * so a rule with text numbers ends up as 0,0.
     */
    private static List<Map<String, String>> parseRateStrategy(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        List<Map<String, String>> rules = new ArrayList<>();
        String[] ruleArr = value.split(";");
        for (String rule : ruleArr) {
            String[] params = rule.split("\\|");
            if (params.length != 3) {
                continue;
            }
            String t = params[0];
            String ct = params[1];
            String[] nums = params[2].split(",");
            if (nums.length != 2) {
                continue;
            }
            int possible = NumberUtils.parseInt(nums[0], 0);
            int base = NumberUtils.parseInt(nums[1], 0);
            if (possible > base) {
                continue;
            }

            Map<String, String> map = new HashMap<>();
            map.put("t", t);
            map.put("ct", ct);
            map.put("possible", "" + possible);
            map.put("base", "" + base);
            rules.add(map);
        }
        return rules;
    }

    /**
     * Only logs the parameters and never modifies the pingback; click pingbacks (t=20) also log
     * rpage, block and rseat.
     */
    private void applyParams(Pingback pingback, Map<String, String> paramsMap) {
        if (paramsMap == null || paramsMap.isEmpty()) {
            return;
        }

        if ("20".equals(paramsMap.get("t"))) {
            Logger2.log("PINGBACK", "CLICK",
                    paramsMap.get("rpage") + "|" + paramsMap.get("block") + "|" + paramsMap.get("rseat"));
            PingbackPopHelper.printPingback(pingback, paramsMap, true);
        } else {
            PingbackPopHelper.printPingback(pingback, paramsMap, false);
        }
    }

    /**
     * Later steps deliberately override earlier ones, for example the t=22 rules override the act
     * delays and the storage switch clears the t=22 preference, so reordering the blocks changes
     * the outcome.
     */
    @Override
    public boolean intercept(Pingback pingback) {
        if (pingback == null) {
            return false;
        }
        if (DebugLog.isDebug() && !sPingbackInitialized) {
            sPingbackInitialized = PingbackManager.isInitialized();
            if (!sPingbackInitialized) {
                DebugLog.e("PingbackManager.Interceptor", "BaselineInterceptor#NOT INIT PINGBACK:", pingback);
            }
        }
        // Checked before any other processing, so disabled mbd-act pingbacks get no parameters or
        // logging.
        if (pingback.getUrl().contains("/v5/mbd/act") && isMbdActDisabled()) {
            return false;
        }
        boolean isMbdAct = isMbdActUrl(pingback);
        boolean isAct = isActUrl(pingback);
        if (isMbdAct) {
            pingback.usePostMethod();
            // Adds these values only when default parameters are off, and addParamIfNotContains
            // keeps any values the caller already set.
            if(!pingback.isAddDefaultParams()) {
                pingback.addParamIfNotContains("iqid", QyContext.getIQID(ContextHolder.getContext()))
                    .addParamIfNotContains("biqid", QyContext.getBaseIQID(ContextHolder.getContext()))
                    .addParamIfNotContains("net_work", NetworkTypeUtils.getNetworkTypeCode(ContextHolder.getContext()));
            }
            pingback.setAddNetSecurityParams(true);
        }

        if (isMbdAct || isAct) {
            Map<String, String> params = pingback.getParams();
            String bstp = params.get("bstp");
            if (isGuaranteedBstp(bstp)) {
                pingback.setGuaranteed(true);
            } else if (!pingback.isGuarantee() && pingback.getRetryCount() <= 0) {
                pingback.setMaxRetry(3);
            }
            applyParams(pingback, params);
            applyParams(pingback, pingback.getQueryParams());
            if (isAct) {
                // Example: an act pingback with bstp "2" that is not guaranteed waits 2000 ms, and
                // one with no bstp waits 10000 ms.
                if (pingback.isGuarantee() && isActCloudEnabled()) {
                    pingback.setDelayTimeMillis(0);
                } else if (TextUtils.isEmpty(bstp) || "0".equals(bstp)) {
                    pingback.setDelayTimeMillis(10000);
                } else {
                    pingback.setDelayTimeMillis(2000);
                }

                pingback.setSupportCompress(true);
            } else {
                if (TextUtils.isEmpty(bstp) || "0".equals(bstp)) {
                    // Mbd-act pingbacks get a delay only when bstp is empty or "0" and the
                    // preference is 0; otherwise their delay is left as it was.
                    if (SharedPreferencesFactory.get(QyContext.getAppContext(), "disable_merge_non_babel", 0) == 0) {
                        if (pingback.isGuarantee() && isActCloudEnabled()) {
                            pingback.setDelayTimeMillis(0);
                        } else {
                            pingback.setDelayTimeMillis(10000);
                        }
                    }
                }
                pingback.setSupportCompress(true);
            }

            // Runs after the delay choices above, so a t=22 pingback can end up guaranteed with no
            // delay whatever its bstp.
            if (!"1".equals(sCloseSpecialRpagePrefStorage)) {
                if ("22".equals(params.get("t"))) {
                    String rpage = params.get("rpage");
                    if (sAllT22NoDelay) {
                        pingback.setGuaranteed(true);
                        pingback.setDelayTimeMillis(0);
                    } else if ("qy_home".equals(rpage)){
                        if (sQiyiHomeNoDelay) {
                            pingback.setGuaranteed(true);
                            pingback.setDelayTimeMillis(0);
                        } else {
                            pingback.preferStorageThenSend(true);
                        }
                        if (DebugLog.isDebug()) {
                            DebugLog.i("PingbackManager.Interceptor", "22_qy_home_preferStorageThenSend");
                        }
                    } else if ("half_ply".equals(rpage)) {
                        pingback.preferStorageThenSend(true);
                        if (DebugLog.isDebug()) {
                            DebugLog.i("PingbackManager.Interceptor", "22_half_ply_preferStorageThenSend");
                        }
                    }
                }
            }
        } else if (pingback.getUrl().contains("/qos")) {
            pingback.setSupportCompress(true);

            if (DebugLog.isDebug() && pingback.isGet()) {
                DebugLog.e("PingbackManager.Interceptor", "BaselineInterceptor#qos_is_get:", Log.getStackTraceString(new Exception()));
            }
            if (isQosCloudEnabled()) {
                // Keeps any delay the caller already set and only adds the one-second batching
                // delay to undelayed qos pingbacks.
                if (pingback.getDelayTimeMillis() <= 0) {
                    boolean canQosBatch = canQosBatch(pingback);
                    if (canQosBatch) {
                        pingback.setDelayTimeMillis(1000);
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.i("PingbackManager.Interceptor", "BaselineInterceptor#canQosBatch:", canQosBatch, " ", pingback);
                    }
                }
                // Sampling runs only when the qos cloud switch is on, so turning the switch off
                // lets every qos pingback through.
                if (!isQosRateAllowed(pingback)) {
                    if (DebugLog.isDebug()) {
                        DebugLog.i("PingbackManager.Interceptor", "BaselineInterceptor#NOT_Allow:", pingback);
                    }
                    return false;
                }
            }
        }

        // Must follow the t=22 block, because it clears the storage-first preference that block
        // may have just set.
        if (pingback.isPrefStorageThenSend() && isPrefStorageThenSendEnabled()) {
            pingback.preferStorageThenSend(false);
        }

        // Values other than "1" and "0", null included, leave the pingback's own mmkv setting
        // unchanged.
        if ("1".equals(sUseMmkvStrategy)) {
            pingback.useMmkv(true);
        } else if ("0".equals(sUseMmkvStrategy)) {
            pingback.useMmkv(false);
        }

        // For ineligible ids, click pingbacks that pass PingbackChecker are sent with no delay,
        // overriding earlier delays.
        if (!isQiyiIdEligible()) {
            if (PingbackChecker.check(pingback)) {
                if (isClickPingback(pingback)) {
                    pingback.setDelayTimeMillis(0);
                }
            }
        }

        if (!pingback.isAccumulate()) {
            if (isUniversalDownloaderUrl(pingback)) {
                // Only undelayed downloader pingbacks are switched to POST with a 30-second delay,
                // but the log line is written for every non-accumulating downloader pingback.
                if (!pingback.isDelay()) {
                    pingback.usePostMethod();
                    pingback.setDelayTimeSeconds(30);
                }
                DebugLog.v("PingbackManager.Interceptor", "This Pingback need DELAY and MERGE.");
            }
        }

        if (DebugLog.isDebug()) {
            applyMergeSwitch(pingback, isMbdAct || isAct);
        }
        // The oaid and t-to-URL checks run last, so they see the parameters and URL as finally
        // prepared.
        addOaidParam(pingback);
        checkTAndUrlMatch(pingback);
        if (DebugLog.isDebug()) {
            if (pingback.isGet()) {
                DebugLog.w("PingbackManager.Interceptor", "Pingback.isGet:", pingback);
            }
        }

        return true;
    }
}
