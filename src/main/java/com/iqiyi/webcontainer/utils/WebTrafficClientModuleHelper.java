/*
 * Routes the web container's traffic queries and notifications to one of two backends. A flag in
 * shared preferences is read on every call and picks the backend: the typed ITrafficApi from the
 * v2 ModuleManager, or the older icommunication traffic module, which takes numbered TrafficExBean
 * requests. Every public method except getPingbackOrderStatus checks this flag first and returns
 * straight from the v2 call when it is set. On the legacy path, queries use getDataFromModule and
 * keep the reply only if it has the expected type; notifications use sendDataToModule. The class
 * keeps no state of its own beyond these preference reads.
 */
package com.iqiyi.webcontainer.utils;

import android.text.TextUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.traffic.ITrafficApi;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.traffic.exbean.TrafficExBean;
import org.velreren.video.module.v2.ModuleManager;

public class WebTrafficClientModuleHelper {

    /**
     * Public preference key that getPingbackOrderStatus reads, with 0 when nothing is stored.
     */
    public static final String SP_TRAFFIC_PINGBACK_ORDER_STATUS = "SP_TRAFFIC_PINGBACK_ORDER_STATUS";

    /**
     * Preference key for the backend switch; a stored value of 1 selects the v2 ITrafficApi path.
     */
    private static final String SP_KEY_TRAFFIC_MMV2 = "SP_KEY_TRAFFIC_MMV2";

    private static final String TAG = "ClientTrafficModuleHelper";

    /**
     * Defaults to 1, so a device with nothing stored uses the v2 path; any other stored number
     * sends every caller to the legacy module.
     */
    private static boolean isTrafficMMV2() {
        return SharedPreferencesFactory.get(QyContext.sAppContext, SP_KEY_TRAFFIC_MMV2, 1) == 1;
    }

