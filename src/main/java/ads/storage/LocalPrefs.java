/*
 * Reads and writes the SDK's SharedPreferences file, by default "cupid_private". It stores plain
 * string and long values, the day-scoped boot screen and push impression counters, the daily first
 * cold start flag, a recorded server state with its time, and the last request id. Day and age
 * checks all use AdsUtils.currentServerTimeMillis. The single instance reads AdsClient._context
 * once, when the class loads. If that context was still null, methods that touch the file fall
 * back to their defaults and write nothing. Most writes use apply(), which saves in the
 * background, and most reads catch and log exceptions instead of throwing them.
 */
package ads.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norvabex.ads.AdsClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import ads.tunnel.AdRequestConfig;
import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;

/**
 * Local storage classes.
 */
public class LocalPrefs {
    private static String prefsName = "cupid_private";
    /**
     * The instance is built when the class loads, which also fixes the context field below at that
     * moment.
     */
    private static LocalPrefs INSTANCE = new LocalPrefs();

    private Context context = AdsClient._context;
    /**
     * Per-process cache for isFirstColdStart: 0 means not yet checked, 1 means this was the day's
     * first cold start, and 2 means it was not.
     */
    private int firstColdStartState = 0;
    private String sessionId;//session id

    private LocalPrefs() {
    }

    public static LocalPrefs getInstance() {
        return INSTANCE;
    }

    /**
     * check whether local data may be used, based on the off period stored in 'bootScreenConfig'.
     *
     * @return false: the current time lies inside the off period of 'bootScreenConfig'.
     */
    public boolean canUseLocalByFirstStart() {
        // Starts true, so a missing, empty or unparsable bootScreenConfig allows local data.
        boolean ret = true;
        try {
            String bootScreenConfig = getString("bootScreenConfig");
            if (TextUtils.isEmpty(bootScreenConfig)) {
                return ret;
            }

            JSONObject jObj = new JSONObject(bootScreenConfig);

            Map<String, Object> jsonToMap = AdsUtils.jsonToObjectMap(jObj);
            CupidLog.debug("canUseLocalByFirstStart(): " + bootScreenConfig);

            // Divided down to seconds because offStartTime and offEndTime are compared as seconds.
            long currentTime = AdsUtils.currentServerTimeMillis() / 1000;
            long offStartTime = AdsUtils.objectToLong(jsonToMap.get("offStartTime"), 0);
            long offEndTime = AdsUtils.objectToLong(jsonToMap.get("offEndTime"), 0);
            CupidLog.debug("canUseLocalByFirstStart(): currentTime = " + currentTime + ", offStartTime = "
                    + offStartTime + ", offEndTime = " + offEndTime);
            // Example: with offStartTime 100 and offEndTime 200, a current time of 150 gives
            // false, while 100 or 200 gives true. Missing keys read as 0, which gives true for any
            // non-negative current time.
            ret = offStartTime >= currentTime || currentTime >= offEndTime;
        } catch (Exception e) {
            CupidLog.errorWithException("canUseLocalByFirstStart(): ", e);
        }
        CupidLog.debug("canUseLocalByFirstStart(): " + ret);
        return ret;
    }

