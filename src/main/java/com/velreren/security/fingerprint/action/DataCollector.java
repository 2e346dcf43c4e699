/*
 * Gathers app, build and user identifiers into one string map under short keys, and can render
 * that map as a JSON object. collectDeviceInfo fills the map by calling each private getter, and
 * its flag chooses between normal and degraded key properties. getJsonString then serializes
 * whatever the map holds at that moment. The map is an instance field shared by both, so
 * collectDeviceInfo must run first for the JSON to carry any data.
 */
package com.velreren.security.fingerprint.action;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.velreren.Protect;
import com.velreren.security.fingerprint.cache.LocalFingerPrintCacheHelper;
import com.velreren.security.fingerprint.utils.FingerPrintUtils;
import com.velreren.security.fingerprint.wrapper.info.FpDeviceInfo;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCollector {
    private static final String TAG = "DataCollector---->";
    /**
     * Key for the degrade level; getJsonString leaves it out unless its own isDegrade argument is
     * true.
     */
    private static final String KEY_DEGRADE = "wb";
    /**
     * Accumulates across calls: each collectDeviceInfo overwrites the same keys, but a "wb" entry
     * written by a degraded call stays in place through later normal calls.
     */
    private Map<String, String> dataMap = new HashMap<>();
    private Context mContext;

    public DataCollector(Context context) {
        this.mContext = context;
    }

    /**
     * 获取应用版本号
     */
    private int getAppVersionCode(Context curContext) {
        if (curContext == null) {
            return -1;
        }

        try {
            // The package looked up comes from mContext via getPackageName, not from curContext; a
            // lookup that throws is logged and ends in the -1 return below.
            PackageInfo pi = curContext.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            // A null versionName makes the method report -1 even though versionCode was read
            // successfully.
            if (null == pi.versionName) {
                return -1;
            } else {
                return pi.versionCode;
            }
        } catch (Exception e) {
            FpDebugLog.log(TAG, e);
        }
        return -1;
    }

    /**
     * 获取指纹信息
     */
    private String getFingerPrint() {
        String result = "";
        try {
            result = Build.FINGERPRINT;
        } catch (Exception e) {
            // On failure the exception's message, which may be null, becomes the returned value
            // instead of the empty string.
            result = e.getMessage();
            FpDebugLog.log(TAG, e);
        }
        return result;
    }

    /**
     * 获取信息ID，没有缓存时生成并保存
     */
    private String getMessageID() {
        String messageId = "";
        LocalFingerPrintCacheHelper localFingerPrintCacheHelper = new LocalFingerPrintCacheHelper(mContext);
        // A null read means no ID is stored yet; any non-null value, even an empty one, is
        // returned as is.
        messageId = localFingerPrintCacheHelper.readSharedPreference("DFP_DEV__MSG_ID");
        if (null != messageId) {
            return messageId;
        }
        UUID uuid = UUID.randomUUID();
        messageId = uuid.toString();
        // Persisted so every later call, in this and later collections, returns the same generated
        // UUID.
        localFingerPrintCacheHelper.writeSharedPreference("DFP_DEV__MSG_ID", messageId);
        return messageId;
    }

    /**
     * 获取登录 cookie
     */
    private String getAuthCookie() {
        return FpDeviceInfo.getAuthcookie();
    }

    /**
     * 获取包名
     */
    private String getPackageName() {
        if (mContext == null) {
            return "";
        }
        return mContext.getPackageName();
    }

    /**
     * 获取用户id
     */
    private String getUid() {
        return FpDeviceInfo.getUserId();
    }

    /**
     * 获取降级等级
     */
    private String getDegradeLevel() {
        return "1";
    }

    /**
     * 获取 sdk 版本
     */
    private String getSDKVersion() {
        return "6.0";
    }

    /**
     * 获取 application 版本号
     */
    private String getApplicationVersion() {
        return FingerPrintUtils.getVersionName(mContext);
    }

    /**
     * 获取重要参数
     */
    private String getKeyProps() {
        String imei = "";
        try {
            imei = Protect.getCoreProps(mContext);
            FpDebugLog.log(TAG, "coreProps is : ", imei);
        } catch (Throwable t) {
            // As in getFingerPrint, the throwable's message replaces the value, so on failure the
            // "ab" entry carries error text rather than properties.
            imei = t.getMessage();
            FpDebugLog.log(TAG, "get coreProps exception : ", t);
        }
        return imei;
    }

    /**
     * 获取降级后的重要参数
     */
    private String getDradgeProps(Context context) {
        String result = "";
        try {
            result = Protect.degradeCoreProps(context);
        } catch (Throwable e) {
            // Unlike getKeyProps, the failure is not logged; only its message is returned.
            result = e.getMessage();
        }
        return result;
    }

    /**
     * 获取奇艺的ID
     */
    private String getQyId() {
        String result = "";
        try {
            result = FpDeviceInfo.getQyId(mContext);
        } catch (Exception e) {
            // On failure the result stays the empty string.
            FpDebugLog.log(TAG, e);
        }
        return result;
    }

    /**
     * 返回收集到的数据
     */
    private Map truncateCollectedData() {
        // Returns the field itself, so callers see any later changes made by further collections.
        return dataMap;
    }

    /**
     * 收集设备信息的主方法
     */
    public Map collectDeviceInfo(boolean isDegrade) {
        // 将各种数据项装入 map
        dataMap.put("qf", getSDKVersion());
        dataMap.put("fu", getPackageName());
        dataMap.put("go", getApplicationVersion());
        dataMap.put("aa", String.valueOf(getAppVersionCode(mContext)));
        dataMap.put("bb", getFingerPrint());
        dataMap.put("kl", getMessageID());

        dataMap.put("bg", getQyId());
        dataMap.put("ol", getUid());
        dataMap.put("ak", getAuthCookie());
        // A degraded collection writes level "1" under "wb" and takes "ab" from degradeCoreProps;
        // otherwise "ab" comes from getCoreProps and no level is written in this call.
        if (isDegrade) {
            dataMap.put(KEY_DEGRADE, getDegradeLevel());
            dataMap.put("ab", getDradgeProps(mContext));
        } else {
            dataMap.put("ab", getKeyProps());
        }
        return truncateCollectedData();
    }

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    public String getJsonString(boolean isDegrade) {
        if (dataMap == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        // Iteration follows HashMap order, so the key order in the JSON is unspecified.
        for (Map.Entry<String, String> entry : dataMap.entrySet()) {
            try {
                // With isDegrade false, "wb" is skipped even when an earlier degraded collection
                // left it in the map.
                if (KEY_DEGRADE.equals(entry.getKey()) && !isDegrade) {
                    continue;
                }
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                // A single failed put discards the whole object: the error is written to file and
                // an empty string is returned.
                FingerPrintUtils.saveErrDateToFile(mContext, null, 5, "collect devInfo exception: " + e.getMessage());
                return "";
            }
        }
        return jsonObject.toString();
    }
}
