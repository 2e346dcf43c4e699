/*
 * Sends one storage report. The constructor stores the context, three JSON snapshots and two app
 * values. reportStorageInfo asks StoragePingback for the base parameter map, then adds those two
 * values and a ROM-type code. It URL-encodes the map into a query string and passes the full URL
 * to HttpUtils2.isUrlReachable. Failures are logged and swallowed, so reportStorageInfo never
 * throws.
 */
package storage2;

import android.content.Context;

import device.RomInfo;

import java.net.URLEncoder;
import java.util.Map;

import utils.BiLogger;
import utils.ExceptionUtils2;
import utils.HttpUtils2;

import org.json.JSONObject;

public class StorageInfoReporter {

    Context context;
    JSONObject storageJson;
    JSONObject localStorageJson;
    JSONObject bigFileJson;
    String appParam1;
    String appParam2;

    public StorageInfoReporter(Context context, JSONObject storageJson, JSONObject localStorageJson,
                               JSONObject bigFileJson, String appParam1, String appParam2) {
        this.context = context;
        this.storageJson = storageJson;
        this.localStorageJson = localStorageJson;
        this.bigFileJson = bigFileJson;
        this.appParam1 = appParam1;
        this.appParam2 = appParam2;
    }

    /**
     * Codes follow the check order, so the first vendor ROM check that matches wins; 100 means
     * none matched.
     */
    public static int getStorageType() {
        if (RomInfo.isVivoRom()) {
            return 1;
        } else if (RomInfo.isOppoRom()) {
            return 2;
        } else if (RomInfo.isEmuiRom()) {
            return 3;
        } else if (RomInfo.isMiuiRom()) {
            return 4;
        }
        return 100;
    }

    public void reportStorageInfo() {
        try {
            BiLogger.logDebug("StorageInfoUtils", "存储接口投递开始");
            Map<String, String> pingInfo = StoragePingback.buildStorageParams(context, storageJson,
                    localStorageJson, bigFileJson);
            pingInfo.put("files_app_p_1", appParam1);
            pingInfo.put("files_app_p_2", appParam2);
            pingInfo.put("mkey_3", getStorageType() + "");

            StringBuilder paramBuilder = new StringBuilder();
            // The map is a HashMap, so the order of parameters in the query string is unspecified;
            // String.valueOf turns a null value into the text null before encoding.
            for (Map.Entry<String, String> param : pingInfo.entrySet()) {
                String key = param.getKey();
                String val = param.getValue();
                try {
                    // Values are URL-encoded as UTF-8 before they are appended.
                    paramBuilder.append(key).append("=")
                            .append(URLEncoder.encode(String.valueOf(val), "UTF-8")).append("&");
                } catch (Exception e) {
                    // A pair that fails to encode is left out and the loop goes on.
                    ExceptionUtils2.logException(e);
                }
            }
            // Each pair ends with '&', and the substring removes the last one, e.g. a=1&b=2&
            // becomes a=1&b=2; an empty map sends nothing.
            if (paramBuilder.toString().length() > 1) {
                String pingUrl = "https://msg.stats.example/v5/mbd/storageinfo?"
                        + paramBuilder.toString()
                        .substring(0, paramBuilder.length() - 1);
                // The reachability result is discarded.
                HttpUtils2.isUrlReachable(pingUrl);
            }
        } catch (Throwable throwable) {
            ExceptionUtils2.logThrowable(throwable);
        }
    }
}
