package com.velreren.security.fingerprint;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.security.fingerprint.action.Callback;
import com.velreren.security.fingerprint.action.DataCollector;
import com.velreren.security.fingerprint.action.RequestDFP;
import com.velreren.security.fingerprint.cache.LocalFingerPrintCacheHelper;
import com.velreren.security.fingerprint.exception.FingerPrintExpiredException;
import com.velreren.security.fingerprint.utils.FingerPintHelper;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import scheduler.AsyncPostHolder;

/**
 * The device fingerprint (DFP): kept in memory, in the preferences and in a file, asked from the
 * server (RequestDFP) when there is none or the stored one is no longer fresh; and the environment
 * information (DataCollector) sent with that request.
 */
public class FingerPrintManager {
    private static final String TAG = "FingerPrintManager--->";
    private static final String KEY_ENV_INFO = "DFP_ENV_INFO";
    private static final FingerPrintManager INSTANCE = new FingerPrintManager();

    private volatile String envInfo;

    private FingerPrintManager() {
    }

    public static FingerPrintManager getInstance() {
        return INSTANCE;
    }

    public void setIsDebug(boolean isDebug) {
        FpDebugLog.setIsDebug(isDebug);
    }

    /** The stored fingerprint (memory, then preferences, then file); "" when none or expired. */
    public String getCachedFingerPrint(Context context) {
        String dfp = FingerPintHelper.dfp;
        if (!TextUtils.isEmpty(dfp)
                && (FingerPintHelper.expirtTime <= 0 || System.currentTimeMillis() <= FingerPintHelper.expirtTime)) {
            return dfp;
        }
        if (context == null) {
            return "";
        }
        LocalFingerPrintCacheHelper helper = new LocalFingerPrintCacheHelper(context);
        try {
            dfp = helper.readFingerPrintFromSP();
            if (dfp == null) {
                dfp = helper.readFingerPrintFromFile();
            }
        } catch (FingerPrintExpiredException e) {
            FpDebugLog.log(TAG, e);
            return "";
        }
        return dfp == null ? "" : dfp;
    }

    /** The stored fingerprint whatever its age, for statistics. */
    public String realGetCache(Context context) {
        String dfp = FingerPintHelper.dfp;
        if (!TextUtils.isEmpty(dfp)) {
            return dfp;
        }
        return getCachedFingerPrint(context);
    }

    /** The fingerprint in the preferences only; "" when none or expired. */
    public String getOnlySPCachedFingerPrint(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String dfp = new LocalFingerPrintCacheHelper(context).readFingerPrintFromSP();
            return dfp == null ? "" : dfp;
        } catch (FingerPrintExpiredException e) {
            return "";
        }
    }

    /**
     * Returns the stored fingerprint at once. When there is none, or it is no longer fresh, the
     * server is asked (off the calling thread) and the callback gets the answer; otherwise the
     * callback gets the stored one.
     */
    public String getCachedFingerPrintOrDoRequest(final Context context, final Callback<String> callback) {
        String cached = getCachedFingerPrint(context);
        if (!TextUtils.isEmpty(cached) && isFresh(context)) {
            if (callback != null) {
                callback.onSuccess(cached);
            }
            return cached;
        }
        Runnable request = new Runnable() {
            @Override
            public void run() {
                new RequestDFP().requestFingerPrint(context, callback);
            }
        };
        if (AsyncPostHolder.asyncPost != null) {
            AsyncPostHolder.asyncPost.asyncPostRunnable(request);
        } else {
            new Thread(request, "dfp-request").start();
        }
        return cached;
    }

    private boolean isFresh(Context context) {
        long saveTime = FingerPintHelper.lastSaveTime;
        long ttl = FingerPintHelper.ttl;
        if (saveTime <= 0 && context != null) {
            LocalFingerPrintCacheHelper helper = new LocalFingerPrintCacheHelper(context);
            saveTime = helper.readSaveTime();
            ttl = helper.readTtl();
        }
        return ttl <= 0 || System.currentTimeMillis() - saveTime < ttl;
    }

    /** The environment information sent with a request, collected again when forced or unknown. */
    public String getEnvInfo(Context context, boolean forceUpdate) {
        if (!forceUpdate) {
            String cached = getCachedEnvInfo(context);
            if (!TextUtils.isEmpty(cached)) {
                return cached;
            }
        }
        if (context == null) {
            return "";
        }
        DataCollector collector = new DataCollector(context);
        collector.collectDeviceInfo(false);
        String info = collector.getJsonString(false);
        envInfo = info;
        new LocalFingerPrintCacheHelper(context).writeSharedPreference(KEY_ENV_INFO, info);
        return info;
    }

    /** The last collected environment information, "" when none was collected. */
    public String getCachedEnvInfo(Context context) {
        String info = envInfo;
        if (TextUtils.isEmpty(info) && context != null) {
            info = new LocalFingerPrintCacheHelper(context).readSharedPreference(KEY_ENV_INFO);
            envInfo = info;
        }
        return info == null ? "" : info;
    }

    /** The stored fingerprint with its expiry and freshness, and the environment information. */
    public JSONObject getAllFingerPrintInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("dfp", getCachedFingerPrint(context));
            json.put("expireTime", FingerPintHelper.expirtTime);
            json.put("ttl", FingerPintHelper.ttl);
            json.put("saveTime", FingerPintHelper.lastSaveTime);
            json.put("envInfo", getCachedEnvInfo(context));
        } catch (JSONException e) {
            FpDebugLog.log(TAG, e);
        }
        return json;
    }
}
