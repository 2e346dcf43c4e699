/*
 * Exposes traffic and data-plan state to the player through static calls that forward to one
 * IPlayerTraffic plugin kept in a static field. setTrafficPlugin installs the plugin and ignores
 * null, so once a plugin is set it stays set. Until then each query returns its own fallback, and
 * for several strings that fallback is a fixed code rather than an empty value. The jump-URL path
 * goes through resolveJumpUrl, which asks the plugin for flow jump info using the current VIP
 * status and then pulls the jumpUrl field out of the returned JSON.
 */
package app.player.bridge;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPlayerTraffic;

import passport.VipStatus;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

public class PlayerTrafficHelper {

    /**
     * Null until setTrafficPlugin receives a non-null plugin; this class never resets it
     * afterwards.
     */
    private static IPlayerTraffic trafficPlugin;

    /**
     * Falls back to the string "-11", not an empty string, when no plugin is installed.
     */
    public static String getDeliverTrafficType() {
        if (trafficPlugin == null) {
            return "-11";
        }
        return trafficPlugin.getDeliverTrafficType();
    }

    public static String getFakeIdPingbackValue() {
        if (trafficPlugin == null) {
            return "";
        }
        return trafficPlugin.getFakeIdPingbackValue();
    }

    /**
     * Passes the caller's VIP flag straight through, whereas resolveJumpUrl reads the flag from
     * VipStatus itself.
     */
    public static String getFlowJumpInfo(boolean isVip, String src, String pos) {
        if (trafficPlugin == null) {
            return "";
        }
        return trafficPlugin.getFlowJumpInfo(isVip, src, pos);
    }

    // The argument is not used; the "lv" jump URL is always resolved.
    public static String getLvJumpUrl(String str) {
        return resolveJumpUrl("lv", "");
    }

    public static int getInitLoginPingbackValue() {
        if (trafficPlugin == null) {
            return 0;
        }
        return trafficPlugin.getInitLoginPingbackValue();
    }

    /**
     * Worked cases: plugin info {"jumpUrl":"a"} gives "a"; {} gives "", because optString returns
     * an empty string for a missing key; text that is not JSON is logged and also gives ""; empty
     * or null info skips parsing and gives "".
     */
    private static String resolveJumpUrl(String src, String pos) {
        if (trafficPlugin == null) {
            return "";
        }
        // VIP status is read on every call, so the result follows the current membership state
        // rather than a cached one.
        String flowJumpInfo = trafficPlugin.getFlowJumpInfo(VipStatus.isVip(), src, pos);
        // The raw info is logged only when DebugLog reports debug mode.
        if (DebugLog.isDebug()) {
            DebugLog.d("PlayerTrafficHelper", flowJumpInfo);
        }
        if (!TextUtils.isEmpty(flowJumpInfo)) {
            try {
                return new JSONObject(flowJumpInfo).optString("jumpUrl");
            } catch (JSONException e) {
                DebugLog.e("PlayerTrafficHelper", e.getMessage());
            }
        }
        return "";
    }

    public static String getOperatorPingbackValue() {
        if (trafficPlugin == null) {
            return "";
        }
        return trafficPlugin.getOperatorPingbackValue();
    }

    public static String getPlayNormalToast() {
        if (trafficPlugin == null) {
            return "";
        }
        return trafficPlugin.getPlayNormalToast();
    }

    public static String getPlayNotSupportToast() {
        if (trafficPlugin == null) {
            return "";
        }
        return trafficPlugin.getPlayNotSupportToast();
    }

    public static int getPlayerVVStat() {
        if (trafficPlugin == null) {
            return 0;
        }
        return trafficPlugin.getPlayerVVStat();
    }

    /**
     * Falls back to null rather than an empty string, so callers must check for null.
     */
    public static String getRecommendProductsJson() {
        if (trafficPlugin != null) {
            return trafficPlugin.getRecommendProductsJson();
        }
        return null;
    }

    /**
     * Falls back to the string "-1" when no plugin is installed.
     */
    public static String getTfStatus() {
        if (trafficPlugin == null) {
            return "-1";
        }
        return trafficPlugin.getTfStatus();
    }

    /**
     * The flag is forwarded unchanged. Without a plugin the result is the string "-4", which
     * differs from the other fallbacks in this class.
     */
    public static String getTrafficParamsForPlayer(boolean z) {
        if (trafficPlugin == null) {
            return "-4";
        }
        return trafficPlugin.getTrafficParamsForPlayer(z);
    }

    public static boolean isFlowAvailable() {
        if (trafficPlugin == null) {
            return false;
        }
        return trafficPlugin.isFlowAvailable();
    }

    public static boolean isFlowAvailableFunctionOpen() {
        if (trafficPlugin == null) {
            return false;
        }
        return trafficPlugin.isFlowAvailableFunctionOpen();
    }

    public static boolean isMobileFlowAvailable() {
        if (trafficPlugin == null) {
            return false;
        }
        return trafficPlugin.isMobileFlowAvailable();
    }

    public static boolean isOpenMobileFreeNetData() {
        if (trafficPlugin == null) {
            return false;
        }
        return trafficPlugin.isOpenMobileFreeNetData();
    }

    /**
     * Inverts the plugin's isTrafficLeft. With no plugin, traffic is reported as not exhausted.
     */
    public static boolean isTrafficExhausted() {
        if (trafficPlugin != null) {
            return !trafficPlugin.isTrafficLeft();
        }
        return false;
    }

    public static boolean isTrafficPluginRunning() {
        if (trafficPlugin != null) {
            return trafficPlugin.isTrafficPluginRunning();
        }
        return false;
    }

    public static boolean isTrafficSensitive() {
        if (trafficPlugin == null) {
            return false;
        }
        return trafficPlugin.isTrafficSensitive();
    }

    /**
     * Does nothing when no plugin is installed.
     */
    public static void notifyTrafficLeftOver() {
        if (trafficPlugin != null) {
            trafficPlugin.notifyTrafficLeftOver();
        }
    }

    /**
     * A null argument is ignored, so a plugin that is already installed cannot be cleared through
     * this method.
     */
    public static void setTrafficPlugin(IPlayerTraffic iPlayerTraffic) {
        if (iPlayerTraffic != null) {
            trafficPlugin = iPlayerTraffic;
        }
    }

    public static boolean supportLivePlay() {
        if (trafficPlugin == null) {
            return false;
        }
        return trafficPlugin.supportLivePlay();
    }
}
