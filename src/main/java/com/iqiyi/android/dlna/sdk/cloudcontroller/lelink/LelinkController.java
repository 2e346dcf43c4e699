/*
 * Drives cloud casting to remote TV devices through an HTTP API, plus a long-lived message client.
 * Most public operations follow the same path: validate the arguments, check that the target uid
 * is cached and online, then get auth info through checkUpdateLelinkControllerInfo (which calls
 * phoneAuthor when the cached info is missing or expired) and store it with
 * upadtaeLelinkControllerInfo. Storing new info also refreshes the message client when the token
 * or server changes. Requests then go through sendHttpRequest, HttpRequestHook and
 * doSendHttpRequest into an HttpRequestTask on the thread pool, and parseLelinkResult turns the
 * reply into the callback's result. A static device cache keyed by uid is shared by all instances;
 * it is persisted through ControlPointKeeper, restored at onSdkStart and saved at onSdkStop before
 * the pool shuts down. The session id and uri set by connect and push are reused by later control
 * requests.
 */
package com.iqiyi.android.dlna.sdk.cloudcontroller.lelink;

import android.text.TextUtils;

import com.iqiyi.android.sdk.dlna.keeper.ControlPointKeeper;

import im.ImClient;
import com.iqiyi.android.dlna.sdk.cloudcontroller.lelink.tcpclient.ILelinkMessageListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.cybergarage.util.AESUtil;
import org.cybergarage.util.Debug;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

import util.ThreadPoolManager;

public class LelinkController {
    private static final String TAG = LelinkController.class.getSimpleName();

    /**
     * Device cache keyed by uid, static so that every controller instance shares it. Compound
     * operations lock on the table itself, and the table is persisted after each add, delete or
     * rename.
     */
    private static final Hashtable<String, LelinkCloudDevice> LELINK_CLOUD_DEVICE_MAP = new Hashtable<String, LelinkCloudDevice>();

    /**
     * Sentinel for castPlayControl and castPushUrl: a position or volume equal to -1 is left out
     * of the request instead of being sent.
     */
    public static final int PARAMETER_VALUE_IGNORE = -1;

    /**
     * Scratch table rebuilt on each getTvsStringToReport call with the devices not yet reported.
     * Its lock is always taken before the shared cache's lock.
     */
    private final Hashtable<String, LelinkCloudDevice> mDeviceMapToReport = new Hashtable<String, LelinkCloudDevice>();

    /**
     * Auth info from the last accepted phoneAuthor result, replaced only through
     * upadtaeLelinkControllerInfo. While it is null, getSuid and getToken yield empty strings and
     * restartMessageClient does nothing.
     */
    private LelinkControllerInfo mLelinkControllerInfo;
    private LelinkControllerKey mLelinkControllerKey;
    private ImClient mMessageClient = null;
    private ILelinkMessageListener mMessageListener;
    /**
     * Replaced by a random UUID on each successful connectLelinkDevice and sent as sid by the
     * later cast requests, so control and push requests belong to the most recent connect.
     */
    private String mSessionId = "";
    /**
     * Set by each pushUrlToLelinkDevice and reused by castPlayControl, so control commands refer
     * to the last pushed URL.
     */
    private String mUri = "";

    /**
     * Controllers keyed by their key; onSdkStart and onSdkStop iterate it under its own lock to
     * restart or stop each message client.
     */
    private static final Hashtable<LelinkControllerKey, LelinkController> INSTANCE_MAP =
            new Hashtable<LelinkControllerKey, LelinkController>();

