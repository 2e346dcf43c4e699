/*
 * Builds the player and user state that the Cupid ad SDK needs and hands it over, and helps with
 * ad click handling. setSdkStatus collects network type, locale, service filter, player version,
 * GPS, debug flags, dfp and a new-user category into one JSON object, which goes to Cupid through
 * CupidStatusUtils.updateSdkStatus. initCupPageId sets SDK status, then member status, and only
 * then asks Cupid for a page id. Other static helpers copy tap positions into event JSON, save the
 * fv parameter of a click-through URL, map click button codes to CupidClickThroughType values and
 * forward pingbacks. All inputs come from PlayerGlobalStatus, shared preferences and helper
 * classes; the class keeps no state of its own.
 */
package org.teldetix.video.tools;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.AdCupidFvUtils;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.norvabex.cupid.model.CupidMemberParam;
import com.norvabex.cupid.model.CupidPageParam;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.utils.StringUtils2;

import ads.CupidPingbackSender;
import adswitch.AdSwitchHelper;
import adsupport.ClientTags;
import adsupport.PerfTrace;
import app.player.bridge.CommonParameterHelper;
import app.childmode.ChildModeController;
import network.NetworkUtils;
import app.playerlog.PlayerLogger;
import vip.VipStatus;

import java.util.Map;
import java.util.Set;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.EventRelativeLayout;
import org.velreren.context.utils.QyContextUtils;

public class CupidDataTools {

    private static final String TAG = "CupidDataTools";

    /**
     * Copies every location entry of the layout into eventData, then stores sltd under the key
     * "sldt"; eventData must be non-null whenever positions exist.
     */
    public static void addClickXyToEventData(EventRelativeLayout eventRl, JSONObject eventData, String sltd) {
        // if position data is available,then add it into event data
        Map<String, Object> positions;
        if (eventRl != null) {
            positions = eventRl.getLocationProperties();
            // An empty or null map returns early, so "sldt" is not written either.
            if (positions == null || positions.isEmpty()) {
                return;
            }

            try {
                Set<String> keySet = positions.keySet();
                for (String key : keySet) {
                    eventData.put(key, positions.get(key));
                }

                eventData.put("sldt", sltd);
            } catch (JSONException e) {
                // put throws JSONException for values such as NaN or infinite numbers; it is
                // rethrown unchecked rather than ignored.
                throw new RuntimeException(e);
            }
        }
    }

    public static void destroyCupidClient(){
        Cupid.destroyCupid();
        PlayerLogger.debug(TAG, "destroyCupidClient()");
    }

    public static String getLocalMod() {
        // fall back to cn_s when no locale mode is set
        if (!TextUtils.isEmpty(CommonParameterHelper.getLocalMod())) {
            return CommonParameterHelper.getLocalMod();
        }

        return "cn_s";
    }

    /**
     * Order matters: SDK and member status are pushed before Cupid builds the page, and albumName
     * is passed as the episode id; the returned int is whatever Cupid.initCupidPage gives.
     */
    public static int initCupPageId(int intent, String aid, String albumName, boolean isLandScale) {
        setSdkStatus(isLandScale);
        CupidStatusUtils.updateMemberStatus();
        CupidPageParam param = new CupidPageParam(intent);
        param.setAlbumId(aid);
        param.setEpisodeId(albumName);
        return Cupid.initCupidPage(param);
    }