    /**
     * Clean up Local caches
     *
     * @param name preferences file name
     */
    public void clearPrefs(String name) {
        if (context == null || !AdsUtils.isNotEmpty(name))
            return;

        // commit() writes synchronously, unlike the apply() used elsewhere in this class.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Compares the request id with the stored one and stores it when they differ.
     *
     * @return true: the request id equals the stored one
     */
    public boolean isSameRequestId(String reqId) {
        String bsKey = getString("bsf_req_id");
        // Returns true only when a non-empty stored id equals reqId. Otherwise reqId replaces the
        // stored id, and a null reqId removes it, because Editor.putString with null acts as a
        // removal.
        if (AdsUtils.isNotEmpty(bsKey) && (reqId != null) && bsKey.compareTo(reqId) == 0)
            return true;
        LocalPrefs.getInstance().putString("bsf_req_id", reqId);
        return false;
    }

    /**
     * Check if this is the first cold start of the day.
     */
    public boolean isFirstColdStart() {
        if (context == null) {
            CupidLog.debug("firstColdStart(): context is null!");
            return false;
        }
        // After the first check the cached answer is reused, so the day's first start stays true
        // for every later call in the same process.
        if(firstColdStartState != 0) return firstColdStartState == 1;

        long curTime = AdsUtils.currentServerTimeMillis();
        try {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // A "fcst" timestamp from the same day means an earlier start already claimed the day.
            if (AdsUtils.isSameDay(prefs.getLong("fcst", 0), curTime)) {
                firstColdStartState = 2;
                return false;
            }

            firstColdStartState = 1;
            SharedPreferences.Editor editor = prefs.edit();
            // Saving the current time lets later process starts on the same day see "fcst" and
            // answer false.
            editor.putLong("fcst", curTime);
            editor.apply();
            return true;
        } catch (Exception e) {
            CupidLog.errorWithException("firstColdStart(): ", e);
        }

        // Reached only after an exception. The cache stays 0, so the next call checks again.
        return false;
    }

    public String getString(String key) {
        return getStringFromPrefs(key, prefsName);
    }

    public String getStringFromPrefs(String key, String prefsName) {
        // Empty or null keys return "" without reading the file. A value stored under another type
        // throws ClassCastException, which is caught below and also yields "".
        if (context == null || !AdsUtils.isNotEmpty(key)) return "";

        try {
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
        } catch (Exception e) {
            CupidLog.errorWithException("getSharedPrefsDataByKey(): ", e);
            return "";
        }
    }

    public Map<String, String> getStrings(List<String> lstKeys) {
        Map<String, String> map = new HashMap<>();
        // Each requested key maps to its stored string or to "". An exception partway through
        // keeps only the keys read before it.
        if (context == null || lstKeys == null || lstKeys.isEmpty()) return map;

        try {
            SharedPreferences pres = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            for (String key : lstKeys) {
                map.put(key, pres.getString(key, ""));
            }
        } catch (Exception e) {
            CupidLog.errorWithException("getSharedPrefsDataByKey(): ", e);
        }
        return map;
    }

    public long getLong(String key, long defaultValue) {
        // Only a null key is rejected here; an empty key is looked up like any other.
        if (context == null || key == null) {
            return defaultValue;
        }

        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // A value stored under a non-long type throws ClassCastException, which is caught and
            // answered with defaultValue.
            return sharedPrefs.getLong(key, defaultValue);
        } catch (Exception e) {
            CupidLog.errorWithException("getLongValueByKey(): ", e);
        }
        return defaultValue;
    }

    /**
     * number of push impressions recorded today
     */
    public int getPushImpressionCount() {
        if (context != null) {
            try {
                final SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                // The value has the form "<day>_<count>", as written by updateBootScreenImpression
                // for push sessions.
                String pushImpression = prefs.getString("push_impression", null);
                CupidLog.debug("getPushImpressionCount(): " + pushImpression);
                if (!TextUtils.isEmpty(pushImpression)) {
                    String curDay = AdsUtils.toDayIndex(AdsUtils.currentServerTimeMillis()) + "";
                    if (pushImpression != null && pushImpression.startsWith(curDay)) {
                        // Example: curDay "19000" with stored "19000_3" takes the substring from
                        // index 6, "3", and returns 3. A value from another day does not match and
                        // yields 0.
                        return Integer.parseInt(pushImpression.substring(curDay.length() + 1));
                    }
                }
            } catch (Exception e) {
                CupidLog.errorWithException("getPushImpressionCount(): ", e);
            }
        }
        return 0;
    }

