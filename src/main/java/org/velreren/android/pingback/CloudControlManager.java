/*
 * Keeps cloud-delivered pingback control rules and settings in static state shared by the whole
 * process. requestSwitch fetches switch content once, applies its "pingback_ctrl" node through
 * applyControl when the module is enabled, and passes its "pingback" node to applySidConfig.
 * applyControl turns each known control key's comma-separated value into a ControlRule, records
 * the storage settings and persists the node to a cache file. matchesRule reads the rules and, on
 * first use, starts loading that cache in the background. Nothing is applied or matched until
 * setEnabled(true) has been called.
 */
package org.velreren.android.pingback;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.velreren.android.pingback.internal.executor.PingbackExecutorUtil;
import http.HttpRequest;
import http.ResultCallback;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.json.JSONException;
import org.json.JSONObject;
import app.params.ContextHolder;
import app.params.ParameterProvider;
import session.SessionManager;
import com.velreren.baselib.utils.StringUtils;
import utils.DeviceUtils;
import utils.FileUtils;
import fileio.IoUtils;
import device.DeviceUtil2;

public class CloudControlManager {
    private static final String TAG = "PingbackManager.CloudControlManager";

    /**
     * Both stay empty until a control node is applied; they then hold the node's "storage_prefer"
     * and "use_mmkv" strings, or "" when a key is absent.
     */
    private static String storagePrefer = "";
    private static String useMmkv = "";
    /**
     * Only these keys are read from a control node into rules; the array length also sizes the
     * rules map.
     */
    private static final String[] controlKeys = {"startupexit_pbcldctr", "player_pbcldctr", "act_pbcldctr", "ins_pbcldctr", "qos_pbcldctr", "evt_pbcldctr", "backtrace"};
    private static final HashMap<String, ControlRule> rules = new HashMap<>(controlKeys.length);
    private static boolean initialized = false;
    /**
     * loading stops matchesRule from queuing a second cache load while one is pending; initialized
     * stops any load once rules came from cache or network.
     */
    private static boolean loading = false;
    private static boolean enabled = false;
    private static boolean switchEnabled = true;
    /**
     * Set on the first requestSwitch call that passes the switch check, so the network request
     * runs at most once per process.
     */
    private static boolean requested = false;

    static boolean isCloudEnabled() {
        return enabled;
    }

    private static void saveCache(String json) {
        File file = getCacheFile();
        if (null != file) {
            // A null json is written as "", so a later load finds empty content and applies
            // nothing.
            IoUtils.writeString(null == json ? "" : json, file.getPath());
        }
    }

    private static File getCacheFile() {
        File dir = FileUtils.getDataDir(ContextHolder.getContext());
        if (null != dir) {
            return new File(dir, "pb_cloud_control");
        }
        // Without a data directory there is no cache file, and both saving and loading do nothing.
        return null;
    }

    /**
     * Splits on commas into a set, so "a,b,a" gives {a, b}; a missing or empty value gives null,
     * which applyControl skips.
     */
    private static Set<String> parseValueSet(JSONObject json, String key) {
        String str = json.optString(key);
        if (!TextUtils.isEmpty(str)) {
            return new HashSet<>(Arrays.asList(str.split(",")));
        }
        return null;
    }

    public static String getStoragePrefer() {
        return storagePrefer;
    }

    public static String getUseMmkv() {
        return useMmkv;
    }

