/*
 * Sends one instant pingback to a fixed cloud-resource URL describing a plugin and the device's
 * live-streaming setup. deliverLivenetStatus looks up the plugin's online instance by package name
 * and builds the request map through generateParams. generateParams gathers device, user and
 * client fields, asks the traffic module whether direct flow is valid, asks the player module
 * whether the big core is in use, and derives whether the livenet6 library counts as loaded.
 * Plugin fields come from the instance, while the image-related business fields are sent empty.
 */
package org.velreren.android.plugin.pingback;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.baselib.net.NetWorkTypeUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.mm.PassportUtils;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.api.traffic.ITrafficApi;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.traffic.exbean.TrafficExBean;
import org.velreren.video.module.v2.ModuleManager;

public class LivenetPingback {
    private static final String LIVENET_PINGBACK_URL = "http://pingback.example/v5/mbd/cloudres";
    /**
     * Preference key read by isTrafficMMV2 to choose which traffic module API generateParams
     * queries.
     */
    private static final String SP_KEY_TRAFFIC_MMV2 = "SP_KEY_TRAFFIC_MMV2";

    public static void deliverLivenetStatus(Context context, String pluginPackageName) {
        OnLineInstance instance = PluginController.getInstance().getPluginInstance(pluginPackageName);
        // A package the controller has no instance for produces no pingback at all, and the call
        // returns silently.
        if (instance == null) {
            return;
        }
        Map<String, String> parameterMap = generateParams(context, instance);

        Pingback.instantPingback()
                .initUrl(LIVENET_PINGBACK_URL)
                .initParameters(parameterMap)
                .send();
    }

    private static Map<String, String> generateParams(Context context, OnLineInstance instance) {
        // A pad client always gets the first value whatever the package; otherwise the package
        // check picks between the other two.
        String p1 = QYProperties.isClientPad() ? "2_21_212"
                : (ApkInfoUtil.isQiyiPackage(context) ? "2_22_222" : "202_22_222");

        String UPHUID = PassportUtils.getUserId();

        boolean isDirectFloe;
        // The stored flag picks between the newer module API and the older ICommunication request,
        // which defaults to false when the traffic module is absent or its reply is not a Boolean.
        if (isTrafficMMV2()) {
            isDirectFloe = ModuleManager.getModule("traffic", ITrafficApi.class).isZalmeLioValid();
        } else {
            ICommunication trafficAPI = org.velreren.video.module.icommunication.ModuleManager.getInstance().getTrafficModule();
            // 1001: query whether direct flow is valid
            TrafficExBean extBean = new TrafficExBean(1001);
            isDirectFloe = false;
            if (null != trafficAPI) {
                Object isDirectFloeObj = trafficAPI.getDataFromModule(extBean);
                if (isDirectFloeObj instanceof Boolean) {
                    isDirectFloe = (boolean) isDirectFloeObj;
                }
            }
        }

        boolean isUsePridaVia = false;
        ICommunication playerAPI = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPlayerModule();
        // 607: query whether the player big core is used
        PlayerExBean playerExBean = PlayerExBean.obtain(607);
        // Stays false when the player module is missing or answers with anything other than a
        // Boolean.
        if (playerAPI != null) {
            Object pridaVia = playerAPI.getDataFromModule(playerExBean);
            if (pridaVia instanceof Boolean) {
                isUsePridaVia = (boolean) pridaVia;
            }
        }

        String depend_so = "lib" + "livenet6" + ".so";
        // With the big core in use the library counts as loaded without a lookup; otherwise it
        // counts only when the livenet6 path in com.velreren.live.base is non-empty.
        boolean isDependSoLoaded = isUsePridaVia;
        // Example: with the big core off and an empty or null lookup result, isDependSoLoaded
        // stays false and depend_so is sent as an empty string.
        if (!isUsePridaVia) {
            String dependSoPath = PluginController.getInstance().getPluginLibPath("com.velreren.live.base", "livenet6");
            if (!TextUtils.isEmpty(dependSoPath)){
                isDependSoLoaded = true;
            }
        }
        Map<String, String> params = new HashMap<>();

        /**
         * 1: 数据所属设备类型
         */
        params.put("p1", p1);

        /**
         * 2：数据所属产品的激活ID
         */
        params.put("u", QyContext.getQiyiId(context));

        /**
         * 3：数据所属用户ID
         */
        params.put("pu", UPHUID);

        /**
         * 设备操作系统版本号
         */
        params.put("os", String.valueOf(Build.VERSION.SDK_INT));

        /**
         * 客户端软件版本
         */
        params.put("v", QyContext.getClientVersion(context));

        //如果没有音乐播放，为空
        String musicPackageName = "";
        if (TextUtils.isEmpty(musicPackageName)) {
            musicPackageName = "";
        }
        params.put("hui", musicPackageName);

        params.put("mkey", AppConstants.param_mkey_phone);

        /**
         * 网络类型
         */
        params.put("net_work", NetWorkTypeUtils.getNetWorkType(context));

        /**
         * 版本模式
         */
        params.put("mode", ModeContext.getPingbackMode());

        // The model string is URI-encoded because it may contain spaces or other characters that
        // are not allowed in a query parameter.
        params.put("ua_mode", Uri.encode(Build.MODEL));

        params.put("qyidv2", QyContext.getQiyiIdV2(context));

        params.put("is_direct_flow", String.valueOf(isDirectFloe));

        params.put("is_big_core", String.valueOf(isUsePridaVia));

        // Sends "liblivenet6.so" only when the library counts as loaded; otherwise it sends an
        // empty string.
        params.put("depend_so", isDependSoLoaded ? depend_so : "");

        params.put("plugin_pname", instance.packageName);
        // The plugin's display name is encoded for the same reason as the device model, while the
        // version fields are sent as stored on the instance.
        params.put("plugin_name", Uri.encode(instance.name));
        params.put("plugin_ver", instance.plugin_ver);
        params.put("plugin_gray_ver", instance.plugin_gray_ver);
        params.put("plugin_apk_ver", instance.srcApkVersion);

        //业务类型 1：视频加载，2：游客图片加载，
        //业务子类型 如果是视频类型业务，传递cloudres_video，如果是图片类型，传递图片完整名称
        //异常码，错误码
        //图片名，只有图片类型的业务带此参数，其他不带
        //是否下载，只有图片类型的业务带此参数，其他不带
        //块，3位纯数字表示。百为1：本地缓存，不下载。百为0：下载
        //biz_type, biz_subtype, error_code, img_name, img_block, is_img_dl
        params.put("biz_type", "1");
        params.put("biz_subtype", "");
        params.put("error_code", "");
        params.put("img_name", "");
        params.put("img_block", "");
        params.put("is_img_dl", "");

        return params;
    }

    private static boolean isTrafficMMV2() {
        // The default of 0x01 applies when the key has never been written, so the newer traffic
        // API is used unless the preference holds some other value.
        return SharedPreferencesFactory.get(QyContext.sAppContext, SP_KEY_TRAFFIC_MMV2, 0x01) == 0x01;
    }
}
