/*
 * Builds and queues diagnostic pingback events for the fingerprint SDK. Each send* entry point
 * fills a map with a diy_code and details, then send() checks a cloud on/off switch and a
 * per-process send limit, adds shared device and app fields plus any queued dimension errors, and
 * posts the upload to the main looper two seconds later. Dimension errors collect in dimenErrorMap
 * through addDimenError and are flushed into the next event that gets past both checks.
 */
package com.velreren.security.fingerprint.pingback;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.Keep;

import cloudconfig.CloudConfigHolder;

import org.json.JSONObject;

import com.velreren.security.fingerprint.FingerPrintManager;
import com.velreren.security.fingerprint.utils.SensitiveApi;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import config.AuthConfig;

import fingerprint.sdk.app.context.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.PingbackApi;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.PingbackManagerBuilder;
import org.velreren.android.pingback.PingbackManagerFactory;

import pingback.PingbackBuilder;

@Keep
public class FingerPrintPingBackManager {

    /**
     * Queued dimension errors. send() writes them as JSON into diy_error_dims and then swaps in a
     * new empty map. No locking is applied.
     */
    public static Map<String, String> dimenErrorMap = new HashMap<>();

    /**
     * Built here only when no manager exists for the default biz key; after that it is reused.
     */
    public static PingbackApi manager;
    /**
     * Created lazily on the first accepted send and bound to the main looper, so every upload runs
     * on the main thread.
     */
    public static Handler pingbackHandler;

    /**
     * Counts accepted sends since the process started. Nothing here resets it, so once it reaches
     * the limit no further events go out in this process.
     */
    public static int sentCount;

    public final static String pingbackBizKey = "com.velreren.security.fingerprint";
    public static final AuthConfig verifyParameterDelegateImpl = new AuthConfig();

    public static final String T = "11";
    public static final String CT = "sign_a";

    /**
     * The caller's map is changed in place: fields are added to it, and the delayed task later
     * reads the same instance.
     */
    public static void send(final Map<String, String> bizParamsInput) {

        Map<String, String> bizParams = bizParamsInput;

        // A switch value of 0 turns reporting off. This return comes before the counter and the
        // dimension-error flush, so queued errors stay queued.
        if (CloudConfigHolder.dfpConfig != null) {
            if (CloudConfigHolder.dfpConfig.getPb_switch_android() == 0) {
                return;
            }
        }

        // Without cloud config the cap is 5, so the sixth call in a process returns here. With
        // config the cloud value applies, and 0 or less blocks every send.
        int finalSendLimit = CloudConfigHolder.dfpConfig == null ? 5 : CloudConfigHolder.dfpConfig.getPb_limit_android();
        if (sentCount >= finalSendLimit) {
            return;
        }

        // The counter rises before the upload is even scheduled, so a failed upload still uses up
        // a slot.
        sentCount++;

        final Context context = AppContextHolder.context;

        bizParams.put("p1", "7_72_105");
        bizParams.put("t", T);

        bizParams.put("diy_sys_name", "ANDROID");
        bizParams.put("diy_app_name", context.getPackageName());
        bizParams.put("diy_app_version", getVersionName());
        bizParams.put("diy_sdk_version", "2.6.6");
        bizParams.put("diy_dfp", FingerPrintManager.getInstance().realGetCache(context));
        bizParams.put("diy_ts", "" + System.currentTimeMillis());
        bizParams.put("diy_platform", "ANDROID");
        bizParams.put("diy_sys_version", Build.VERSION.RELEASE);

        // The flush happens only on a send that got past both checks. The map is replaced rather
        // than cleared, so the JSON string already built is unaffected.
        if (!dimenErrorMap.isEmpty()) {
            bizParams.put("diy_error_dims", new JSONObject(dimenErrorMap).toString());
            cleanDimenError();
        }

        if (null == pingbackHandler) {
            pingbackHandler = new Handler(context.getMainLooper());
        }
        pingbackHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // without a manager for the default biz key, a dedicated one is created for this SDK
                if (PingbackManagerFactory.get(PingbackManager.getDefaultBizKey()) == null) {
                    // Makes this SDK's key the default and builds its own manager, once.
                    if (manager == null) {
                        PingbackManager.setDefaultBizKey(pingbackBizKey);
                        manager = new PingbackManagerBuilder(context, pingbackBizKey, verifyParameterDelegateImpl).build();
                    }

                    manager.send(PingbackBuilder.create(CT, bizParams));
                } else {
                    // Another component already registered a manager under the default key, so the
                    // event goes through that manager.
                    PingbackBuilder.create(CT, bizParams).send();
                }
            }
        }, 2000L);
    }

    public static void addDimenError(String key, String errorInfo) {
        dimenErrorMap.put(key, errorInfo);
    }

    public static void cleanDimenError() {
        dimenErrorMap = new HashMap<>();
    }

    /**
     * Package info comes through SensitiveApi's cache. A null result or any exception gives an
     * empty string.
     */
    public static String getVersionName() {
        Context context = AppContextHolder.context;
        try {
            PackageInfo info = SensitiveApi.getPhPkgInfo(context, context.getPackageName());
            if (info != null){
                return info.versionName;
            }
        } catch (Throwable e) {
            FpDebugLog.log(e.getMessage());
        }

        return "";
    }

    /**
     * Sends a bare B30000 event only when errors are queued, relying on send() to attach and clear
     * them.
     */
    public static void sendDimenError() {
        try {
            if (!dimenErrorMap.isEmpty()) {
                Map<String, String> bizParams = new HashMap<>();
                bizParams.put("diy_code", "B30000");
                FingerPrintPingBackManager.send(bizParams);
            }
        } catch (Throwable e) {
            FpDebugLog.log(e.getMessage());
        }
    }

    public static void sendWithHttpError(int statusCode, String httpBody) {
        try {
            Map<String, String> bizParams = new HashMap<>();
            // The status code is appended to the prefix; for example, 404 becomes B2404.
            bizParams.put("diy_code", "B2" + statusCode);
            bizParams.put("diy_error", httpBody);
            FingerPrintPingBackManager.send(bizParams);
        } catch (Throwable e) {
            FpDebugLog.log(e.getMessage());
        }
    }

    public static void sendWithServerLogicError(String serverCode) {
        try {
            Map<String, String> bizParams = new HashMap<>();
            bizParams.put("diy_code", "B1" + serverCode);
            FingerPrintPingBackManager.send(bizParams);
        } catch (Throwable e) {
            FpDebugLog.log(e.getMessage());
        }
    }

    public static void sendWithSaveDfpError(String failedKey, String failedValue, String failedReason) {
        try {
            Map<String, String> bizParams = new HashMap<>();
            bizParams.put("diy_code", "B30001");
            Map<String, String> map = new HashMap<>();
            map.put("key", failedKey);
            map.put("value", failedValue);
            map.put("reason", failedReason);
            bizParams.put("diy_error", new JSONObject(map).toString());
            FingerPrintPingBackManager.send(bizParams);
        } catch (Throwable e) {
            FpDebugLog.log(e.getMessage());
        }
    }
}