    /**
     * time difference in seconds from the last advertising of a push notification splash screen
     */
    public long getPushSplashIntervalTime() {
        if (context == null) {
            return 0;
        }
        long saveTime = 0;
        try {
            final SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            long curTime = AdsUtils.currentServerTimeMillis();
            // A missing key reads as 0, so the result is then the whole current time in seconds.
            saveTime = prefs.getLong("push_interval", 0);
            CupidLog.debug("getPushSplashIntervalTime(): " + saveTime);
            // Example: a current time of 10,000,000 ms and a saved time of 9,940,000 ms give 60
            // seconds.
            return ((curTime - saveTime) / 1000);
        } catch (Exception e) {
            CupidLog.errorWithException("getPushSplashIntervalTime(): ", e);
        }

        return saveTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * return the recorded state of the server
     *
     * @return the recorded state, or 39 when the record is older than 604800 seconds
     */
    public int getServerState() {
        if (context == null)
            return 0;

        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        int serverState = prefs.getInt("server_state", 0);
        long reqServerTime = prefs.getLong("req_server_time", 0);//req_server_time
        // Both sides are in seconds, since recordServerState stores req_server_time divided by
        // 1000.
        long span = AdsUtils.currentServerTimeMillis() / 1000 - reqServerTime;
        // Example: a state recorded 1,000 seconds ago is returned as stored, and one recorded
        // 700,000 seconds ago gives 39. With no record at all, the stored state is returned, by
        // default 0.
        if (0 == reqServerTime || span <= 604800)
            return serverState;
        return 39;
    }

    /**
     * Number of boot screen impressions recorded today, excluding ads pulled by push notifications
     *
     * @return 0 when nothing was recorded today
     */
    public int getTodayMaxBootImpressions() {
        int todayImpression = 0;
        if (context != null) {
            try {
                final SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                String impressionTime = prefs.getString("firstBootscreenImpression", "");
                // An empty "firstBootscreenImpression" counts as time 0. A non-numeric value
                // throws NumberFormatException, which is caught and leaves the count at 0.
                if (AdsUtils.isSameDay(impressionTime.equals("") ? 0 : Long.valueOf(impressionTime), AdsUtils.currentServerTimeMillis())) {
                    todayImpression = prefs.getInt("bootscreen_impression_count", 0);
                }
            } catch (Exception e) {
                CupidLog.errorWithException("getTodayMaxBootImpressions(): ", e);
            }
        }
        return todayImpression;
    }

    public void recordServerState(int serverState, Map<String, String> resInfo) {
        if (context == null)
            return;

        // recording server status
        CupidLog.debug("recordRequestserverState(): server state: " + serverState);
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // getServerState reads these two values back, with the time saved in seconds.
        editor.putInt("server_state", serverState);
        editor.putLong("req_server_time", AdsUtils.currentServerTimeMillis() / 1000);
        editor.apply();
    }

    public void putString(String key, String value) {
        putStringInPrefs(key, value, prefsName);
    }

    public void putStringInPrefs(String key, String value, String prefsName) {
        // A null key is ignored, while a null value removes the key, as Editor.putString does with
        // null.
        if (context == null || key == null) return;
        try {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = preferences.edit();
            prefEditor.putString(key, value);
            prefEditor.apply();
        } catch (Exception e) {
            CupidLog.errorWithException("saveDataByKey(): ", e);
        }
    }

    public void putLong(String key, long value) {
        if (context == null || key == null) return;
        try {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = preferences.edit();
            prefEditor.putLong(key, value);
            prefEditor.apply();
        } catch (Exception e) {
            CupidLog.errorWithException("saveLongValueByKey(): ", e);
        }
    }

    public void putMapData(Map<String, String> mapInfo) {
        if (context == null || mapInfo == null) {
            CupidLog.debug("saveMapData(): context is null!");
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // One editor collects every entry and a single apply() saves them together. Null or empty
        // keys are skipped.
        SharedPreferences.Editor prefEditor = preferences.edit();
        Iterator<String> iterator = mapInfo.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!AdsUtils.isNotEmpty(key)) continue;
            prefEditor.putString(key, mapInfo.get(key));
        }
        prefEditor.apply();
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * update boot_screen and push notification impressions
     */
    public void updateBootScreenImpression(AdRequestConfig cfg) {
        final long curTime = AdsUtils.currentServerTimeMillis();
        if (context != null) {
            try {
                final SharedPreferences sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                // Counters change only when the ad was allowed, but lastBootscreenImpression below
                // is written either way.
                if (cfg.isAdAllowed()) {
                    // An empty session id counts a boot screen impression, the session id "push"
                    // counts a push impression, and any other id changes no counter.
                    if (TextUtils.isEmpty(cfg.getSessionId())) {
                        String impressionTime = sharedPrefs.getString("firstBootscreenImpression", "");
                        if (AdsUtils.isSameDay(impressionTime.equals("") ? 0 : Long.valueOf(impressionTime), curTime)) {
                            // On the same day as the stored first impression, the count goes up by
                            // one, for example from 2 to 3.
                            editor.putInt("bootscreen_impression_count", sharedPrefs.getInt("bootscreen_impression_count", 0) + 1);
                        } else {
                            // On a new day, the first-impression time moves to now and the count
                            // restarts at 1.
                            editor.putString("firstBootscreenImpression", String.valueOf(curTime));
                            editor.putInt("bootscreen_impression_count", 1);
                        }
                    } else if (TextUtils.equals(cfg.getSessionId(), "push")) {
                        // getPushSplashIntervalTime measures the seconds elapsed since this time.
                        editor.putLong("push_interval", curTime);

                        String impressionCount = sharedPrefs.getString("push_impression", "");
                        // Example: stored "19000_2" with curDay "19000" gives "19000_3". A value
                        // from another day, or no value, gives "19000_1".
                        String curDay = String.valueOf(AdsUtils.toDayIndex(curTime));
                        // stored as "<day>_<count>"
                        editor.putString("push_impression", curDay + "_" + ((impressionCount != null && impressionCount.startsWith(curDay)) ? 1 + Integer.parseInt(impressionCount.substring(curDay.length() + 1)) : 1));
                    }
                }
                editor.putString("lastBootscreenImpression", String.valueOf(curTime));
                editor.apply();
            } catch (Exception e) {
                // An exception, such as a malformed stored count, skips apply() above, so nothing
                // from this call is saved, lastBootscreenImpression included.
                CupidLog.errorWithException("updateBootScreenImpression(): ", e);
            }
        }
    }
}