    /**
     * Reads the preference without checking the backend flag, so it behaves the same on both
     * paths.
     */
    public static int getPingbackOrderStatus() {
        int result = 0;
        try {
            // If the preference read throws, the exception is printed and result stays 0, so
            // callers always get a number.
            result = SharedPreferencesFactory.get(QyContext.sAppContext,
                    SP_TRAFFIC_PINGBACK_ORDER_STATUS, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.log("SettingFlow", "getPingbackOrderStatus:", String.valueOf(result));
        return result;
    }

    public static boolean isShowFlowItem() {
        if (isTrafficMMV2()) {
            // The v2 answer is returned as is and skips the debug log that the legacy branch
            // writes.
            return ModuleManager.getModule("traffic", ITrafficApi.class).isShowOrderEntryForMyMain();
        }
        //Client_traffic
        boolean result = false;
        Object obj = org.velreren.video.module.icommunication.ModuleManager.getInstance().getTrafficModule()
                .getDataFromModule(new TrafficExBean(112));
        // The legacy module returns Object; null or any non-Boolean reply leaves the default
        // false.
        if (obj instanceof Boolean) {
            result = (Boolean) obj;
        }
        DebugLog.log(TAG, "isShowFlowItem:", result);
        return result;
    }

    public static String getFlowOrderPageUrl() {
        if (isTrafficMMV2()) {
            return ModuleManager.getModule("traffic", ITrafficApi.class)
                    .getTrafficOrderPageUrlForMyMain("my_data");
        }
        // Returned unchanged when the module's reply is not a String, so callers get an empty URL
        // rather than null.
        String result = "";
        TrafficExBean param = new TrafficExBean(117);
        // The request carries the entry source "my_data" in sValue1, the same argument the v2 path
        // passes, so both backends are asked for the same page.
        param.sValue1 = "my_data";
        Object obj = org.velreren.video.module.icommunication.ModuleManager.getInstance().getTrafficModule()
                .getDataFromModule(param);
        if (obj instanceof String) {
            result = (String) obj;
        }
        return result;
    }

    public static boolean isMobileFlowAvailable() {
        if (isTrafficMMV2()) {
            return ModuleManager.getModule("traffic", ITrafficApi.class).isTrafficStatusValid();
        }
        //Client_traffic
        boolean result = false;
        Object trafficValidObj = org.velreren.video.module.icommunication.ModuleManager.getInstance().getTrafficModule()
                .getDataFromModule(new TrafficExBean(113));
        // Same type guard as isShowFlowItem: a missing or non-Boolean reply reports flow as
        // unavailable.
        if (trafficValidObj instanceof Boolean) {
            result = (Boolean) trafficValidObj;
        }
        return result;
    }

    public static String getTrafficInfo() {
        if (isTrafficMMV2()) {
            // The v2 log lookup is given an empty string as its argument.
            return ModuleManager.getModule("traffic", ITrafficApi.class).getFlowLog("");
        }
        //Client_traffic
        String failInfo = "";
        String result = "";
        try {
            long startTime = System.currentTimeMillis();
            ICommunication trafficApi = org.velreren.video.module.icommunication.ModuleManager.getInstance()
                    .getTrafficModule();
            Object obj = trafficApi.getDataFromModule(new TrafficExBean(126));
            if (obj instanceof String) {
                result = (String) obj;
            }
            // An empty reply is replaced by a diagnostic text that names the module and the raw
            // object, so the legacy path never returns an empty string and callers cannot tell a
            // report from a diagnostic by emptiness alone.
            if (TextUtils.isEmpty(result)) {
                result = new StringBuilder("trafficInfo5 is Empty. [")
                        .append("trafficModule = ").append(trafficApi)
                        .append("; object = ").append(obj)
                        .append("]").toString();
            }

            // The elapsed time covers fetching the module, the request and building any diagnostic
            // text.
            DebugLog.log("TrafficFeedbackHelper", "get traffic info cost time:", System.currentTimeMillis() - startTime);
            DebugLog.log("TrafficFeedbackHelper", result);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            // For example, an exception with message "timeout" yields "trafficInfo5 exception.
            // timeout" as the returned value.
            result = new StringBuilder(failInfo)
                    .append("trafficInfo5 exception. ")
                    .append(e.getMessage()).toString();
        }
        return result;
    }

    public static String getOperator() {
        if (isTrafficMMV2()) {
            return ModuleManager.getModule("traffic", ITrafficApi.class).getOperator();
        }
        // Client_traffic
        long startTime = System.currentTimeMillis();
        Object getOperatorObj = org.velreren.video.module.icommunication.ModuleManager.getInstance().getTrafficModule()
                .getDataFromModule(new TrafficExBean(2024));
        String result = "";
        // Any non-String reply, null included, yields an empty operator string.
        if (getOperatorObj instanceof String) {
            result = (String) getOperatorObj;
        }
        // Only the legacy branch is timed; the v2 call above returns before startTime is taken.
        DebugLog.log("ClientTrafficModuleHelper", "getOperator#cost: " + (System.currentTimeMillis() - startTime));
        return result;
    }

    public static String getFakeId() {
        if (isTrafficMMV2()) {
            return ModuleManager.getModule("traffic", ITrafficApi.class).getFakeId();
        }

        long startTime = System.currentTimeMillis();
        Object obj = org.velreren.video.module.icommunication.ModuleManager.getInstance().getTrafficModule()
                .getDataFromModule(new TrafficExBean(2025));

        String result = "";
        // As in getOperator, a missing or non-String reply becomes an empty string rather than
        // null.
        if (obj instanceof String) {
            result = (String) obj;
        }
        DebugLog.log("ClientTrafficModuleHelper", "getFakeId#cost: " + (System.currentTimeMillis() - startTime));
        return result;
    }

    public static String generateTrafficOrderPageJson(String inputOptions) {
        if (isTrafficMMV2()) {
            return ModuleManager.getModule("traffic", ITrafficApi.class).buildJsModuleData(inputOptions);
        }

        // Emptiness only changes which message is logged; the input is still passed on unchanged.
        if (TextUtils.isEmpty(inputOptions)) {
            DebugLog.log("SettingFlow", "generateTrafficOrderPageJson inputOptions is empty");
        } else {
            DebugLog.log("SettingFlow", "generateTrafficOrderPageJson inputOptions is:", inputOptions);
        }
        ICommunication client_trafficModule = org.velreren.video.module.icommunication.ModuleManager.getInstance()
                .getTrafficModule();
        TrafficExBean param = new TrafficExBean(1012);
        param.sValue1 = inputOptions;
        Object ob = client_trafficModule.getDataFromModule(param);
        String json = "";
        // When the module does not produce a String, the caller gets an empty JSON string.
        if (ob instanceof String) {
            json = (String) ob;
        }
        return json;
    }

    /**
     * The result page's JSON is handed on with no return value; whether it was accepted cannot be
     * seen here.
     */
    public static void parseTrafficOrderPageResultJson(String json) {
        if (isTrafficMMV2()) {
            ModuleManager.getModule("traffic", ITrafficApi.class).parseTrafficMeal(json);
            return;
        }

        // An empty json is only logged and is still sent to the module below.
        if (TextUtils.isEmpty(json)) {
            DebugLog.log("SettingFlow", "parseTrafficOrderPageResultJson inputJson is empty");
        } else {
            DebugLog.log("SettingFlow", "parseTrafficOrderPageResultJson inputJson is:", json);
        }
        ICommunication client_trafficModule = org.velreren.video.module.icommunication.ModuleManager.getInstance()
                .getTrafficModule();
        TrafficExBean param = new TrafficExBean(1011);
        param.sValue1 = json;
        client_trafficModule.sendDataToModule(param);
    }

    public static void getOperatorOnSimStateChange() {
        // Logged before the flag check, so the event appears in the log for both backends.
        DebugLog.log("SettingFlow", "ACTION_SIM_STATE_CHANGED");
        if (isTrafficMMV2()) {
            ModuleManager.getModule("traffic", ITrafficApi.class).getOperatorOnIp();
            return;
        }
        ICommunication client_trafficModule = org.velreren.video.module.icommunication.ModuleManager.getInstance()
                .getTrafficModule();
        // The legacy request carries no payload; the module decides itself what to refresh.
        client_trafficModule.sendDataToModule(new TrafficExBean(124));
    }

    public static void clearTrafficDataOnFlowError() {
        DebugLog.log("SettingFlow", "ACTION_FLOW_ERROR");
        if (isTrafficMMV2()) {
            ModuleManager.getModule("traffic", ITrafficApi.class).clearTrafficData();
            return;
        }
        ICommunication client_trafficModule = org.velreren.video.module.icommunication.ModuleManager.getInstance()
                .getTrafficModule();
        // Sends request 1009 with no payload; nothing is returned to confirm the clear.
        client_trafficModule.sendDataToModule(new TrafficExBean(1009));
    }

    public static void initTrafficData() {
        DebugLog.log("SettingFlow", "initTrafficData");
        if (isTrafficMMV2()) {
            ModuleManager.getModule("traffic", ITrafficApi.class).initTrafficData();
            return;
        }
        // Unlike the other notification methods here, the legacy call is wrapped so that a failure
        // to get or call the module is printed instead of thrown to the caller.
        try {
            ICommunication client_trafficModule = org.velreren.video.module.icommunication.ModuleManager.getInstance()
                    .getTrafficModule();
            client_trafficModule.sendDataToModule(new TrafficExBean(1010));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateFlowWifiToMobileData() {
        // The log text lists several connectivity and Wi-Fi events, so this one method serves as
        // the handler for each of them.
        DebugLog.log("SettingFlow", "ACTION_CONNECTIVITY_CHANGED||ACTION_WIFI_STATED_CHANGED||ACTION_WIFI_CHANGED");
        if (isTrafficMMV2()) {
            ModuleManager.getModule("traffic", ITrafficApi.class).updateFlowWifiToMobileData();
            return;
        }
        ICommunication client_trafficModule = org.velreren.video.module.icommunication.ModuleManager.getInstance()
                .getTrafficModule();
        // Request 123 is sent without a payload, the same way as the SIM-change notification.
        client_trafficModule.sendDataToModule(new TrafficExBean(123));
    }

}
