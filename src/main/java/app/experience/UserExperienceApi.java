/*
 * Static helpers that fetch, store and read a reporting policy and post encrypted payloads to a
 * server. Policies arrive as JSON and are kept in preferences. parsePolicy turns them into
 * ReportPolicy objects and falls back to ReportPolicy.INSTANCE on empty or unparsable input. Both
 * network calls sign the request with buildSign and send the same User-Agent and hashed device-id
 * headers, and they log I/O failures instead of throwing them to callers.
 */
package app.experience;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import app.hijack.HijackConfig;
import app.hijack.PrefStore;
import app.policy.ReportPolicy;
import http.HttpClient;
import utils.DeviceInfoHelper;
import utils.PreferenceStore;
import utils.SafeParser;

import org.json.JSONException;
import org.json.JSONObject;

import app.util5.CryptoUtils;
import logging.Logger2;

public class UserExperienceApi {
    public static String getDeviceId(Context context) {
        return PrefStore.getCuid(context);
    }

    public static String createCookieToken() {
        return CryptoUtils.md5(UUID.randomUUID().toString());
    }

    /**
     * Passes the stored device id through CryptoUtils.md5 before it goes into request headers.
     */
    public static String getEncryptedDeviceId(Context context) {
        return CryptoUtils.md5(getDeviceId(context));
    }

    /**
     * @return 获取打点策略
     */
    public static ReportPolicy getPolicy(Context context) {
        // Parses two stored policies, using ReportPolicy.INSTANCE for either one whose string is
        // empty, and returns the first merged with the second through mergeFrom.
        ReportPolicy localPolicy;
        String policyJson = PrefStore.getPyToken(context);
        if (TextUtils.isEmpty(policyJson)) {
            localPolicy = ReportPolicy.INSTANCE;
        } else {
            localPolicy = parsePolicy(policyJson);
        }
        String _policyJson = PreferenceStore.getInstance(context).getBaiduUsexConfig();
        ReportPolicy baiduPolicy;
        if (TextUtils.isEmpty(_policyJson)) {
            baiduPolicy = ReportPolicy.INSTANCE;
        } else {
            baiduPolicy = parsePolicy(_policyJson);
        }
        return localPolicy.mergeFrom(baiduPolicy);
    }

    /**
     * Only a non-empty response with a data object stores that object's JSON and returns it
     * parsed; getJSONObject throws when data is missing, which lands in the catch. The finally
     * block writes the fetch time whatever the outcome, so a failed attempt also updates it.
     */
    public static ReportPolicy fetchPolicyFromServer(Context context) {
        HttpClient.RequestConfig config = new HttpClient.RequestConfig();
        config.timestamp = System.currentTimeMillis();
        config.appKey = "";
        config.label = "";
        config.sign = buildSign(config);
        config.headers = new HashMap<>();
        config.headers.put("User-Agent", "hijack/1.1.1.0");
        config.headers.put("X-Device-Id", getEncryptedDeviceId(context));

        ReportPolicy policy;
        try {
            String data = HttpClient.create(context).get(HijackConfig.settingUrl, config);
            Logger2.debug("UserExperienceAPI", "Server data : " + data);
            if (!TextUtils.isEmpty(data)) {
                JSONObject json = new JSONObject(data);
                JSONObject d = json.getJSONObject("data");
                if (d != null) {
                    PrefStore.setPyToken(context, d.toString());
                    PrefStore.setPyTime(context, config.timestamp);
                    policy = parsePolicy(d.toString());
                    return policy;
                }
            }
        } catch (Throwable e) {
            Logger2.error("UserExperienceAPI", "getPolicyFromServer err!", e);
            e.printStackTrace();
        } finally {
            PrefStore.setPyTime(context, config.timestamp);
        }
        return ReportPolicy.INSTANCE;
    }

    public static JSONObject buildSdkInfo(Context context) {
        // Keys are numeric strings and values are strings, with the time given in milliseconds. A
        // JSONException leaves the object holding whatever keys were put before it.
        JSONObject j = new JSONObject();
        try {
            j.put("0", createCookieToken());
            j.put("1", getDeviceId(context));
            j.put("2", getSdkToken());
            j.put("3", "");
            j.put("4", String.valueOf(System.currentTimeMillis()));
            j.put("5", String.valueOf(2));
            j.put("6", String.valueOf(Build.VERSION.SDK_INT));
            j.put("7", context.getPackageName());
            j.put("8", DeviceInfoHelper.getDeviceModel());
            j.put("9", Build.MANUFACTURER);
        } catch (JSONException e) {
            Logger2.error("UserExperienceAPI", "getSDKInfo err!!", e);
            e.printStackTrace();
        }
        return j;
    }

