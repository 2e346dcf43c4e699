/*
 * Reads configuration switches from SharedPreferencesFactory, each with its own default when
 * nothing is stored. Every method reads the store on each call, so a newly written value is used
 * on the next read.
 */
package fusion.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class FusionSwitchData {


    public static boolean isInitLoginThread(Context context) {
        // Any stored value other than 0 counts as enabled, and the default of 0 keeps it off.
        int isInit = SharedPreferencesFactory.get(context, "INIT_LOGIN_THREAD", 0);
        return isInit != 0;
    }


    public static int getHomeIntervalTimes(Context context) {
        return SharedPreferencesFactory.get(context, "home_interval_times", 20);
    }


    public static long getHotLaunchInterval(Context context) {
        return SharedPreferencesFactory.get(context, "HOT_LAUNCH_INTERVAL", 600000L);
    }


    public static String getCastAdJson(Context context) {
        // Each missing key reads as an empty string, so all four JSON keys appear even when
        // nothing is stored.
        String commodityId = SharedPreferencesFactory.get(context, "CAST_AD_COMMODITY_ID", "");
        String imgUrlHalf = SharedPreferencesFactory.get(context, "CAST_AD_IMG_URL_HALF", "");
        String imgUrlFull = SharedPreferencesFactory.get(context, "CAST_AD_IMG_URL", "");
        String h5Url = SharedPreferencesFactory.get(context, "CAST_AD_H5_URL", "");
        JSONObject adObject = new JSONObject();
        try {
            adObject.put("adCommodityId",commodityId);
            adObject.put("adImgUrlHalf",imgUrlHalf);
            adObject.put("adImgUrlFull",imgUrlFull);
            adObject.put("adH5Url",h5Url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adObject.toString();
    }

    public static int getInitLoginTimeout(Context context) {
        int timeout = SharedPreferencesFactory.get(context, "INIT_LOGIN_TIMEOUT", 5);
        // Values outside 5 to 60 fall back to 5 before conversion to milliseconds. A stored 30
        // gives 30000, and a stored 90 or 2 gives 5000.
        if (timeout > 60 || timeout < 5) {
            timeout = 5;
        }
        timeout *= 1000;
        DebugLog.log("FusionSwtichData", "init login timeout:", timeout, " ms");
        return timeout;
    }
}
