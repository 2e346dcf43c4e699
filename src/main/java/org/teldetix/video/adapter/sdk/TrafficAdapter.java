/*
 * Answers the player SDK's mobile-data questions through one of two module routes, chosen on every
 * call by a shared-preferences flag. A value of 1, which is also the default, uses the ITrafficApi
 * registered under "traffic". Any other value uses the ICommunication traffic modules, queried
 * with TrafficExBean request codes. On that second route each method has its own result when a
 * module is missing: an empty string, "-2" or "-3", or false.
 */
package org.teldetix.video.adapter.sdk;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.ITraffic;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.traffic.ITrafficApi;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.traffic.exbean.TrafficExBean;
import org.velreren.video.module.v2.ModuleManager;

public class TrafficAdapter implements ITraffic {
    private static final String SP_KEY_TRAFFIC_MMV2 = "SP_KEY_TRAFFIC_MMV2";

    /**
     * The flag is read from shared preferences with default 1 on every call, so a missing key
     * selects the ITrafficApi route. Switching routes needs no restart.
     */
    private static boolean isTrafficMMV2() {
        return SharedPreferencesFactory.get(
                QyContext.sAppContext, SP_KEY_TRAFFIC_MMV2, 1) == 1;
    }

    @Override
    public String getDeliverTrafficType() {
        if (isTrafficMMV2()) {
            return ModuleManager.getModule("traffic", ITrafficApi.class).getDeliverTrafficType();
        } else {
            ICommunication telecomModule = org.velreren.video.module.icommunication.ModuleManager.getInstance().getTrafficModule();
            // A missing module, a null answer and an empty answer all give an empty string.
            // Otherwise request 1007's String is returned.
            if (telecomModule == null)
                return "";
            Object cn = telecomModule.getDataFromModule(new TrafficExBean(1007));
            return TextUtils.isEmpty((String) cn) ? "" : (String) cn;
        }
    }

    @Override
    public String getTrafficParamsForPlayer(boolean isForPlugin) {
        if (isTrafficMMV2()) {
            return ModuleManager.getModule("traffic", ITrafficApi.class).getTrafficParamsForPlayer();
        } else {
            String traffic = "";
            // Request 2022 goes through the host process to the plugin-facing module when
            // isForPlugin is true, and to the in-process module otherwise. "-3" marks a missing
            // plugin module and "-2" a missing in-process module. A plugin answer that is not a
            // String leaves traffic as an empty string.
            if (isForPlugin) {
                DebugLog.i("PLAY_SDK_GLOBAL_SETTING", "telecom_param", "request  from  plugin  module");
                ICommunication commun = org.velreren.video.module.icommunication.ModuleManager.getInstance().getTrafficForPluginModule();
                if (commun == null) {
                    return "-3";
                } else {
                    Object object = commun.getDataFromHostProcessModule(new TrafficExBean(2022));
                    if (object != null && object instanceof String) {
                        traffic = (String) object;
                    }
                }
            } else {
                DebugLog.i("PLAY_SDK_GLOBAL_SETTING", "telecom_param", "request  from  baseline  module");
                ICommunication commun = org.velreren.video.module.icommunication.ModuleManager.getInstance().getTrafficModule();
                if (commun == null) {
                    return "-2";
                } else {
                    traffic = (String) commun.getDataFromModule(new TrafficExBean(2022));
                }
            }
            return traffic;
        }
    }

    @Override
    public boolean isFlowAvailable() {
        if (isTrafficMMV2()) {
            return ModuleManager.getModule("traffic", ITrafficApi.class).isZalmeLioValid();
        } else {
            ICommunication telecomModule = org.velreren.video.module.icommunication.ModuleManager.getInstance().getTrafficModule();
            // Starts false, so a missing module and a null answer both report no flow. Otherwise
            // the Boolean answer to request 1001 is returned.
            Boolean valid = false;
            if (telecomModule != null) {
                Object object = telecomModule.getDataFromModule(new TrafficExBean(1001));
                if (object != null)
                    valid = (Boolean) object;
            }
            return valid;
        }
    }
}
