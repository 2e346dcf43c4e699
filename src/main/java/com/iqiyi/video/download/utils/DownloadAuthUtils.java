/*
 * Decides whether a download object may use the play-as-download or speed-download benefits. The
 * object's kvMap entry "downloadAuth" holds server JSON. checkBenefit parses it and uses
 * isUserVipTypeChanged to see whether the user's current VIP types from VipUtils.getAllVipTypes3
 * still match the ones the server judged. It then either trusts the server's per-right result or
 * re-evaluates that right's rule with hasMatchingVipType. With no object or empty auth text, the
 * answer falls back to local VIP status.
 */
package com.iqiyi.video.download.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.DownloadObject;

import app.download4.VipUtils;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;

public class DownloadAuthUtils {

    /**
     * Returns the answer for the first "rights" entry whose "code" equals authCode: the server's
     * "result" when the VIP types are unchanged, otherwise the rule's vipTypes checked against the
     * current types. A matching entry without a rule is passed over and the loop goes on. No
     * match, a missing "rights" array, or text that does not parse as a JSON object all give
     * false.
     */
    private static boolean checkBenefit(String authInfo, String authCode) {
        if (StringUtils2.isEmpty(authInfo)) {
            DebugLog.i("{DownloadAuthUtils}", " checkBenefit code:", authCode, " authInfo is empty. use local vip check.");
            //没有authInfo的时候走本地loigin vip判断
            return isLocalVipAuthorized();
        }
        DebugLog.i("{DownloadAuthUtils}", " checkBenefit code:", authCode, " authInfo:", authInfo);
        try {
            JSONObject authObj = new JSONObject(authInfo);
            boolean userVipTypeChanged = isUserVipTypeChanged(authObj.optJSONArray("userVipTypes"));
            DebugLog.i("{DownloadAuthUtils}", " checkBenefit code:", authCode, " userVipTypeChanged ? ", userVipTypeChanged);
            JSONArray rights = authObj.optJSONArray("rights");
            if (rights != null && rights.length() > 0) {
                for (int i = 0; i < rights.length(); i++) {
                    JSONObject right = rights.optJSONObject(i);
                    if (right != null) {
                        if (StringUtils2.equals(authCode, right.optString("code"))) {
                            if (!userVipTypeChanged) {
                                return right.optBoolean("result");
                            } else {
                                JSONObject rule = right.optJSONObject("rule");
                                if (rule != null) {
                                    return hasMatchingVipType(rule.optJSONArray("vipTypes"));
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * An absent or empty vipTypes list sets no restriction and returns true. Otherwise the result
     * is true when any current type appears in the list, with unparsable entries read as -1. For
     * example, rule [1,4] with current "3,4" gives true, with "2" gives false, and an empty
     * current list gives false.
     */
    private static boolean hasMatchingVipType(JSONArray vipTypes) {
        if (vipTypes != null && vipTypes.length() > 0) {
            List<Integer> vipTypeList = new ArrayList<>();
            for (int j = 0; j < vipTypes.length(); j++) {
                vipTypeList.add(vipTypes.optInt(j));
            }
            String allAvailableType3 = VipUtils.getAllVipTypes3();
            if (StringUtils2.isEmpty(allAvailableType3)) {
                return false;
            }
            String[] vipTypeStrs = allAvailableType3.split(",");
            for (int k = 0; k < vipTypeStrs.length; k++) {
                if (vipTypeList.contains(NumberUtils.toInt(vipTypeStrs[k], -1))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 比较用户当前的vipType跟传入的vip类型有没有不同，只要不是完全一致，就视为有变化。
     * @param userVipTypes 用户vip类型
     * @return true - 有不同changed
     */
    public static boolean isUserVipTypeChanged(JSONArray userVipTypes) {
        // Differing counts alone mean a change. With equal counts, each current type must appear
        // in the server list, so order does not matter: server [1,3] with current "3,1" is
        // unchanged, while current "1,2" is changed. Unparsable current entries are read as 0.
        int d1 = userVipTypes != null ? userVipTypes.length() : 0;
        //使用当前的vipType3进行比较。
        String allAvailableType3 = VipUtils.getAllVipTypes3();
        int d2 = !StringUtils2.isEmpty(allAvailableType3) ? allAvailableType3.split(",").length : 0;
        if (d1 != d2) {
            DebugLog.i("{DownloadAuthUtils}", " userVipType Changed. count1:", d1, " count2:", d2,
                    " types1:", userVipTypes, " types2:", allAvailableType3);
            return true;
        }
        if (d1 == 0) {
            //都为空，则结果一致
            return false;
        }
        List<Integer> vipTypeList = new ArrayList<>();
        for (int j = 0; j < userVipTypes.length(); j++) {
            vipTypeList.add(userVipTypes.optInt(j));
        }
        String[] vipTypeStrs = allAvailableType3.split(",");
        for (int k = 0; k < vipTypeStrs.length; k++) {
            if (!vipTypeList.contains(NumberUtils.toInt(vipTypeStrs[k], 0))) {
                DebugLog.i("{DownloadAuthUtils}", " vipTypes not matched. count1:",
                        " types1:", userVipTypes, " types2:", allAvailableType3);
                return true;
            }
        }
        return false;
    }

    public static boolean isPlayAsDownloadAllowed(DownloadObject obj) {
        if (obj == null) {
            return isLocalVipAuthorized();
        }
        // When kvMap is null, the empty string sends checkBenefit to the local VIP check;
        // otherwise the stored value is turned into text by concatenation.
        String authInfo = obj.kvMap != null ? obj.kvMap.get("downloadAuth") + "" : "";
        return checkBenefit(authInfo, "play-as-download");
    }

    public static boolean isSpeedDownloadAllowed(DownloadObject obj) {
        if (obj == null) {
            return isLocalVipAuthorized();
        }
        String authInfo = obj.kvMap != null ? obj.kvMap.get("downloadAuth") + "" : "";
        return checkBenefit(authInfo, "speed-download");
    }

    public static boolean isLocalVipAuthorized() {
        return VipUtils.isVipValid2() || VipUtils.isFunVip3();
    }
}