    static boolean matchesRule(String key, String value) {
        if (key != null && value != null && isEnabled()) {
            // The first match request triggers the cache load; until it finishes, lookups see only
            // rules already applied, possibly none.
            if (!initialized && !loading) {
                loadCacheAsync();
            }
            ControlRule rule = rules.get(key);
            // A key with no rule never matches, so an untouched type is reported as false.
            return rule != null && rule.matches(value);
        }
        return false;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static void loadCacheAsync() {
        // Set before the task is queued, so calls arriving before it runs do not queue another
        // load.
        loading = true;
        PingbackExecutorUtil.executeMiscTasks(new Runnable() {
            @Override
            public void run() {
                File file = getCacheFile();
                String ctrl;
                if (null != file) {
                    ctrl = IoUtils.readFile(file);
                } else {
                    ctrl = null;
                }

                if (!TextUtils.isEmpty(ctrl)) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(ctrl);
                        // false keeps applyControl from writing back the same content it has just
                        // read from the file.
                        applyControl(json, false);
                    } catch (JSONException e) {
                        PingbackLog.w(TAG, e);
                    }
                }

                // Set even when the file is missing or unreadable, so the cache is never read
                // again in this process.
                initialized = true;
                loading = false;
            }
        });
    }

    static boolean isBacktraceEnabled(String type) {
        return matchesRule("backtrace", type);
    }

    /**
     * Returns null for empty or malformed text and for a response without a "content" object.
     */
    private static JSONObject parseContent(String json) {
        if (!TextUtils.isEmpty(json)) {
            JSONObject content = null;
            try {
                content = new JSONObject(json);
                return content.optJSONObject("content");
            } catch (JSONException e) {
                PingbackLog.e(TAG, e);
                return null;
            }
        } else {
            return null;
        }
    }

    static void requestSwitch() {
        if (!switchEnabled || requested) return;
        // Marked before the platform id check, so an empty platform id means no request now and
        // none later.
        requested = true;
        ParameterProvider params = PingbackManager.getController().getParameterDelegate();
        if (TextUtils.isEmpty(params.getPlatformId())) return;

        new HttpRequest.RequestBuilder<String>()
                .method(HttpRequest.HttpMethod.GET)
                .url("http://iface2.switch.example/fusion/3.0/switch/ext")
                .addParam("content", "pingback_ctrl,pingback")
                .addParam("platform_id", params.getPlatformId())
                .addParam("qyid", params.getDeviceId())
                .addParam("app_k", params.getAppKey())
                .addParam("app_v", params.getAppVersion())
                .addParam("dev_os", Build.VERSION.RELEASE)
                .addParam("dev_ua", StringUtils.encode(DeviceUtil2.getUserAgent()))
                .setShouldCache(false)
                .responseType(String.class)
                .build()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject content = parseContent(response);
                        if (content != null) {
                            // The control node is applied only when enabled, while the session
                            // settings below are applied either way.
                            if (isCloudEnabled()) {
                                applyControl(content.optJSONObject("pingback_ctrl"), true);
                            }
                            applySidConfig(content.optJSONObject("pingback"));
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        if (null != e) {
                            PingbackLog.e(TAG, e);
                        } else {
                            PingbackLog.i(TAG, "Failed to request Switch.");
                        }
                    }
                });
    }

    public static void setSwitchEnabled(boolean enable) {
        switchEnabled = enable;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    private static void applyControl(JSONObject ctrl, boolean autoSave) {
        // Disabled means the node is ignored entirely: no rules, no settings, no cache write.
        if (isEnabled()) {
            initialized = true;
            // An empty node clears the cache file but keeps rules already in memory.
            if (null == ctrl || ctrl.length() <= 0) {
                if (autoSave) {
                    saveCache("");
                }
            } else {
                for (int i = 0; i < controlKeys.length; i++) {
                    String key = controlKeys[i];
                    Set<String> value = parseValueSet(ctrl, key);
                    // Rules are only added or replaced, so a key missing from a newer node keeps
                    // its earlier rule.
                    if (value != null && !value.isEmpty()) {
                        rules.put(key, new ControlRule(key, value));
                    }
                }
                storagePrefer = ctrl.optString("storage_prefer", "");
                useMmkv = ctrl.optString("use_mmkv", "");
                if (PingbackLog.isDebug()) {
                    PingbackLog.d(TAG, "storagePreferString:", storagePrefer);
                    PingbackLog.d(TAG, "sUseMmkv:", useMmkv);
                    PingbackLog.d(TAG, "updateFromPingbackCtrlNode_stack:", Log.getStackTraceString(new Exception()));
                }
                // The node is saved as received, which is the form loadCacheAsync later parses and
                // passes straight back here.
                if (autoSave) {
                    saveCache(ctrl.toString());
                }
            }
        }
    }

    private static void applySidConfig(JSONObject cfg) {
        if (null != cfg) {
            // Missing values default to -1 and anything not positive is ignored; sid_hot_interval
            // 30 leads to setSidHotInterval(30).
            int order = cfg.optInt("sid_hot_interval", -1);
            if (order > 0) {
                SessionManager.setSidHotInterval(order);
            }
            int max = cfg.optInt("sid_total", -1);
            if (max > 0) {
                SessionManager.setSidTotal(max);
            }
        }
    }

    /**
     * ctrl must be non-null. An object holding a "pingback_ctrl" node is treated as full switch
     * content; any other object is taken as the control node itself and saved.
     */
    static void handleControlJson(JSONObject ctrl) {
        if (ctrl.has("pingback_ctrl")) {
            if (isEnabled()) {
                applyControl(ctrl.optJSONObject("pingback_ctrl"), true);
            }
            applySidConfig(ctrl.optJSONObject("pingback"));
        } else if (isEnabled()) {
            applyControl(ctrl, true);
        }
    }

    /**
     * Matches by exact membership of a value in the parsed set; key is stored but not used in
     * matching.
     */
    private static class ControlRule {
        final String key;
        final Set<String> values;

        ControlRule(String key, Set<String> values) {
            this.key = key;
            this.values = values;
        }

        boolean matches(String value) {
            return values != null && values.contains(value);
        }
    }
}