    private static String buildSign(HttpClient.RequestConfig config) {
        // Concatenates appKey, the decimal timestamp and label, then applies CryptoUtils.md5. For
        // example, appKey k, timestamp 42 and label x sign the string k42x. Callers must set all
        // three fields first.
        String signStr = config.appKey + config.timestamp + config.label;
        String sign = CryptoUtils.md5(signStr);
        return sign;
    }

    public static void savePolicy(Context context, String cuid) {
        // Stores the given cuid, which is the value getDeviceId reads back.
        PrefStore.setCuid(context, cuid);
    }

    public static void sendData(Context context, byte[] data) {
        // Each call makes a new cookie token for the Cookie-Token header. A null result from
        // encrypt drops the payload without sending anything.
        String cookie = createCookieToken();
        byte[] ecCont = CryptoUtils.encrypt(data);
        if (ecCont == null) {
            return;
        }

        // The encrypted bytes go out Base64-encoded with NO_WRAP, so the body has no line breaks.
        // In debug builds they are also decrypted and logged next to the original for comparison.
        byte[] dataBase64 = Base64.encode(ecCont, Base64.NO_WRAP);
        if (org.velreren.android.corejar.debug.DebugLog.isDebug()) {
            byte[] rawData = CryptoUtils.decrypt(ecCont);
            Logger2.debug("UserExperienceAPI", "origin = " + new String(data) + "\r\n" + "cookieToken = " + cookie + "\r\n" + "Base64 = "
                    + new String(dataBase64) + "\r\n" + "AES decrypt data = " + new String(rawData));
        }

        HttpClient.RequestConfig config = new HttpClient.RequestConfig();
        config.timestamp = System.currentTimeMillis();
        config.appKey = "";
        config.label = "";
        config.sign = buildSign(config);
        config.compress = false;

        config.headers = new HashMap<>();
        config.headers.put("Cookie-Token", cookie);
        config.headers.put("User-Agent", "hijack/1.1.1.0");
        config.headers.put("X-Device-Id", getEncryptedDeviceId(context));
        // An IOException is printed and swallowed, so callers cannot tell whether the post reached
        // the server.
        try {
            HttpClient.create(context).post(HijackConfig.gifUrl, dataBase64, config);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static ReportPolicy parsePolicy(String policyJson) {
        // A flag is true only for the exact string 1. The intervals default to 12 and rate to 0
        // when absent. For example, enable 1 with rate 30 gives enable true, enableByUser false,
        // onlyWifi false, rate parsed from 30, and each interval parsed from 12. Any exception
        // returns ReportPolicy.INSTANCE rather than a partly filled policy.
        if (TextUtils.isEmpty(policyJson))
            return ReportPolicy.INSTANCE;
        try {
            ReportPolicy policy1 = new ReportPolicy();
            JSONObject json = new JSONObject(policyJson);
            String enable = json.optString("enable");
            policy1.enable = "1".equals(enable);
            String enableByUser = json.optString("enable_by_user");
            policy1.enableByUser = "1".equals(enableByUser);
            String fetchPolicyInterval = json.optString("fetch_policy_interval", "12");
            policy1.fetchPolicyInterval = SafeParser.toInt(fetchPolicyInterval);
            String maxSize = json.optString("max_size");
            policy1.maxSize = SafeParser.toInt(maxSize);
            String onlyWifi = json.optString("only_wifi");
            policy1.onlyWifi = "1".equals(onlyWifi);
            String rate = json.optString("rate", "0");
            policy1.rate = SafeParser.toLong(rate, 0L);
            String uploadInterval = json.optString("upload_interval", "12");
            policy1.uploadInterval = SafeParser.toInt(uploadInterval);
            String reportAlive = json.optString("report_alive_interval", "12");
            policy1.reportAliveInterval = SafeParser.toInt(reportAlive);
            Logger2.debug("UserExperienceAPI", "parse result = " + policy1.toString());
            return policy1;
        } catch (Throwable e) {
            e.printStackTrace();
            return ReportPolicy.INSTANCE;
        }
    }

    public static String getSdkToken() {
        return null;
    }
}
