/*
 * Answers the player SDK's mobile-traffic queries by asking the traffic modules from ModuleManager
 * with TrafficExBean request codes. When a module is missing, each method returns a fixed fallback
 * value instead of failing.
 */
package org.velreren.speaker.adapter;

import android.text.TextUtils;

import org.teldetix.video.adapter.sdk.TrafficAdapter;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.traffic.exbean.TrafficExBean;

public class TrafficImpl extends TrafficAdapter {

    @Override
    public boolean isFlowAvailable() {
        boolean isFlow = false;
        ICommunication communication = ModuleManager.getInstance().getTrafficModule();
        if (communication != null) {
            // Asks code 1001. A null reply yields false, the same as a missing module.
            Boolean reuslt = (Boolean) communication.getDataFromModule(new TrafficExBean(1001));
            isFlow = reuslt == null ? false : reuslt;
        }
        return isFlow;
    }

    @Override
    public String getDeliverTrafficType() {
        ICommunication communication = ModuleManager.getInstance().getTrafficModule();
        if (communication == null) return "";
        // Asks code 1007. A null or empty reply is normalized to "".
        String type = (String) communication.getDataFromModule(new TrafficExBean(1007));
        return TextUtils.isEmpty(type) ? "" : type;
    }

    @Override
    public String getTrafficParamsForPlayer(boolean isDLPlugin) {
        String param = "";
        // Plugin callers use the plugin traffic module with a host-process query, and baseline
        // callers use the regular traffic module. Both paths ask code 2022. A missing module is
        // shown by the return value: "-3" on the plugin path and "-2" on the baseline path.
        if(isDLPlugin){
            DebugLog.i("PLAY_SDK_GLOBAL_SETTING", "telecom_param", "request  from  plugin  module");
            ICommunication communication = ModuleManager.getInstance().getTrafficForPluginModule();
            if(communication == null){
                return "-3";//通信模块为空
            }

            Object o = communication.getDataFromHostProcessModule(new TrafficExBean(2022));

            // A non-String reply leaves param as "".
            if (o instanceof String) {
                param = (String) o;
            }
        }else{
            DebugLog.i("PLAY_SDK_GLOBAL_SETTING", "telecom_param", "request  from  baseline  module");
            ICommunication communication = ModuleManager.getInstance().getTrafficModule();
            if (communication == null) {
                return "-2";
            }
            TrafficExBean mExBean = new TrafficExBean(2022);
            Object o = communication.getDataFromModule(mExBean);
            // The reply is cast directly, so a null reply is returned as null rather than "".
            param = (String) o;
        }
        return param;
    }
}
