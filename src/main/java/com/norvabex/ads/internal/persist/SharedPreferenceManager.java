/*
 * Persists ad-related state in one private SharedPreferences file through a process-wide
 * singleton. The singleton needs a Context from initialization before any read or write has
 * effect; until then every getter returns its default and every setter returns without writing. It
 * stores a server state stamped with the time it was recorded, a request id with its first debug
 * time, arbitrary string pairs, and a per-day boot screen impression count. Each method reopens
 * the same preferences file by name, so they all share one store.
 */
package com.norvabex.ads.internal.persist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.norvabex.ads.internal.common.CupidUtils;
import com.norvabex.ads.internal.common.Logger;

import java.util.Date;
import java.util.Map;
import java.util.Set;

public class SharedPreferenceManager {
    private static String CUPID_SP_FILE_NAME = "cupid_private";
    /**
     * Eagerly created singleton; the private constructor leaves getInstance as the only way to
     * reach it, so the mContext set once is shared by all callers.
     */
    private static SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager();

    /**
     * Seven days in seconds (604800), compared with the age of the stored server-state timestamp,
     * which is also kept in seconds.
     */
    private static final long VALID_PERIOD_SECONDS = 7 * 24 * 3600;
    private static final String MIXER_ERROR_INFO = "mixer_error_info";
    private static final String SERVER_STATE = "server_state";
    public static final String REQ_SERVER_TIME = "req_server_time";
    private static final String BSF_REQUEST_ID = "bsf_req_id";
    private static final String REQUEST_ID = "request_id";
    private static final String DEBUG_TIME = "debug_time";
    public static final String LAST_BOOTSCREEN_IMPRESSION_TIME = "lastBootscreenImpression";
    public static final String First_BOOTSCREEN_IMPRESSION_TIME = "firstBootscreenImpression";
    public static final String BOOTSCREN_IMPRESSION_COUNT = "bootscreen_impression_count";
    public static final String MIXER_RESPONSE = "mixer_response";
    public static final String MIXER_HOST = "mixer_host";
    public static final String MIXER_REQ_TIMEOUTS = "req_timeouts";
    /**
     * Null until initialization runs; every method that touches preferences checks it first and
     * falls back to a default instead of throwing.
     */
    private Context mContext;

    private SharedPreferenceManager() {
    }

    public static SharedPreferenceManager getInstance() {
        return sharedPreferenceManager;
    }

    /**
     * Initializes shared preference for the application
     */
    public void initialization(Context context) {
        mContext = context;
    }

    /**
     * Compares requestId with saved data.
     * If requestId does not match, update requestId saved locally.
     */
    public boolean compareAndRecordRequestId(String requestId) {
        // getDataByKey returns "" when nothing is stored, so a first call never matches and
        // records the new id. Example: with "a1" saved, a call with "a1" returns true and writes
        // nothing; a call with "b2" stores "b2" and returns false, so the next "b2" call returns
        // true.
        String savedId = getDataByKey(BSF_REQUEST_ID);
        if (CupidUtils.isValidStr(savedId) && requestId != null && savedId.compareTo(requestId) == 0) {
            return true;
        }
        // Goes through the singleton, which is this same instance; a null requestId is stored as
        // well.
        getInstance().saveDataByKey(BSF_REQUEST_ID, requestId);
        return false;
    }

    /**
     * Retrieves server state from shared preference.
     * @return int
     */
    public int getServerState() {
        if (mContext == null) {
            return 0;
        }

        SharedPreferences sp = mContext.getSharedPreferences(CUPID_SP_FILE_NAME, Context.MODE_PRIVATE);
        int serverState = sp.getInt(SERVER_STATE, 0);
        long reqServerTime = sp.getLong(REQ_SERVER_TIME, 0);
        // Seconds, matching the unit written by recordRequestServerState.
        long currentTime = System.currentTimeMillis() / 1000;
        long duration = currentTime - reqServerTime;
        // A zero timestamp means no state was ever recorded, so the stored state (default 0) is
        // returned unchanged. Example: a state recorded 604801 seconds ago gives a duration above
        // 604800 and is replaced, while exactly 604800 keeps the stored code.
        if (0 != reqServerTime && duration > VALID_PERIOD_SECONDS) {
            // Recorded state is too old to be trusted.
            serverState = 39;
        }

        return serverState;
    }

    /**
     * Retrieves debug time from shared preferences with request Id.
     *
     * @return debugTime or Integer#MAX_VALUE.
     */
    public int getDebugTime(String requestId) {
        if (mContext == null) {
            return Integer.MAX_VALUE;
        }

        int debugTime = Integer.MAX_VALUE;
        SharedPreferences sp = mContext.getSharedPreferences(CUPID_SP_FILE_NAME, Context.MODE_PRIVATE);
        // The debug time is returned only when requestId equals the id saved by setDebugTime; any
        // other id, including null, yields Integer.MAX_VALUE.
        String savedRequestId = sp.getString(REQUEST_ID, "");
        if (CupidUtils.isValidStr(savedRequestId) && savedRequestId.equals(requestId)) {
            debugTime = sp.getInt(DEBUG_TIME, Integer.MAX_VALUE);
        }
        return debugTime;
    }

