/*
 * Polls the server for SDK configuration on a single-thread scheduler. start() submits the first
 * request once. Every response, success or failure, schedules the next request about
 * configTimeInterval minutes later. A successful body updates the interval, several prefs, and
 * AdnConfigCenter. The interval survives restarts through the pref "csti".
 */
package app.popup;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;

import ads.storage.LocalPrefs;

import ads.giant.BootScreenManager;

import app.download7.HttpRequest;

import adnconfig.AdnConfigCenter;

public class SdkConfigManager {

    private volatile static SdkConfigManager instance;

    /**
     * A single thread runs requestConfig, so scheduled requests never overlap on this executor.
     */
    private final ScheduledExecutorService mExecutor;

    /**
     * Makes start() take effect once, even when several threads call it.
     */
    private final AtomicBoolean started;
    /**
     * The gap between requests, in minutes. It defaults to 53, and the cached "csti" value
     * overrides it.
     */
    private int configTimeInterval;

    private SdkConfigManager() {
        mExecutor = new ScheduledThreadPoolExecutor(1);
        started = new AtomicBoolean(false);
        configTimeInterval = 53;
        String cacheInterval = LocalPrefs.getInstance().getString("csti");
        if (!TextUtils.isEmpty(cacheInterval)) {
            configTimeInterval = AdsUtils.stringToInt2(cacheInterval, configTimeInterval);
        }
    }

    public static SdkConfigManager getInstance() {
        if (instance == null) {
            synchronized (SdkConfigManager.class) {
                if (instance == null) {
                    instance = new SdkConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a GET request to the URL from BootScreenManager with ps=14 and conf=1. The four
     * timeouts are in milliseconds. The chain goes on only through this request's listener.
     */
    private void requestConfig() {
        String ps = "14";
        CupidLog.debug("asyncConfig():");
        Map<String, String> params = new HashMap<>(2);
        params.put("ps", ps);
        params.put("conf", "1");

        HttpRequest.newBuilder().withMethod("GET")
                .withUrl(BootScreenManager.getInstance().generateExternalRequestUrl(0, false, "504", params))
                .withTimeouts(new int[]{5000, 10000, 20000, 30000})
                .withListener(response -> {
                    if (response.status == 0) {
                        //保存配置，以备下次使用.
                        parseConfig3(response.data);
                        scheduleNext();
                    } else {
                        scheduleNext();
                    }
                }).build().executeAsync();
    }

    private void scheduleNext() {
        try {
            if (configTimeInterval >= 1) {
                // Adds a jitter of elapsedRealtime mod 60 minus 25, which is -25 to 34 seconds.
                // For example, 53 minutes gives 3180 seconds, so the delay is between 3155 and
                // 3214 seconds.
                long delay = configTimeInterval * 60L + (SystemClock.elapsedRealtime() % 60L - 25L);
                mExecutor.schedule(this::requestConfig, delay, TimeUnit.SECONDS);
            } // an interval below 1 stops further requests.
        } catch (Exception e) {
            CupidLog.errorWithException("next task", e);
        }
    }

    /**
     * Any parse error is logged, and the fields already applied stay in place.
     */
    private void parseConfig3(String checkContent) {
        try {
            CupidLog.debug("parseConfig():");
            JSONObject obj = new JSONObject(checkContent);

            // 全局配置.
            JSONObject globalConfig = obj.optJSONObject("globalConfig");
            if (globalConfig != null) {
                configTimeInterval = globalConfig.optInt("configTimeInterval", configTimeInterval);

                // The value is persisted only when the server sent the key, so a missing key does
                // not overwrite the cached interval.
                if (globalConfig.has("configTimeInterval")) {
                    LocalPrefs.getInstance().putString("csti", "" + configTimeInterval);
                }
                LocalPrefs.getInstance().putString("unc", globalConfig.optString("useNewConfig", null));
                LocalPrefs.getInstance().putString("cTa", globalConfig.optString("cacheTokenAzt", null));
            }

            // sbp.
            JSONObject sbp = obj.optJSONObject("sbp");
            // The sbp object only gates the update. The two values are read from the top-level
            // object.
            if (sbp != null && sbp.has("sip")) {
                String data = obj.optString("adnData");
                String nctrl = obj.optString("adnPreConfig");
                AdnConfigCenter.getInstance().updateConfig(data, nctrl);
            }
        } catch (Exception e) {
            CupidLog.errorWithException("parseConfig(): ", e);
        }
    }

    public void start() {
        try {
            // The compare-and-set lets only the first call submit. Later calls do nothing.
            if (started.compareAndSet(false, true)) {
                mExecutor.submit(this::requestConfig);
            }
        } catch (Throwable throwable) {
            CupidLog.errorWithException("SdkConfig():", throwable);
        }
    }

}
