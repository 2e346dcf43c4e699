/*
 * Sends a PluginQosStatistics record as a POST to a fixed endpoint, either at once or after a
 * fixed delay. Both entry points go through handleAndSend, which adds the device and app
 * parameters from buildCommonParams and then the record's own map before sending. The two key sets
 * share no keys, so neither overwrites the other.
 */
package org.velreren.android.plugin.pingback;

import android.content.Context;
import android.os.Build;
import androidx.collection.ArrayMap;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ApkUtil;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.device.LocaleUtils;

import java.util.Map;

import org.velreren.android.corejar.deliver.DeliverHelper;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.plugin.utils.PluginUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.mode.ModeContext;

class PluginQosDeliver {

    private static final String URL = "http://pingback.example/v5/mbd/plugin_qos";

    /**
     * Delay 60 seconds before sending
     */
    private static final long BATCH_DELAY_TIME_MILLIS = 60 * 1000;

    private PluginQosDeliver() {

    }

    /**
     * The common parameters are built at this call, not when the delayed pingback finally goes
     * out, so values such as net_work and free_storage describe the moment of the event.
     */
    static void deliverDelayed(PluginQosStatistics statistics) {
        handleAndSend(Pingback.delayPingback(BATCH_DELAY_TIME_MILLIS).usePostMethod(), statistics);
    }

    static void deliverInstant(PluginQosStatistics statistics) {
        handleAndSend(Pingback.instantPingback().usePostMethod(), statistics);
    }

    /**
     * statistics must be non-null, because toMap is called on it directly.
     */
    private static void handleAndSend(Pingback pingback, PluginQosStatistics statistics) {
        pingback.initUrl(URL).addParams(buildCommonParams()).addParams(statistics.toMap()).send();
    }

    /**
     * Rebuilt on every call rather than cached, so net_work, free_storage and sys_lang are
     * current. The model name passes through StringUtils.encoding, and app_lm is "tw" in Taiwan
     * mode and "cn" otherwise.
     */
    static Map<String, String> buildCommonParams() {
        Context context = QyContext.sAppContext;
        Map<String, String> map = new ArrayMap<>();
        map.put("de", QyContext.getSid());
        map.put("p1", "2_22_222");
        map.put("u", QyContext.getQiyiId());
        map.put("pu", DeliverHelper.getUserId());
        map.put("os", DeviceUtil.getOSVersionInfo());
        map.put("v", QyContext.getClientVersion(context));
        map.put("mkey", AppConstants.param_mkey_phone);
        map.put("net_work", NetWorkTypeUtils.getNetWorkType(context));
        map.put("ua_model", StringUtils.encoding(DeviceUtil.getMobileModel()));
        map.put("sdkv", String.valueOf(Build.VERSION.SDK_INT));
        map.put("app_lm", ModeContext.isTaiwanMode() ? "tw" : "cn");
        map.put("hui", QyContext.getHuiduVersion());

        map.put("free_storage", String.valueOf(PluginUtils.getFreeSpaceSize(false)));
        map.put("sys_lang", LocaleUtils.getLanguage(context, null));
        map.put("app_install_ts", String.valueOf(ApkUtil.getAppInstallTime(context)));
        map.put("app_upgrade_ts", String.valueOf(ApkUtil.getAppUpdateTime(context)));

        return map;
    }

}
