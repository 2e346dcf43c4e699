// Stand-in for the splash ad statistics report: the ad statistics server is not rebuilt, so each report goes to the debug log only.
package ad.utils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

public class AdStatsReporter {
    private static final String TAG = "AdStatsReporter";

    private AdStatsReporter() {
    }

    public static void report(Map<String, String> params) {
        DebugLog.log(TAG, "report ", params);
    }

    public static void reportEvent(String type, String code, Map<String, String> params) {
        Map<String, String> all = params != null ? new HashMap<>(params) : new HashMap<String, String>();
        all.put("type", type);
        all.put("code", code);
        report(all);
    }

    public static void reportRequestStart(String firstStart, String cached) {
        Map<String, String> params = new HashMap<>();
        params.put("firstStart", firstStart);
        params.put("cached", cached);
        reportEvent("request", "start", params);
    }

    public static void reportRequestResult(String firstStart, String cached, String resultId, String duration) {
        Map<String, String> params = new HashMap<>();
        params.put("firstStart", firstStart);
        params.put("cached", cached);
        params.put("resultId", resultId);
        params.put("duration", duration);
        reportEvent("request", "result", params);
    }

    public static void reportRequestDuration(String duration) {
        Map<String, String> params = new HashMap<>();
        params.put("duration", duration);
        reportEvent("request", "duration", params);
    }
}
