/*
 * Static rule checks and helpers shared by the splash tasks. The int-returning checks give a
 * negative code for each refusal reason: -4 to -11 for hot splash, -13 to -26 for an empty slot,
 * and -30 for push. canShowHotSplash2 runs a fixed chain of config, timing and impression limits,
 * then hands over to judgeRules, which walks per-page rule objects through matchesRule.
 * getBriefBootScreen2 turns the cached brief boot screen in LocalPrefs into a priority and a boi
 * string for ColdSplashLocalTask, and canRequestSplash decides from that priority whether a
 * request may go out.
 */
package splash;

import android.text.TextUtils;
import android.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.creative.AdGroup;
import ads.creative.AdItem;
import ads.storage.LocalPrefs;
import ads.tunnel.CupidLog;
import ads.tunnel.AdsUtils;

class SplashRules {
    /**
     * Limits are tested in order, so the first one set wins. Otherwise -16 means items existed but
     * were all filtered, and -13 means the group had none.
     */
    static int getFailCode(AdGroup adGroup) {
        if (adGroup.isLimited()) {
            return -14;
        } else if (adGroup.isFull()) {
            return -15;
        } else if (adGroup.isFrequencyLimited()) {
            return -25;
        } else if (adGroup.isTimeLimited()) {
            return -26;
        }
        List<AdItem> filtered = adGroup.getFilteredItems();
        if (filtered != null && filtered.size() != 0) {
            return -16;
        }
        return -13;
    }

    /**
     * Disables every app-download ad in the list as a side effect, and returns true when no other
     * ad remains, which includes an empty list.
     */
    static boolean checkAllShown(List<AdItem> ads) {
        int shownCount = 0;
        for (AdItem ad : ads) {
            if (ad.isAppDownloadType()) {
                ad.setDisabled(true);
            } else {
                shownCount++;
            }
        }
        return shownCount <= 0;
    }

    /**
     * Returns 0 to allow. Refusals in check order: -4 no config, -5 closed, -6 cold-start switch,
     * -11 window interval, -7 startInterval, -8 interval since the last impression, -9 daily cap,
     * then the -10 or -11 from the rules.
     */
    static int canShowHotSplash2(JSONObject config, Map<String, Object> report, String enterType) {
        if (config == null) {
            return -4;
        } else if (!config.optBoolean("isOpen")) {
            return -5;
        }
        long currentHotBootTime = AdsUtils.currentServerTimeMillis();
        CupidLog.debug("canShowHotSplash(): currentHotBootTime: " + currentHotBootTime +
                ", mEnterType = " + enterType);
        // Unless hotStartBeforeColdStartSwitch is set, a hot start is refused when the recorded
        // cold start is not on the same day as now.
        boolean forbiddenByColdSwitch = !config.optBoolean("hotStartBeforeColdStartSwitch") &&
                !AdsUtils.isSameDay(AdsUtils.getColdStartTime(), currentHotBootTime);
        if (forbiddenByColdSwitch) { //冷启动
            return -6;
        }
        if("window".equals(enterType) || "window_cover".equals(enterType)){
            int currentInterval= AdsUtils.objectToInt(report.get("currentInterval"), 0);
            int configInterval ;
            if ("window".equals(enterType)){
                configInterval = config.optInt("windowInterval",-1);
            }else {
                configInterval = config.optInt("windowCoverInterval",-1);
            }
            // A missing interval (-1) always refuses these enter types. Example: windowInterval 3
            // with currentInterval 2 gives -11.
            if(configInterval < 0 || currentInterval < configInterval){
                CupidLog.debug("canShowHotSplash(): not for windowInterval: " + configInterval);
                return -11;
            }
        }
        long lastStartAppTime = LocalPrefs.getInstance().getLong("lastStartAppTime", 0L);
        // Config intervals are in seconds and are scaled to milliseconds. With startInterval 30
        // and a last start at T, a hot splash is allowed from T + 30000.
        if (currentHotBootTime < config.optLong("startInterval") * 1000 + lastStartAppTime) {
            CupidLog.debug("canShowHotSplash(): lastStartAppTime: " + lastStartAppTime);
            return -7;
        }
        if (currentHotBootTime < config.optLong("interval") * 1000 +
                AdsUtils.objectToLong(LocalPrefs.getInstance().getString("lastBootscreenImpression"), 0L)) {
            return -8;
        }
        int todayMaxBootImpressions = LocalPrefs.getInstance().getTodayMaxBootImpressions();
        if (todayMaxBootImpressions >= config.optInt("maxImpression")) {
            return -9;
        }
        int singleInterval = config.optInt("singleInterval");
        int currentInterval = AdsUtils.objectToInt(report.get("currentInterval"), 0);

        // Without rules, singleInterval alone decides; with rules it only serves as each rule's
        // default pagedInterval.
        boolean forbiddenBySingleInterval = currentInterval < singleInterval;
        JSONArray rules = config.optJSONArray("rules");
        int rule = 0;
        if (rules != null && rules.length() > 0) {
            rule = judgeRules(report, rules, currentInterval, singleInterval);
        } else if (forbiddenBySingleInterval) {
            rule = -11;
        }
        return rule;
    }