    /**
     * Set cupid sdk param
     * setSdkStatus
     *
     * @param isLandScape screen orientation
     */
    public static void setSdkStatus(boolean isLandScape) {
        // Paired with PerfTrace.endSection at the end of the method.
        PerfTrace.beginSection(CupidDataTools.class.getSimpleName() + ".setSdkStatus");
        Context context = PlayerGlobalStatus.playerGlobalContext;
        String network = NetworkUtils.getNetworkType(context);
        String locale = getLocalMod();
        String serviceFilter = getServiceFilter();
        String puma_version = "";
        // GPS defaults to two empty strings and is replaced only by an array of exactly two
        // entries, so the reads of index 0 and 1 below stay in range; a three-element array is
        // ignored.
        String[] clientGps = new String[2];
        clientGps[0] = "";
        clientGps[1] = "";
        String[] gps = ClientTags.getGpsInfo();
        if (gps != null && gps.length == 2) {
            clientGps = gps;
        }
        try {
            // The player reports its version as JSON; any failure to get or parse it leaves
            // puma_version as the empty string.
            String pumaVasion = PumaPlayer.GetMctoPlayerVersion();
            JSONObject json = new JSONObject(pumaVasion);
            puma_version = json.optString("puma_version");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String dfp = CommonParameterHelper.getDfp();
        JSONObject sdkStatus = new JSONObject();
        try {
            // The network type string is parsed with 0 as the fallback, and negative values are
            // clamped, so "-1" is sent as 0.
            int networkValue = (StringUtils2.toInt(network, 0));
            sdkStatus.put("network", (networkValue < 0) ? 0 : networkValue);
            sdkStatus.put("service_filter", serviceFilter);
            sdkStatus.put("locale", locale);
            sdkStatus.put("puma_version", puma_version);
            sdkStatus.put("platform_code", QyContextUtils.getPlatformCode(context, 1001));
            sdkStatus.put("screen_status", isLandScape ? "horizontal" : "vertical");
            sdkStatus.put("gps_longitude", clientGps[0]);
            sdkStatus.put("gps_latitude", clientGps[1]);
            // Both Cupid log switches are "1" only in debug builds.
            sdkStatus.put("open_cupid_log_out", PlayerLogger.isDebugBuild() ? "1" : "0");
            sdkStatus.put("open_cupid_log_to_console", PlayerLogger.isDebugBuild() ? "1" : "0");
            // The dfp key is left out entirely when dfp is empty.
            if (!TextUtils.isEmpty(dfp)) {
                sdkStatus.put("dfp", dfp);
            }

            //新用户类型: 0 老用户 1 免广告新用户 2 创新拉新用户 3 会员试用用户 4 拉新跑量用户
            if (AdSwitchHelper.isInnovationNewUser()) {
                // The first matching check wins, so an innovation new user gets "2" even when
                // adCtrl is 1.
                sdkStatus.put("new_user_type", "2");
            } else if (PlayerGlobalStatus.adCtrl == 1) {
                sdkStatus.put("new_user_type", "1");
            } else if (AdSwitchHelper.isVolumeNewUser()) {
                sdkStatus.put("new_user_type", "4");
            } else if (AdSwitchHelper.isNewUserTypeFive()) {
                sdkStatus.put("new_user_type", "5");
            } else {
                // "0" may later be rewritten to "6" by updateSdkStatus when child mode is on.
                sdkStatus.put("new_user_type", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The object is logged and sent even if a put failed partway, in which case it holds only
        // the keys added before the failure.
        PlayerLogger.debugArgs("PLAY_SDK_AD_MAIN", TAG, "setSdkStatus() ### ", sdkStatus.toString());
        CupidStatusUtils.updateSdkStatus(sdkStatus.toString());
        PerfTrace.endSection();
    }

    /**
     * Static helpers that push member and SDK status straight into Cupid.
     */
    public static class CupidStatusUtils {
        /**
         * upadte member status
         *
         */
        public static void updateMemberStatus() {
            // signFlag is sent as the first CupidMemberParam argument regardless of whether VIP is
            // valid.
            short signFlag = PlayerDeviceUtils.getVipType();
            String expireDate = null;
            String vipType = null;
            // When VIP is not valid, both vipType and expireDate stay null.
            if (VipStatus.isVipValid()) {
                vipType = VipStatus.getVipType();
                expireDate = VipStatus.getExpireDate();
            }

            // the vip type is only sent together with an expire date
            if (expireDate == null) {
                vipType = null;
            }

            // A null vipTypes makes put remove the key, so the extra field is sent as "{}".
            String vipTypes = VipStatus.getVipTypes();
            JSONObject obj = new JSONObject();
            try {
                obj.put("vipTypes", vipTypes);
            } catch (JSONException ignore) {
            }
            Cupid.setMemberStatus(new CupidMemberParam(signFlag, vipType, expireDate, obj.toString()));
        }

        /**
         * update sdk status
         *
         * @param sdkStatus : json data for sdkstatus
         */
        public static void updateSdkStatus(String sdkStatus) {
            // Rewrites by exact text match: JSONObject.toString writes no spaces, so with child
            // mode on {"new_user_type":"0"} becomes {"new_user_type":"6"}, while values such as
            // "2" pass through unchanged.
            Cupid.setSdkStatus(sdkStatus.contains("new_user_type") && ChildModeController.isChildModeEnabled() ? sdkStatus.replace("\"new_user_type\":\"0\"", "\"new_user_type\":\"6\"") : sdkStatus);
        }
    }

    /**
     * Joins the disabled business ids with commas and strips the trailing comma, for example
     * "biz_qishow,biz_appstore" when those two are disabled, or "" when none are.
     */
    private static String getServiceFilter() {
        StringBuilder filter = new StringBuilder();
        if (isQixiuDisabled()) {
            filter.append("biz_qishow");
            filter.append(',');
        }
        if (isGameCenterDisabled()) {
            filter.append("biz_gamecenter");
            filter.append(',');
        }
        if (isAppStoreDisabled()) {
            filter.append("biz_appstore");
            filter.append(',');
        }

        return (filter.length() > 0) ? filter.substring(0, filter.length() - 1) : "";
    }

    /**
     * Each business flag counts only when the custom service setting is on; the flag itself
     * defaults to false.
     */
    private static boolean isQixiuDisabled() {
        return isUsingCustomService()
                && SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "1016", false);
    }

    private static boolean isGameCenterDisabled() {
        return isUsingCustomService()
                && SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "8005", false);
    }

    private static boolean isAppStoreDisabled() {
        return isUsingCustomService()
                && SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "8003", false);
    }

    private static boolean isUsingCustomService() {
        // An unset preference reads as "-1", which counts as not using custom service.
        String value = SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "KEY_SETTING_CUSTOM_SERVICE", "-1");
        return value.equals("1");
    }

