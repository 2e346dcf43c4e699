/*
 * Builds a JSON string with two switches, one for log output and one for console logging. Both
 * switches are "1" when DebugLog is in debug mode and "0" otherwise.
 */
package com.iqiyi.video.download.utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class CupidLogHelper {
    public static String getCupidLogJson() {
        JSONObject cupidLogJSON = new JSONObject();
        try {
            cupidLogJSON.put("open_cupid_log_out", DebugLog.isDebug() ? "1" : "0");
            cupidLogJSON.put("open_cupid_log_to_console", DebugLog.isDebug() ? "1" : "0");
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        DebugLog.log("CubeLoadManager", "getCupidLogJson:", cupidLogJSON.toString());
        return cupidLogJSON.toString();
    }
}