    /**
     * Each ad adds ori, cra, crn and an optional sai, and its entry ends with ';'. crn keeps the
     * first four characters of portraitUrl's last path segment, so abcdef.jpg gives crn:abcd.
     */
    static String buildAdLog(List<AdItem> ads) {
        if (ads == null || ads.size() == 0) {
            return null;
        }

        StringBuilder uploadLog = new StringBuilder();
        for (AdItem buf : ads) {
            String creative = (String) buf.getCreativeObject().get("portraitUrl");
            creative = AdsUtils.getLastPathSegment(creative);
            if (creative != null && creative.length() > 4) {
                creative = creative.substring(0, 4);
            }
            uploadLog.append("ori:" + buf.getOrderItemId())
                    .append(",");
            uploadLog.append("cra:" + buf.getCreativeId())
                    .append(",");
            uploadLog.append("crn:" + creative);
            if (AdsUtils.isNotEmpty(buf.getVideoUrl())) {
                uploadLog.append(",sai:" + buf.getVideoUrl());
            }
            uploadLog.append(";");
        }
        return uploadLog.toString();
    }

    /**
     * Copies the boot parameters under short report keys. A missing key is stored as a null value,
     * and a null or empty input gives an empty map.
     */
    static Map<String, Object> buildReportParams(Map<String, Object> bootParams) {
        Map<String, Object> result = new HashMap<>();
        if (bootParams != null && !bootParams.isEmpty()) {
            result.put("hrp", bootParams.get("rPage"));
            result.put("hpp", bootParams.get("playPageRpage"));
            result.put("hpt", bootParams.get("pageType"));
            result.put("hta", bootParams.get("tab"));
            result.put("curit", bootParams.get("currentInterval"));
        }
        return result;
    }

    //has three status>>
    //1.boi, no ad;  2.boi, has ad; 3.not have boi
    static Pair<Integer, String> getBriefBootScreen2() {
        try {
            //返回boi， 为null时需要本地解析≠空字符串
            String briefBootData = LocalPrefs.getInstance().getString("bbsd");
            CupidLog.debug("getBriefBootScreen(): " + briefBootData);
            if (TextUtils.isEmpty(briefBootData)) {
                return null;
            }

            //构造boi
            JSONObject configJson = new JSONObject(briefBootData);
            JSONArray picturesJson = configJson.optJSONArray("data");
            if (picturesJson == null) {
                return null;
            }

            // st and et are in seconds, and a picture is live when st <= now < et. Only the first
            // live picture is used; with none live the result is (0, null), which
            // ColdSplashLocalTask treats as a cached no-ad brief.
            long curTime = AdsUtils.currentServerTimeMillis() / 1000;
            for (int i = 0, picturesSize = picturesJson.length(); i < picturesSize; ++i) {
                JSONObject pictureJson = picturesJson.getJSONObject(i);

                long startTime = pictureJson.optLong("st");
                long endTime = pictureJson.optLong("et");
                // not at Effective Time Range
                if (startTime > curTime || endTime <= curTime) {
                    continue;
                }
                // At this point, only what matches the time is kept.
                int priority = 0;
                int otType = pictureJson.optInt("ot");

                // ot 4, 5, 6 and 24 map to priorities 1 to 4; any other ot gives priority 0.
                if (otType == 4) {
                    priority = 1;
                } else if (otType == 5) {
                    priority = 2;
                } else if (otType == 6) {
                    priority = 3;
                } else if (otType == 24) {
                    priority = 4;
                }
                // Without a bd2 array the bd string is returned unchanged.
                if (!pictureJson.has("bd2")) {
                    return new Pair<>(priority, pictureJson.optString("bd"));
                }

                JSONArray bd2 = pictureJson.optJSONArray("bd2");
                if (bd2 == null) {
                    return new Pair<>(priority, pictureJson.optString("bd"));
                }
                CupidLog.debug("ColdSplash use new short ad data");
                StringBuilder boiBld = new StringBuilder();
                for (int j = 0; j < bd2.length(); j++) {
                    JSONObject adJson = bd2.optJSONObject(j);
                    long containerPlayingTime = adJson.optLong("vp");
                    // vp is in milliseconds and 0 means no limit; a vp of 5000 becomes 5 s, and
                    // the entry is skipped once the current second exceeds it.
                    if (containerPlayingTime != 0) {
                        containerPlayingTime = containerPlayingTime / 1000;
                        if (curTime > containerPlayingTime) {
                            continue;
                        }
                    }
                    boiBld.append(adJson.optString("boi")).append(";");
                }
                if (boiBld.length() > 0) {
                    return new Pair<>(priority, "boi=" + AdsUtils.urlEncodeSafe(boiBld.toString()));
                }
                // When every bd2 entry has expired the result is -25 with an empty string, which
                // the cold task stores as its error code.
                return new Pair<>(-25, "");
            }
            return new Pair<>(0, null);
        } catch (Exception ignore) { }
        // Exceptions also end here, so a corrupt cache behaves like no cache and the caller parses
        // locally.
        return null;
    }