    /**
     * Save debug time in shared preferences with request Id.
     * Only the first debug time will be valid.
     *
     * @param requestId request Id.
     * @param debugTime debug time in seconds.
     */
    public void setDebugTime(String requestId, int debugTime) {
        if (mContext == null) {
            return;
        }

        SharedPreferences sp = mContext.getSharedPreferences(CUPID_SP_FILE_NAME, Context.MODE_PRIVATE);
        String savedRequestId = sp.getString(REQUEST_ID, "");
        // Writes only when the id differs from the saved one, so repeated calls for the same
        // request keep the first debug time. A new request id replaces both values together in one
        // editor.
        if (!CupidUtils.isValidStr(savedRequestId) || !savedRequestId.equals(requestId)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(DEBUG_TIME, debugTime);
            editor.putString(REQUEST_ID, requestId);
            // apply writes to disk asynchronously while commit blocks until the write finishes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    /**
     * Returns the seconds timestamp written by recordRequestServerState, or 0 when none is stored
     * or before initialization.
     */
    public long getReqServerTime() {
        if (mContext == null) {
            return 0;
        }
        SharedPreferences sp = mContext.getSharedPreferences(CUPID_SP_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getLong(REQ_SERVER_TIME, 0);
    }

    public void recordRequestServerState(int code, Map<String, String> mixerError) {
        if (mContext == null) {
            return;
        }

        Logger.d("recordRequestserverState(): server state: " + code);
        SharedPreferences sp = mContext.getSharedPreferences(CUPID_SP_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The state code and its timestamp go through one editor, so getServerState's age check
        // always refers to the same recording.
        editor.putInt(SERVER_STATE, code);
        long time = System.currentTimeMillis() / 1000;
        editor.putLong(REQ_SERVER_TIME, time);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public void saveMapData(Map<String, String> data) {
        if (mContext == null || data == null) {
            return;
        }

        SharedPreferences sp = mContext.getSharedPreferences(CUPID_SP_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Keys failing CupidUtils.isValidStr are skipped, values are stored as given, and all
        // accepted entries are written in one batch.
        Set<String> keySet = data.keySet();
        for (String key : keySet) {
            if (CupidUtils.isValidStr(key)) {
                editor.putString(key, data.get(key));
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public void saveDataByKey(String key, String value) {
        if (mContext == null || key == null) {
            return;
        }

        // Any exception from opening or editing the preferences is logged here, so callers never
        // see a failure.
        try {
            SharedPreferences sp = mContext.getSharedPreferences(CUPID_SP_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
        } catch (Exception e) {
            Logger.e("getSharedPrefsDataByKey(): ", e);
        }
    }

    public String getDataByKey(String key) {
        // An invalid key and an uninitialized manager both yield "", the same value as a missing
        // key, so callers cannot tell these cases apart.
        if (mContext == null || !CupidUtils.isValidStr(key)) {
            return "";
        }

        String value = "";
        try {
            SharedPreferences shared = mContext
                    .getSharedPreferences(CUPID_SP_FILE_NAME, Context.MODE_PRIVATE);
            value = shared.getString(key, "");
        } catch (Exception e) {
            Logger.e("getSharedPrefsDataByKey(): ", e);
        }
        return value;
    }

    public void appendMixerErrExtras(Map<String, String> result) {
    }

    /**
     * Records current date and bootscreen impressions.
     *
     * <p>It's to count number of bootscreen shown each time.
     */
    public void updateBootScreenImpresssion(boolean isRequest) {
        // Milliseconds since the epoch, unlike the server time, which is in seconds; the boot
        // screen keys store this value as a decimal string.
        long time = new Date().getTime();
        if (mContext == null) {
            return;
        }

        SharedPreferences shared;
        SharedPreferences.Editor editor;
        try {
            shared = mContext.getSharedPreferences(CUPID_SP_FILE_NAME,
                    Context.MODE_PRIVATE);
            editor = shared.edit();
            // Counts up if the first impression recorded is from today, otherwise starts a new day.
            if (isRequest) {
                // First_BOOTSCREEN_IMPRESSION_TIME marks the start of the current counting day; an
                // empty value becomes 0 before it is compared with now by isSameday.
                String today = shared.getString(First_BOOTSCREEN_IMPRESSION_TIME, "");
                long lastshow = !today.equals("") ? Long.valueOf(today) : 0;
                // Example: with a day start stored this morning and a count of 2, a request today
                // writes 3; on a later day the count restarts at 1 and the current time becomes
                // the new day start.
                if (CupidUtils.isSameday(lastshow, time)) {
                    int count = shared.getInt(BOOTSCREN_IMPRESSION_COUNT, 0);
                    editor.putInt(BOOTSCREN_IMPRESSION_COUNT, count + 1);
                } else {
                    editor.putInt(BOOTSCREN_IMPRESSION_COUNT, 1);
                    editor.putString(First_BOOTSCREEN_IMPRESSION_TIME, String.valueOf(time));
                }
            }
            // The last impression time updates on every call, request or not, while the count
            // changes only when isRequest is true.
            editor.putString(LAST_BOOTSCREEN_IMPRESSION_TIME, String.valueOf(time));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
        } catch (Exception e) {
            // A failure, such as a stored time that Long.valueOf cannot parse, abandons the whole
            // update before anything is written.
            return;
        }
    }

    /**
     * Retrieves bootscreen impressions saved in shared preference.
     *
     * @return int bootscreen impressions.
     */
    public int getTodayMaxBootScreenImpressions() {
        if (mContext == null) {
            return 0;
        }
        int max = 0;
        try {
            SharedPreferences shared = mContext.getSharedPreferences(CUPID_SP_FILE_NAME,
                    Context.MODE_PRIVATE);
            long time = new Date().getTime();
            String today = shared.getString(First_BOOTSCREEN_IMPRESSION_TIME, "");
            long lastshow = !today.equals("") ? Long.valueOf(today) : 0;
            // The stored count is returned only if the day start falls on the same day as now, so
            // a count left from an earlier day reads as 0 without being reset.
            if (CupidUtils.isSameday(lastshow, time)) {
                max = shared.getInt(BOOTSCREN_IMPRESSION_COUNT, 0);
            }
        } catch (Exception e) {
            Logger.e("getTodayMaxBootImpressions(): ", e);
        }
        return max;
    }
}