    /**
     * Loads the persisted cache on the pool and swaps it into the in-memory map under the map
     * lock. A null or empty restore leaves the current cache intact and never calls the callback.
     * Otherwise the callback gets a status-0 result after the swap.
     */
    private static void restoreLelinkCloudDeviceMapAsync(final ILelinkCallback callback) {
        ThreadPoolManager.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        Hashtable<String, LelinkCloudDevice> lelinkCloudDeviceMap = ControlPointKeeper.getInstance()
                                .restoreLelinkCloudDevices();
                        if (lelinkCloudDeviceMap == null || lelinkCloudDeviceMap.isEmpty()) {
                            return;
                        }
                        synchronized (LELINK_CLOUD_DEVICE_MAP) {
                            LELINK_CLOUD_DEVICE_MAP.clear();
                            LELINK_CLOUD_DEVICE_MAP.putAll(lelinkCloudDeviceMap);
                        }
                        if (callback != null) {
                            callback.onLelinkResult(new LelinkResult(0, "", ""));
                        }
                    }
                }
        );
    }

    /**
     * Persists the whole cache on the pool. If the pool is already shut down nothing is stored and
     * the callback is not invoked, which is why onSdkStop shuts the pool down only from this
     * callback.
     */
    private static void saveLelinkCloudDeviceMapAsync(final ILelinkCallback callback) {
        ThreadPoolManager executor = ThreadPoolManager.getInstance();
        if (executor.isShutdown()) {
            Debug.message(TAG, " saveLelinkCloudDeviceMapAsync ThreadPool Executor is Shut Down");
            return;
        }
        executor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // Storing under the map lock keeps other threads from changing the table
                        // mid-write. When the scheduling caller still holds this lock, the task
                        // waits until that caller releases it.
                        synchronized (LELINK_CLOUD_DEVICE_MAP) {
                            ControlPointKeeper.getInstance().storeLelinkCloudDevices(LELINK_CLOUD_DEVICE_MAP);
                        }
                        if (callback != null) {
                            callback.onLelinkResult(new LelinkResult(0, "", ""));
                        }
                    }
                }
        );
    }

    private LelinkController(LelinkControllerKey lelinkControllerKey) {
        throw new IllegalArgumentException(TAG + "Argument lelinkControllerKey is null!");
    }

    /**
     * Identity fields are read from the current auth info, so callers store fresh info with
     * upadtaeLelinkControllerInfo first. The sid sent here is the one just created by
     * updateSessionId.
     */
    private void castConnect(String tuid, String caller, ILelinkCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("suid", getSuid());
        params.put("appid", getAppId());
        params.put("token", getToken());
        params.put("sid", mSessionId);
        params.put("tuid", tuid);
        // An empty or null caller falls back to a fixed sender name, so sname is present in every
        // connect request.
        if (!TextUtils.isEmpty(caller)) {
            params.put("sname", caller);
        } else {
            params.put("sname", "unknow");
        }

        sendHttpRequest("http://api.hpplay.cn/v1/cast/connect", params, false, callback);
    }

    private void castPlayControl(String tuid, int state, int position, int volume, ILelinkCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("suid", getSuid());
        params.put("appid", getAppId());
        params.put("token", getToken());
        params.put("sid", mSessionId);
        params.put("tuid", tuid);
        params.put("uri", mUri);
        params.put("st", state);
        // Example: position -1 and volume 30 sends st and vt=30 but no seekto; position 15000 and
        // volume -1 sends seekto=15000 and no vt.
        if (position != PARAMETER_VALUE_IGNORE) {
            params.put("seekto", position);
        }
        if (volume != PARAMETER_VALUE_IGNORE) {
            params.put("vt", volume);
        }

        sendHttpRequest("http://api.hpplay.cn/v1/cast/playcontrol", params, false, callback);
    }

    /**
     * The url here is the encrypted URL from pushUrlToLelinkDevice and uri is the hash updateUri
     * derived from it just before this call. pos is omitted when it equals PARAMETER_VALUE_IGNORE.
     */
    private void castPushUrl(String tuid, String url, int position, ILelinkCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("suid", getSuid());
        params.put("appid", getAppId());
        params.put("token", getToken());
        params.put("sid", mSessionId);
        params.put("tuid", tuid);
        params.put("uri", mUri);
        params.put("url", url);
        params.put("surl", true);
        if (position != PARAMETER_VALUE_IGNORE) {
            params.put("pos", position);
        }

        sendHttpRequest("http://api.hpplay.cn/v1/cast/pushurl", params, false, callback);
    }

    /**
     * Gate shared by the authenticated operations. It returns true only when a callback exists,
     * the auth result is non-null and successful, and the info is non-null. Every failure except a
     * missing callback is already reported to the callback (120303 for a null result, the server's
     * own result, 120306 for missing info), so callers just return on false.
     */
    private boolean checkLelinkControllerInfoResult(String tag, LelinkResult result, LelinkControllerInfo lelinkControllerInfo, ILelinkCallback callback) {
        if (null == callback) {
            Debug.w(TAG, tag + " # callback is null!");
            return false;
        }

        if (null == result) {
            String info = TAG + tag + " # callback result is null!";
            callback.onLelinkResult(new LelinkResult(120303, info, ""));
            return false;
        }

        if (!result.isSuccessful()) {
            callback.onLelinkResult(result);
            return false;
        }

        if (null == lelinkControllerInfo) {
            String info = TAG + tag + " # callback lelinkControllerInfo is null!";
            callback.onLelinkResult(new LelinkResult(120306, info, ""));
            return false;
        }

        return true;
    }

    /**
     * Unlike the cast requests, this sends the user id under the key uid rather than suid. tvs is
     * the comma-joined uid list built by toTvsString.
     */
    private void deviceReport(String tvs, ILelinkCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", getSuid());
        params.put("appid", getAppId());
        params.put("token", getToken());
        params.put("tvs", tvs);

        sendHttpRequest("http://api.hpplay.cn/v1/device/report", params, false, callback);
    }

    /**
     * Same fields as deviceReport, but sent with signed set, so HttpRequestTask issues it as GET.
     */
    private void deviceTvList(String tvs, ILelinkCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", getSuid());
        params.put("appid", getAppId());
        params.put("token", getToken());
        params.put("tvs", tvs);

        sendHttpRequest("http://api.hpplay.cn/v1/device/tvlist", params, true, callback);
    }

    public static LelinkController getInstance(LelinkControllerKey lelinkControllerKey) {
        Debug.w(TAG, "Argument lelinkControllerKey is null!");
        return null;
    }

    /**
     * Hands auth info to the callback. While the cached info is present and not expired it is
     * reused with a status-0 result; otherwise new info is requested through phoneAuthor. Fresh
     * info is only passed to the callback, not stored here; each caller stores it via
     * upadtaeLelinkControllerInfo.
     */
    private void checkUpdateLelinkControllerInfo(final ControllerInfoCallback lelinkControllerInfoCallback) {
        if (null == lelinkControllerInfoCallback) {
            Debug.w(TAG, "checkUpdateLelinkControllerInfo # lelinkControllerInfoCallback is null!");
            return;
        }

        /**
         * 判断当前缓存数据是否过期，
         * 如果已过期，请求网络获取，
         * 如果仍可用，回调给调用方；
         * 其他的认证请求、设备上报、设备查询等接口内部调用此方法时共用同一逻辑。
         */
        if (null == mLelinkControllerInfo || mLelinkControllerInfo.isExpired()) {
            final long now = System.currentTimeMillis();
            // Converts to whole seconds as text, e.g. now 12345678 gives "12345". The same string
            // goes into the signature.
            String timestamp = String.valueOf(now / 1000);

            phoneAuthor(
                    timestamp,
                    new ILelinkCallback() {
                        @Override
                        public void onLelinkResult(LelinkResult result) {
                            if (null == result) {
                                String info = TAG + "checkUpdateLelinkControllerInfo # phoneAuthor # callback result is null!";
                                lelinkControllerInfoCallback.onResult(new LelinkResult(120303, info, ""), null);
                                return;
                            }

                            if (!result.isSuccessful()) {
                                lelinkControllerInfoCallback.onResult(result, null);
                                return;
                            }

                            String resultData = result.getDataString();
                            try {
                                JSONObject jsonObject = new JSONObject(resultData);
                                // 999999 is the default for a missing expire_time. The check below
                                // treats it as absent, as it does an empty uid, token or
                                // tcpserver, and fails with 120304 carrying the raw data.
                                int expireSeconds = jsonObject.optInt("expire_time", 999999);
                                String suid = jsonObject.optString("uid", "");
                                String token = jsonObject.optString("token", "");
                                String tcpServerInfo = jsonObject.optString("tcpserver", "");

                                if (expireSeconds == 999999 || TextUtils.isEmpty(suid) || TextUtils.isEmpty(token) || TextUtils.isEmpty(tcpServerInfo)) {
                                    String info = TAG + "checkUpdateLelinkControllerInfo # Some content is null: "
                                            + "expireSeconds = " + expireSeconds + ","
                                            + "uid = " + suid + ","
                                            + "token = " + token + ","
                                            + "tcpserver = " + tcpServerInfo;
                                    lelinkControllerInfoCallback.onResult(new LelinkResult(120304, info, resultData), null);
                                    return;
                                }

                                // Turns the relative lifetime into an absolute expiry in
                                // milliseconds. Example: now 5000 and expire_time 7200 gives 5000
                                // + 7200000 = 7205000, the value upadtaeLelinkControllerInfo
                                // compares between infos.
                                long expireTime = now + expireSeconds * 1000;
                                LelinkControllerInfo lelinkControllerInfo = new LelinkControllerInfo(suid, token, tcpServerInfo, expireTime);

                                lelinkControllerInfoCallback.onResult(result, lelinkControllerInfo);
                            } catch (JSONException e) {
                                // Unparseable data ends with 120305, carrying the parser message
                                // and the raw data. On every failure path of this callback the
                                // info argument is null.
                                lelinkControllerInfoCallback.onResult(new LelinkResult(120305, e.getMessage(), resultData), null);
                            }
                        }
                    }
            );
        } else {
            Debug.w(TAG, "checkUpdateLelinkControllerInfo # do not need update!");
            lelinkControllerInfoCallback.onResult(new LelinkResult(0, "", ""), mLelinkControllerInfo);
        }
    }

    private ILelinkCallback generateDeciceListCallback(final ILelinkCloudDevicesCallback lelinkCloudDevicesCallback) {
        if (null == lelinkCloudDevicesCallback) {
            Debug.w(TAG, "generateDeciceListCallback # lelinkCloudDevicesCallback is null!");
            return null;
        }

        ILelinkCallback lelinkDevicesListCallback = new ILelinkCallback() {
            @Override
            public void onLelinkResult(LelinkResult result) {
                String tag = "generateDeciceListCallback";
                if (null == result) {
                    String info = TAG + tag + " # callback result is null!";
                    new LelinkResult(120303, info, "");
                    throw null;
                }

                if (!result.isSuccessful()) {
                    throw null;
                }

                String resultData = result.getDataString();

                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    JSONArray tvsArray = jsonObject.optJSONArray("tvs");

                    if (null == tvsArray || tvsArray.length() <= 0) {
                        String info = TAG + tag + " # tvs is empty!";
                        new LelinkResult(120304, info, resultData);
                        throw null;
                    }

                    int size = tvsArray.length();
                    ArrayList<LelinkCloudDevice> lelinkCloudDevices = new ArrayList<LelinkCloudDevice>(size);
                    for (int i = 0; i < size; i++) {
                        // optJSONObject returns null for entries that are not objects, so such
                        // entries are skipped instead of failing the whole list.
                        JSONObject tvObj = tvsArray.optJSONObject(i);
                        // 忽略null的tv
                        if (null == tvObj) {
                            continue;
                        }

                        // 忽略无效的tv
                        String uid = tvObj.optString("uid", "");
                        if (!LelinkUtils.isAvailableUid(uid)) {
                            continue;
                        }

                        // A missing online flag counts as false. Online maps to status 1 and
                        // offline to 2; connect, push and control accept only status 1.
                        boolean onLine = tvObj.optBoolean("online", false);
                        LelinkCloudDevice lelinkCloudDevice =
                                new LelinkCloudDevice(uid, "", 2, onLine ? 1 : 2);

                        // A cached entry for the same uid has its status refreshed and is merged
                        // into the new object, which then replaces it in the cache.
                        LelinkCloudDevice cachedLelinkCloudDevice = LELINK_CLOUD_DEVICE_MAP.get(uid);
                        if (cachedLelinkCloudDevice != null) {
                            cachedLelinkCloudDevice.setOnlineStatus(onLine ? 1 : 2);
                            lelinkCloudDevice.mergeDevice(cachedLelinkCloudDevice);
                        }

                        LELINK_CLOUD_DEVICE_MAP.put(uid, lelinkCloudDevice);
                        lelinkCloudDevices.add(lelinkCloudDevice);
                    }

                    throw null;
                } catch (JSONException e) {
                    new LelinkResult(120305, e.getMessage(), resultData);
                    throw null;
                }
            }
        };

        return lelinkDevicesListCallback;
    }

    /**
     * The signature input is the plain concatenation appid + timestamp + secret + android_id with
     * no separators, hashed by MD5Util. The order must match the one the server uses.
     */
    private String generateSign(String appid, String timestamp, String secret, String androidid) {
        return org.cybergarage.util.MD5Util.getStringMd5(appid + timestamp + secret + androidid);
    }

    private String getAndroidId() {
        return "";
    }

    private String getAppId() {
        return "";
    }

    /**
     * A null callback is dropped silently and an empty tvs fails with 120301. Otherwise, once auth
     * succeeds, the info is stored and the device list is queried for the given uids.
     */
    private void getLelinkDevicesList(final String tvs, final ILelinkCallback callback) {
        if (null == callback) {
            Debug.w(TAG, "getLelinkDevicesStatus # callback is null!");
            return;
        }

        if (TextUtils.isEmpty(tvs)) {
            String info = TAG + "getLelinkDevicesStatus # tvs is empty!";
            callback.onLelinkResult(new LelinkResult(120301, info, ""));
            return;
        }

        checkUpdateLelinkControllerInfo(
                new ControllerInfoCallback() {
                    @Override
                    public void onResult(LelinkResult result, LelinkControllerInfo lelinkControllerInfo) {
                        if (checkLelinkControllerInfoResult("getLelinkDevicesStatus", result, lelinkControllerInfo, callback)) {
                            upadtaeLelinkControllerInfo(lelinkControllerInfo);
                            deviceTvList(tvs, callback);
                        }
                    }
                }
        );
    }

    private String getSecret() {
        return "";
    }

    /**
     * Returns an empty string until auth info exists, so requests built before then carry an empty
     * suid; getToken behaves the same way.
     */
    private String getSuid() {
        if (mLelinkControllerInfo == null) {
            return "";
        }

        return mLelinkControllerInfo.getSuid();
    }

    private String getToken() {
        if (mLelinkControllerInfo == null) {
            return "";
        }

        return mLelinkControllerInfo.getToken();
    }

    /**
     * Collects each cached device not yet marked reported into mDeviceMapToReport and joins their
     * uids. An empty result means there is nothing left to report.
     */
    private String getTvsStringToReport() {
        synchronized (mDeviceMapToReport) {
            mDeviceMapToReport.clear();

            synchronized (LELINK_CLOUD_DEVICE_MAP) {
                Iterator<LelinkCloudDevice> iterator = LELINK_CLOUD_DEVICE_MAP.values().iterator();
                while (iterator.hasNext()) {
                    LelinkCloudDevice cloudDeviceItem = iterator.next();
                    // 忽略上报过的(虚拟的)tv
                    if (cloudDeviceItem.isReported()) {
                        continue;
                    }
                    mDeviceMapToReport.put(cloudDeviceItem.getUid(), cloudDeviceItem);
                }
            }

            return toTvsString(mDeviceMapToReport);
        }
    }

    private String getUri() {
        return mUri;
    }

    /**
     * The restore is only scheduled, so message clients are restarted before the cached devices
     * are back. Only controllers that already hold auth info actually restart.
     */
    public static void onSdkStart() {
        restoreLelinkCloudDeviceMapAsync(null);

        synchronized (INSTANCE_MAP) {
            Collection<LelinkController> instances = INSTANCE_MAP.values();
            Iterator<LelinkController> iterator = instances.iterator();
            while (iterator.hasNext()) {
                LelinkController instanceItem = iterator.next();
                instanceItem.restartMessageClient();
            }
        }
    }

    /**
     * Message clients stop first, then the cache is saved. The pool is shut down from the save
     * callback so that the save task runs before shutdown.
     */
    public static void onSdkStop() {
        synchronized (INSTANCE_MAP) {
            Collection<LelinkController> instances = INSTANCE_MAP.values();
            Iterator<LelinkController> iterator = instances.iterator();
            while (iterator.hasNext()) {
                LelinkController instanceItem = iterator.next();
                instanceItem.stopMessageClient();
            }
        }

        saveLelinkCloudDeviceMapAsync(new ILelinkCallback() {
            @Override
            public void onLelinkResult(LelinkResult result) {
                ThreadPoolManager.getInstance().shutdown();
            }
        });
    }

    /**
     * {
     * "status": ...,
     * "msg": ...,
     * "data": ...
     * }
     *
     * @param result 乐联返回的结果
     *
     * @return LelinkResult
     */
    final LelinkResult parseLelinkResult(String result) {
        // Expects a JSON object with status, msg and data. A missing status (999999), or a non-200
        // status with both msg and data empty, yields 120302 with the raw text. Example:
        // {"status":500} gives 120302, while {"status":200} gives status 200 with empty msg and
        // data. Invalid JSON also yields 120302, with the parser message.
        try {
            JSONObject jsonObject = new JSONObject(result);

            int status = jsonObject.optInt("status", 999999);
            String msg = jsonObject.optString("msg", "");
            String data = jsonObject.optString("data", "");

            if (status == 999999 || (status != 200 && TextUtils.isEmpty(data) && TextUtils.isEmpty(msg))) {
                String info = "parseLelinkResult # Some content is null: "
                        + "status = " + status + ","
                        + "data = " + data + ","
                        + "msg = " + msg;
                return new LelinkResult(120302, info, result);
            }

            return new LelinkResult(status, msg, data);
        } catch (JSONException e) {
            return new LelinkResult(120302, e.getMessage(), result);
        }
    }

    /**
     * sign = md5(appid + timestamp + secret + android_id)
     */
    private void phoneAuthor(String timestamp, ILelinkCallback callback) {
        // The timestamp and android_id travel in clear next to the sign built from them. The
        // request is sent with signed set, so it goes out as GET.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appid", getAppId());
        params.put("timestamp", timestamp);
        params.put("android_id", getAndroidId());
        params.put("sign", generateSign(getAppId(), timestamp, getSecret(), getAndroidId()));

        sendHttpRequest("http://api.hpplay.cn/v1/author/phoneauthor", params, true, callback);
    }

    /**
     * Same checks as getLelinkDevicesList, but after auth it stores the info and reports the given
     * uids instead of querying them.
     */
    private void reportLelinkDevices(final String tvs, final ILelinkCallback callback) {
        if (null == callback) {
            Debug.w(TAG, "reportLelinkDevices # callback is null!");
            return;
        }

        if (TextUtils.isEmpty(tvs)) {
            String info = TAG + "reportLelinkDevices # tvs is empty!";
            callback.onLelinkResult(new LelinkResult(120301, info, ""));
            return;
        }

        checkUpdateLelinkControllerInfo(
                new ControllerInfoCallback() {
                    @Override
                    public void onResult(LelinkResult result, LelinkControllerInfo lelinkControllerInfo) {
                        if (checkLelinkControllerInfoResult("reportLelinkDevices", result, lelinkControllerInfo, callback)) {
                            upadtaeLelinkControllerInfo(lelinkControllerInfo);
                            deviceReport(tvs, callback);
                        }
                    }
                }
        );
    }

    /**
     * Adds each device under its uid, merging into an existing cached entry instead of replacing
     * it. Returns true only if no uid was already cached, so a list holding the same uid twice
     * returns false. A null or empty list returns false without saving.
     */
    public boolean addCachedLelinkCloudDevices(List<LelinkCloudDevice> cloudDevices) {
        if (null == cloudDevices || cloudDevices.isEmpty()) {
            Debug.w(TAG, "addCachedLelinkCloudDevices # devices is empty!");
            return false;
        }

        boolean allCreated = true;

        synchronized (LELINK_CLOUD_DEVICE_MAP) {
            Iterator<LelinkCloudDevice> iterator = cloudDevices.iterator();
            while (iterator.hasNext()) {
                LelinkCloudDevice deviceItemToAdd = iterator.next();
                String uid = deviceItemToAdd.getUid();

                LelinkCloudDevice deviceItemCached = LELINK_CLOUD_DEVICE_MAP.get(uid);
                if (deviceItemCached == null) {
                    LELINK_CLOUD_DEVICE_MAP.put(uid, deviceItemToAdd);
                } else {
                    allCreated = false;
                    deviceItemCached.mergeDevice(deviceItemToAdd);
                }
            }

            // The save is scheduled while the lock is held. Because the task locks the same map,
            // it writes the state after this whole batch.
            saveLelinkCloudDeviceMapAsync(null);
        }

        return allCreated;
    }

    public void connectLelinkDevice(
            final String uid,
            final String caller,
            final ILelinkCallback callback) {
        if (callback == null) {
            Debug.w(TAG, "connectLelinkDevice # callback is null!");
            return;
        }

        // The target must be a cached uid whose status is 1. Otherwise the callback gets 120301
        // (unknown uid) or 120307 (not online) synchronously, before any network call.
        if (TextUtils.isEmpty(uid) || !LELINK_CLOUD_DEVICE_MAP.containsKey(uid)) {
            String info = TAG + "connectLelinkDevice # uid:" + uid + " is invalid! " + caller + " + senderName";
            callback.onLelinkResult(new LelinkResult(120301, info, ""));
            return;
        }

        LelinkCloudDevice cloudDevice = LELINK_CLOUD_DEVICE_MAP.get(uid);
        if (cloudDevice == null || cloudDevice.getOnlineStatus() != 1) {
            String info = TAG + "connectLelinkDevice # device is not Online!";
            callback.onLelinkResult(new LelinkResult(120307, info, ""));
            return;
        }

        checkUpdateLelinkControllerInfo(
                new ControllerInfoCallback() {
                    @Override
                    public void onResult(LelinkResult result, LelinkControllerInfo lelinkControllerInfo) {
                        if (!checkLelinkControllerInfoResult("connectLelinkDevice", result, lelinkControllerInfo, callback)) {
                            return;
                        }

                        upadtaeLelinkControllerInfo(lelinkControllerInfo);

                        // A new session id is made only after auth succeeds and right before the
                        // connect request, which sends it as sid.
                        updateSessionId();

                        castConnect(uid, caller, callback);
                    }
                }
        );
    }

    /**
     * Returns true only if every uid was present. A missing uid, or the same uid listed twice,
     * makes it false, though all present uids are still removed. A null or empty list returns
     * false without saving.
     */
    public boolean deleteCachedLelinkCloudDevices(List<String> uids) {
        if (uids == null || uids.isEmpty()) {
            Debug.w(TAG, "deleteCachedLelinkCloudDevices # uids is empty!");
            return false;
        }

        boolean allDeleted = true;

        synchronized (LELINK_CLOUD_DEVICE_MAP) {
            Iterator<String> iterator = uids.iterator();
            while (iterator.hasNext()) {
                String uidItemToDelete = iterator.next();
                if (LELINK_CLOUD_DEVICE_MAP.containsKey(uidItemToDelete)) {
                    LELINK_CLOUD_DEVICE_MAP.remove(uidItemToDelete);
                } else {
                    allDeleted = false;
                }
            }

            saveLelinkCloudDeviceMapAsync(null);
        }

        return allDeleted;
    }

    public void getLelinkCloudDeviceList(final ILelinkCloudDevicesCallback lelinkCloudDevicesCallback) {
        if (null == lelinkCloudDevicesCallback) {
            Debug.w(TAG, "getLelinkCloudDeviceList # lelinkCloudDevicesCallback is null!");
            return;
        }

        // When no cached device is left unreported, the list is queried directly. Otherwise the
        // unreported devices are reported first, and the list query follows whatever the report
        // result was.
        String tvsToReport = getTvsStringToReport();

        if (TextUtils.isEmpty(tvsToReport)) {
            // The query covers the whole cache, reported devices included, not only those just
            // reported.
            String tvsString = toTvsString(LELINK_CLOUD_DEVICE_MAP);
            getLelinkDevicesList(tvsString, generateDeciceListCallback(lelinkCloudDevicesCallback));
            return;
        }

        reportLelinkDevices(
                tvsToReport,
                new ILelinkCallback() {
                    @Override
                    public void onLelinkResult(LelinkResult result) {
                        Debug.w(TAG, "reportLelinkDevices # result # is " + result + "! Call getLelinkDevicesList()!");
                        String tvsString = toTvsString(LELINK_CLOUD_DEVICE_MAP);
                        getLelinkDevicesList(tvsString, generateDeciceListCallback(lelinkCloudDevicesCallback));
                    }
                }
        );
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void pushUrlToLelinkDevice(
            final String tuid,
            final String inputUrl,
            final int position,
            final ILelinkCallback callback) {
        if (callback == null) {
            Debug.w(TAG, "pushUrlToLelinkDevice # callback is null!");
            return;
        }

        // Same gating as connect, plus a non-empty URL. Bad arguments give 120301, and a device
        // that is not online gives 120307.
        if (TextUtils.isEmpty(tuid) || !LELINK_CLOUD_DEVICE_MAP.containsKey(tuid) || TextUtils.isEmpty(inputUrl)) {
            String info = TAG + "pushUrlToLelinkDevice # Some argument is invalid: "
                    + "uid = " + tuid + ","
                    + "url = " + inputUrl;
            callback.onLelinkResult(new LelinkResult(120301, info, ""));
            return;
        }

        LelinkCloudDevice cloudDevice = LELINK_CLOUD_DEVICE_MAP.get(tuid);
        if (cloudDevice == null || cloudDevice.getOnlineStatus() != 1) {
            String info = TAG + "pushUrlToLelinkDevice # device is not Online!";
            callback.onLelinkResult(new LelinkResult(120307, info, ""));
            return;
        }

        checkUpdateLelinkControllerInfo(
                new ControllerInfoCallback() {
                    @Override
                    public void onResult(LelinkResult result, LelinkControllerInfo lelinkControllerInfo) {
                        if (!checkLelinkControllerInfoResult("pushUrlToLelinkDevice", result, lelinkControllerInfo, callback)) {
                            return;
                        }

                        upadtaeLelinkControllerInfo(lelinkControllerInfo);

                        // The URL is encrypted with the secret, then updateUri derives mUri from
                        // the ciphertext. Both go into castPushUrl, and mUri stays for later
                        // control commands.
                        String encryptedUri = AESUtil.encryptUrl(inputUrl, getSecret());

                        updateUri(encryptedUri);

                        castPushUrl(tuid, encryptedUri, position, callback);
                    }
                }
        );
    }

    /**
     * state is sent as st unchanged. position and volume may be PARAMETER_VALUE_IGNORE to leave
     * them out, and the target must be cached and online as for connect.
     */
    public void sendControlCommandToLelinkDevice(
            final String tuid,
            final int state,
            final int position,
            final int volume,
            final ILelinkCallback callback) {
        if (callback == null) {
            Debug.w(TAG, "sendControlCommandToLelinkDevice # callback is null!");
            return;
        }

        if (TextUtils.isEmpty(tuid) || !LELINK_CLOUD_DEVICE_MAP.containsKey(tuid)) {
            String info = TAG + "sendControlCommandToLelinkDevice # uid:" + tuid + " is invalid!";
            callback.onLelinkResult(new LelinkResult(120301, info, ""));
            return;
        }

        LelinkCloudDevice cloudDevice = LELINK_CLOUD_DEVICE_MAP.get(tuid);
        if (cloudDevice == null || cloudDevice.getOnlineStatus() != 1) {
            String info = TAG + "sendControlCommandToLelinkDevice # device is not Online!";
            callback.onLelinkResult(new LelinkResult(120307, info, ""));
            return;
        }

        checkUpdateLelinkControllerInfo(
                new ControllerInfoCallback() {
                    @Override
                    public void onResult(LelinkResult result, LelinkControllerInfo lelinkControllerInfo) {
                        if (!checkLelinkControllerInfoResult("sendControlCommandToLelinkDevice", result, lelinkControllerInfo, callback)) {
                            return;
                        }

                        upadtaeLelinkControllerInfo(lelinkControllerInfo);

                        castPlayControl(tuid, state, position, volume, callback);
                    }
                }
        );
    }

    public void setLelinkMessageListener(ILelinkMessageListener messageListener) {
        if (mMessageClient != null) {
            mMessageClient.handleCommand(null);
        }
    }

    /**
     * Rebuilds the message client from the stored server address, port and credentials. It does
     * nothing until phoneAuthor has produced info.
     */
    private void restartMessageClient() {
        if (mLelinkControllerInfo == null) {
            Debug.w(TAG, "restartMessageClient # mLelinkControllerInfo Not yet available!");
            return;
        }
        String host = mLelinkControllerInfo.getServerAddress();
        int port = mLelinkControllerInfo.getServerPort();
        String suid = getSuid();
        String appid = getAppId();
        String authtoken = getToken();

        updateMessageClient(host, port, suid, appid, authtoken);
    }

    private void stopMessageClient() {
        if (mMessageClient != null) {
            mMessageClient.stop();
        }
    }

    /**
     * Merges the given device into the cached one with the same uid, then saves. Returns false
     * when the argument is null or the uid is not cached; nothing is added in either case.
     */
    public boolean updateCachedLelinkCloudDeviceName(LelinkCloudDevice updateLelinkCloudDevice) {
        if (updateLelinkCloudDevice == null) {
            Debug.w(TAG, "updateCachedLelinkCloudDeviceName # newDevice is null!");
            return false;
        }

        synchronized (LELINK_CLOUD_DEVICE_MAP) {
            String deviceId = updateLelinkCloudDevice.getUid();
            LelinkCloudDevice cachedLelinkCloudDevice = LELINK_CLOUD_DEVICE_MAP.get(deviceId);
            if (cachedLelinkCloudDevice == null) {
                return false;
            }

            cachedLelinkCloudDevice.mergeDevice(updateLelinkCloudDevice);
            saveLelinkCloudDeviceMapAsync(null);

            return true;
        }
    }

    /**
     * A null callback drops the request silently, and an empty url or params reports 120301 on the
     * calling thread. Otherwise the request runs on the pool, so the callback fires on a pool
     * thread.
     */
    private void doSendHttpRequest(String url, Map<String, Object> params, boolean signed, ILelinkCallback callback) {
        if (null == callback) {
            Debug.w(TAG, "sendHttpRequest # callback is null!");
            return;
        }

        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            String info = "sendHttpRequest # Some argument is null: "
                    + "url = " + url + ","
                    + "params = " + params;
            callback.onLelinkResult(new LelinkResult(120301, info, ""));
            return;
        }

        HttpRequestTask task = new HttpRequestTask(this, signed, url, params, callback);
        ThreadPoolManager.getInstance().execute(task);
    }

    /**
     * Every request passes through invokeSendHttpRequest, which logs around doSendHttpRequest. An
     * exception is rethrown in debug builds and only printed otherwise, in which case the callback
     * is not reached from here.
     */
    public static class HttpRequestHook {
        static void invokeSendHttpRequest(LelinkController controller, final String url, final Map params, final boolean signed, final ILelinkCallback callback) {
                DebugLog.i("LelinkController", "hook sendHttpRequest start");
                try {
                    controller.doSendHttpRequest(url, params, signed, callback);
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        throw e;
                    } else {
                        e.printStackTrace();
                    }
                }
                DebugLog.i("LelinkController", "hook sendHttpRequest end");
        }
    }

    private void sendHttpRequest(String url, Map<String, Object> params, boolean signed, ILelinkCallback callback) {
        HttpRequestHook.invokeSendHttpRequest(this, url, params, signed, callback);
    }

    private ILelinkMessageListener getMessageListener() {
        return null;
    }

    /**
     * The old client is stopped before the new one is built, then the new client runs on the pool
     * as its own task.
     */
    private void updateMessageClient(String host, int port, String suid, String appid, String authtoken) {
        stopMessageClient();

        mMessageClient = new ImClient(host, port, suid, appid, authtoken);

        mMessageClient.handleCommand(null);

        ThreadPoolManager.getInstance().execute(mMessageClient);
    }

    /**
     * A random UUID, so each connect starts a distinct session.
     */
    private void updateSessionId() {
        mSessionId = UUID.randomUUID().toString();
    }

    /**
     * No client yet, or a changed host or port, means a full reconnect via updateMessageClient.
     * With the same endpoint, only a changed token is pushed into the running client.
     */
    private void updateTcpClient(LelinkControllerInfo lelinkControllerInfo) {
        String host = lelinkControllerInfo.getServerAddress();
        int port = lelinkControllerInfo.getServerPort();
        String authtoken = lelinkControllerInfo.getToken();

        if (mMessageClient == null
                || !TextUtils.equals(host, mMessageClient.getHost())
                || port != mMessageClient.getPort()) {
            updateMessageClient(host, port, lelinkControllerInfo.getSuid(), getAppId(), authtoken);
            return;
        }

        if (!TextUtils.equals(authtoken, mMessageClient.getAuthToken())) {
            mMessageClient.setAuthToken(authtoken);
        }
    }

    /**
     * Hashing the encrypted URL together with the current millisecond time makes mUri differ
     * between pushes, even for the same URL.
     */
    private void updateUri(String encryptedUri) {
        mUri = org.cybergarage.util.MD5Util.getStringMd5(encryptedUri + System.currentTimeMillis());
    }

    /**
     * New info is accepted only if it is non-null, a different object, and expires strictly later
     * than the current info, so an older or equally old result from a parallel auth is dropped.
     * The message client is refreshed before the field is replaced, and only when there was no
     * info or the token or tcp server string changed.
     */
    private void upadtaeLelinkControllerInfo(LelinkControllerInfo newInfo) {
        if (newInfo == null || newInfo == mLelinkControllerInfo) {
            return;
        }

        if (mLelinkControllerInfo != null && newInfo.getExpireTime() <= mLelinkControllerInfo.getExpireTime()) {
            return;
        }

        if (mLelinkControllerInfo == null
                || !TextUtils.equals(newInfo.getToken(), mLelinkControllerInfo.getToken())
                || !TextUtils.equals(newInfo.getTcpServce(), mLelinkControllerInfo.getTcpServce())) {
            updateTcpClient(newInfo);
        }

        mLelinkControllerInfo = newInfo;
    }

    /**
     * @param deviceMap Hashtable<String, LelinkCloudDevice>
     *
     * @return empty string if deviceMap is null or empty
     */
    private String toTvsString(Hashtable<String, LelinkCloudDevice> deviceMap) {
        // Example: a map holding uids a and b builds "a,b," and the trailing comma is removed,
        // giving "a,b". The order follows Hashtable iteration. An empty map returns "" before
        // deleteCharAt could run on an empty builder.
        if (null == deviceMap || deviceMap.isEmpty()) {
            Debug.w(TAG, "toTvsString # deviceMap is empty!");
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();

        Collection<LelinkCloudDevice> devices = deviceMap.values();
        Iterator<LelinkCloudDevice> iterator = devices.iterator();
        while (iterator.hasNext()) {
            LelinkCloudDevice device = iterator.next();
            stringBuilder.append(device.getUid());
            stringBuilder.append(',');
        }

        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        return stringBuilder.toString();
    }
}
