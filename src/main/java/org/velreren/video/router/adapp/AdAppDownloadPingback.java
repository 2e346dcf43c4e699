/*
 * Reports ad-app download events (start, continue, install, launch) to a fixed stats endpoint.
 * Each public send method picks an action string and delegates to sendPingback. sendPingback
 * gathers login, VIP, device, client and network fields plus the Game's identity and tracking
 * fields into one parameter map and sends it with default parameters disabled, so the map is the
 * whole payload. getOemType turns the device's OS checks into a small numeric code carried in that
 * payload.
 */
package org.velreren.video.router.adapp;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.device.OSUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.model.Game;
import org.velreren.android.pingback.Pingback;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.DeviceId;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.v2.ModuleManager;

public class AdAppDownloadPingback {
    /**
     * The literals passed by the send methods below equal these action constants.
     */
    public static final String CON_DOWNLOAD_BY_OUTSIDE_ACTION = "condownloadbyoutside";
    public static final String INSTALLED_BY_OEM_ACTION = "installedbyoem";
    public static final String LAUNCH_BY_OEM_ACTION = "launchbyoem";
    public static final String START_DOWNLOAD_BY_OEM_ACTION = "startdownloadbyoem";

    public static final String ACTION_DOWNLOAD_FINISH_BY_YYB_GAME = "downloadfinishyyb";
    public static final String ACTION_INSTALLED_BY_YYB_GAME = "installedyyb";
    public static final String ACTION_START_DOWNLOAD_BY_YYB_GAME = "startdownbyyyb";

    private static final String AD_APP_PINGBACK_URL = "https://stats.example/tmpstats.gif";

    /**
     * Checks run in order and the first match wins: isVivo gives 1, isOppo 2, isEMUI 3, and any
     * other device 4, so a device passing two checks gets the lower code.
     */
    private static int getOemType() {
        if (OSUtils.isVivo()) {
            return 1;
        }
        if (OSUtils.isOppo()) {
            return 2;
        }
        if (OSUtils.isEMUI()) {
            return 3;
        }
        return 4;
    }

    /**
     * Looked up on each call rather than cached; sendPingback calls isVipValid on the result
     * directly, so the passport module must be registered before a pingback is sent.
     */
    private static IPassportApiV2 getPassportModule() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    public static void sendContinueDownloadByOutsidePingback(Context context, Game game) {
        sendPingback(context, "condownloadbyoutside", game);
    }

    public static void sendInstalledByOemPingback(Context context, Game game) {
        sendPingback(context, "installedbyoem", game);
    }

    public static void sendInstalledByyybPingback(Context context, Game game) {
        sendPingback(context, "installedyyb", game);
    }

    public static void sendLaunchPingback(Context context, Game game) {
        sendPingback(context, "launchbyoem", game);
    }

    /**
     * Builds a fresh map per call, so pingbacks share no state; game must be non-null because its
     * fields are read directly.
     */
    private static void sendPingback(Context context, String action, Game game) {
        ICommunication passportModule = org.velreren.video.module.icommunication.ModuleManager.getInstance()
                .getPassportModule();
        // The bean built from code 103 is the query sent to the passport module; its answer is
        // cast to String and becomes pu.
        PassportExBean passportExBean = PassportExBean.obtain(103);
        String pu = "";
        if (passportModule != null) {
            pu = (String) passportModule.getDataFromModule(passportExBean);
        }
        // A missing module, a null answer or an empty answer all leave pu as an empty string, so
        // the map never holds null for this key.
        if (TextUtils.isEmpty(pu)) {
            pu = "";
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", "140704yyzx");
        params.put("pf", ApkInfoUtil.isQiyiPackage(context) ? "2" : "202");
        params.put("p", "22");
        params.put("p1", "222");
        params.put("pu", pu);
        params.put("isVip", getPassportModule().isVipValid() ? "1" : "0");
        // u and qyid carry the same id value.
        params.put("u", QyContext.getQiyiId(context));
        params.put("qyid", QyContext.getQiyiId(context));
        params.put("qyidv2", QyContext.getQiyiIdV2(context));
        params.put("aqyid", QyContext.getAQyId(context));
        params.put("iqid", DeviceId.getIQID(context));
        params.put("os", String.valueOf(Build.VERSION.SDK_INT));
        params.put("osversion", Build.VERSION.RELEASE);
        params.put("v", QyContext.getClientVersion(context));
        params.put("mod", ModeContext.getAreaModeString4CN());
        params.put("oem_type", "" + getOemType());
        params.put("action", action);
        params.put("appname", game.appName);
        params.put("pkg_name", game.appPackageName);
        // ctm is the send time in epoch milliseconds; tac is the device model URI-encoded because
        // a model name can contain spaces.
        params.put("ctm", "" + System.currentTimeMillis());
        params.put("nettype", NetWorkTypeUtils.getNetWorkType(context));
        params.put("tac", Uri.encode(Build.MODEL));
        params.put("down_way", "" + game.downWay);
        params.put("channelid", AppConstants.param_mkey_phone);
        params.put("serverid", game.serverId);
        params.put("s2", "iqiyi");
        params.put("rpage", game.rpage);
        params.put("rseat", game.rseat);
        params.put("block", game.block);
        // disableDefaultParams stops the Pingback library from adding its own fields, so only the
        // map above reaches the URL.
        Pingback.instantPingback().initUrl(AD_APP_PINGBACK_URL).initParameters(params).disableDefaultParams().send();
    }

    public static void sendStartDownloadByOemPingback(Context context, Game game) {
        sendPingback(context, "startdownloadbyoem", game);
    }

    public static void sendStartDownloadByYYBPingback(Context context, Game game) {
        sendPingback(context, "startdownbyyyb", game);
    }
}