    /**
     * Only non-empty URLs are parsed; a URL without fv passes null to saveFv, and
     * getQueryParameter throws on opaque URIs such as mailto:, which the catch swallows.
     */
    public static void getAndSaveFV(String clickThroughUrl) {
        if (!TextUtils.isEmpty(clickThroughUrl)) {
            PlayerLogger.traceArgs("PLAY_SDK", "doClickDetails() ### adClickThroughUrl = ", clickThroughUrl);

            try {
                Uri adClickThroughUri = Uri.parse(clickThroughUrl);
                String fv = adClickThroughUri.getQueryParameter("fv");
                AdCupidFvUtils.saveFv(fv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps numeric click button codes to click-through types; 8 and any unlisted code fall to
     * DEFAULT, so 8 gives DEFAULT while 67 gives REGISTRATION.
     */
    public static CupidClickThroughType MapUrlClickType(int clickButton){
        switch (clickButton){
            case 0:
                return CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT;
            case 1:
                return CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW;
            case 2:
                return CupidClickThroughType.CLICK_THROUGH_TYPE_BROWSER;
            case 3:
                return CupidClickThroughType.CLICK_THROUGH_TYPE_VIP;
            case 4:
                return CupidClickThroughType.CLICK_THROUGH_TYPE_DOWNLOAD;
            case 5:
                return CupidClickThroughType.CLICK_THROUGH_TYPE_VIDEO;
            case 6:
                return CupidClickThroughType.CLICK_THROUGH_TYPE_PREDOWNLOAD;
            case 7:
                return CupidClickThroughType.CLICK_THROUGH_TYPE_APP_CENTER;
            case 9:
                return CupidClickThroughType.CLICK_THROUGH_TYPE_QIXIU;
            case 10:
                return CupidClickThroughType.CLICK_THROUGH_TYPE_INNER_START;
            case 11:
                return CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD;
            case 12:
                return CupidClickThroughType.CLICK_THROUGH_TYPE_IMAGE;
            case 13:
                return CupidClickThroughType.CLICK_THROUGH_TYPE_CAROUSEL_STATION;
            case 14:
                return CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK;
            case 67:
                return CupidClickThroughType.CLICK_THROUGH_TYPE_REGISTRATION;
            default:
                return CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT;
        }
    }

    /**
     * The creative event is sent only when both ce and clickThroughUrl are non-null; the ad event
     * is checked on its own, so one call may send both pingbacks, one or neither.
     */
    @Deprecated
    public static void deliverAd(int creativeObject, CreativeEvent ce, int aid, String
            clickThroughUrl, AdEvent event) {
        if (ce != null && clickThroughUrl != null) {
            CupidPingbackSender.sendCreativeEvent(creativeObject, ce, aid, clickThroughUrl);
        }

        if (event != null) {
            CupidPingbackSender.sendAdEvent(creativeObject, event);
        }
    }

    /**
     * Forwards the ad event with the click-through URL as a property, with no null checks here.
     */
    @Deprecated
    public static void deliverAd(int creativeObject, AdEvent adEvent, String clickThroughUrl) {
        CupidPingbackSender.sendAdEventWithProperties(creativeObject, adEvent, clickThroughUrl);
    }
}