    /**
     * Returns true when the rule should be skipped: a non-empty rule list that the current value
     * fails, or an empty current value. An empty rule list returns false and puts no constraint.
     * Example: tab rule ["home"] with tab "home" passes, and with tab "" the rule is skipped.
     */
    private static boolean matchesRule(JSONArray ruleValues, String currentValue,
                                       boolean exactMatch, String delimiter) {
        if (ruleValues == null || ruleValues.length() == 0) {
            return false;
        }

        if (!AdsUtils.isNotEmpty(currentValue)) {
            return true;
        }
        // Iterate through each value in the rule
        for (int i = 0; i < ruleValues.length(); i++) {
            // The delimiter wraps each rule value, so with "," the value 2 becomes ",2," and is
            // found inside ",1,2,3,".
            String ruleValue = delimiter + ruleValues.optString(i) + delimiter;

            // Check for match based on exactMatch flag
            if (exactMatch ? currentValue.equals(ruleValue) : currentValue.contains(ruleValue)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 0 at the first rule whose interval is reached and whose every constraint passes.
     * Returns -10 when a forbidden rpage is hit or when reached rules exist but none passes, and
     * -11 when no rule's interval is reached.
     */
    private static int judgeRules(Map<String, Object> report, JSONArray rules, int currentInterval, int defVal) {
        // no rule has been reached by the current interval yet
        boolean unMatched = true;
        for (int i = 0; i < rules.length(); i++) {
            JSONObject ruleJson = rules.optJSONObject(i);
            if (ruleJson == null) {
                continue;
            }
            // defVal is the config's singleInterval, used when a rule sets no interval of its own.
            int paginatedInterval = ruleJson.optInt("pagedInterval", defVal);
            // the rule applies only once its interval is reached
            if (currentInterval < paginatedInterval) {
                continue;
            }
            unMatched = false;

            String playerId = AdsUtils.getPlayerId();
            // playerCode check
            if (matchesRule(ruleJson.optJSONArray("playerCode"), playerId, true, "")) {
                continue;
            }

            String rPage = AdsUtils.objectToString(report.get("rPage"), "");
            JSONArray forbiddenRpages = ruleJson.optJSONArray("forbiddenRpages");
            // A forbidden rpage ends the whole evaluation at once, not just this rule.
            if (forbiddenRpages != null && forbiddenRpages.length() > 0 && AdsUtils.isNotEmpty(rPage)) {
                boolean isContainsForbiddenRpage = false;
                for (int j = 0; j < forbiddenRpages.length(); j++) {
                    if (rPage.equals(forbiddenRpages.optString(j))) {
                        isContainsForbiddenRpage = true;
                        break;
                    }
                }
                if (isContainsForbiddenRpage) {
                    CupidLog.debug("rulesJudge(): hot start forbiddenRpages:" + rPage);
                    return -10;
                }
            }
            String playerStatus = AdsUtils.objectToString(report.get("playerStatus"), "");
            // player status check
            if (matchesRule(ruleJson.optJSONArray("adPlayStatus"), playerStatus, true, "")) {
                continue;
            }
            String tab = AdsUtils.objectToString(report.get("tab"), "");
            // tab check
            if (matchesRule(ruleJson.optJSONArray("tab"), tab, true, "")) {
                continue;
            }
            String pageType = AdsUtils.objectToString(report.get("pageType"), "");
            //page type check
            if (matchesRule(ruleJson.optJSONArray("pageType"), pageType, true, "")) {
                continue;
            }
            // special_playlist and category_home.15 Non-Exact Match
            boolean exactMatch = !(rPage.contains("special_playlist") || rPage.contains("category_home.15"));

            // rpage check
            if (matchesRule(ruleJson.optJSONArray("rpage"), rPage, exactMatch, "")) {
                continue;
            }
            String playPageRpage = AdsUtils.objectToString(report.get("playPageRpage"), "");
            if (matchesRule(ruleJson.optJSONArray("playPageRpage"), playPageRpage,
                    true, "")) {
                continue;
            }
            //userAttribute, not exact match, use "," as delimiter
            String userAttribute = AdsUtils.getVipTypes();
            // A user with no VIP types counts as "0", and the value is wrapped in commas to match
            // the comma-delimited rule values.
            if (!AdsUtils.isNotEmpty(userAttribute)) {
                userAttribute = "0";
            }
            userAttribute = "," + userAttribute + ",";
            if (matchesRule(ruleJson.optJSONArray("userAttribute"), userAttribute, false, ",")) {
                continue;
            }
            return 0;
        }
        // no rule was reached by the current interval
        if (unMatched) {
            return -11;
        }
        return -10;
    }

    /**
     * adStatus is the brief priority. 1 is allowed by fcop for direct splashes or by rrqs
     * otherwise, 2 by a direct splash or rrqx, and 0 and 3 always. Any other value, such as 4 or a
     * negative code, is allowed only for a direct splash.
     */
    static boolean canRequestSplash(int adStatus, boolean isDirectSplash) {
        if (adStatus == 1) {
            boolean isAllow = false;
            if (isDirectSplash) {
                isAllow = "1".equals(LocalPrefs.getInstance().getString("fcop"));
            } else {
                isAllow = "1".equals(LocalPrefs.getInstance().getString("rrqs"));
            }
            return isAllow;
        } else if (adStatus == 2) {
            return isDirectSplash || "1".equals(LocalPrefs.getInstance().getString("rrqx"));
        } else if (adStatus == 3) {
            return true;
        } else if (adStatus == 0) {
            return true;
        } else {
            return isDirectSplash;
        }
    }

    /**
     * Both counters come from LocalPrefs, and either limit gives -30. Example: pushImpression 2
     * with two impressions already shown is refused.
     */
    static int checkPushSplash(JSONObject splash) {
        int pushImpressionCount = LocalPrefs.getInstance().getPushImpressionCount();
        int configPushImpression = splash.optInt("pushImpression");
        if (pushImpressionCount >= configPushImpression) {
            CupidLog.debug("pushSplash(): not fit: " + pushImpressionCount);
            return -30;
        }

        long pushSplashIntervalTime = LocalPrefs.getInstance().getPushSplashIntervalTime();
        long configInterval = splash.optLong("pushInterval");
        if (pushSplashIntervalTime < configInterval) {
            CupidLog.debug("pushSplash(): not fit IntervalTime");
            return -30;
        }
        return 0;
    }

    /**
     * 1 and -22 always pass through. Any other code passes only when isMeiRongEnabled is true and
     * canUseLocalByFirstStart is false; otherwise it becomes 0.
     */
    static int filterResultCode(int adStatus, boolean isMeiRongEnabled) {
        if (adStatus != 1 &&
                adStatus != -22 &&
                (!isMeiRongEnabled ||
                LocalPrefs.getInstance().canUseLocalByFirstStart())) {
            return 0;
        }
        return adStatus;
    }
}
