/*
 * Builds a device identifier from IMEI, MAC address and Android ID once per process and keeps the
 * record in up to three places: an encrypted file in the app's files directory, a system setting
 * keyed by package name, and a shared file under Download on external storage. The first public
 * lookup runs collectDeviceInfo, which reads those stores in that order and gathers fresh hardware
 * values only when all three miss. Stores that missed are then refilled. The record is cached in
 * static fields, so later calls return it without touching storage. getRID re-reads live values on
 * each call and rewrites every store when one of them changed.
 */
package org.velreren.video;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.crypto3.AesCipher;
import app.crypto.Md5Util;
import org.velreren.video.util.DeviceUtil;
import org.velreren.video.util.FileUtil;
import org.velreren.video.util.StorageUtil;

public class DeviceId {

    /**
     * Upper length bound used by isValidate; a 33-character IMEI, MAC or Android ID is treated
     * like a missing one and replaced by DEFAULT_VALUE.
     */
    private static final int MAX_VALIDATE_LEN = 32;

    private static final String TAG = "DeviceId";

    /**
     * Relative path used both inside the app files directory and under Download on external
     * storage, so every location shares one file name.
     */
    private static final String IDS_FILE_NAME = ".config/ids.cfg";

    /**
     * Passed as both string arguments to AesCipher in decryptData and encryptData. Every store is
     * encrypted and decrypted with it, so changing it makes all earlier records unreadable, and
     * each lookup then falls through to the next store.
     */
    private static final String AES_KEY = "YOUR_16_BYTE_KEY";
    /**
     * Suffix of the system setting key; the full key is the package name, a dot and this value, so
     * each package gets its own entry.
     */
    private static final String SYSTEM_SETTING_KEY = "device.idv3";

    /**
     * Bits of saveMask and of the flag passed to storeDeviceInfo; each bit selects one store to
     * write.
     */
    private static final int FLAG_SAVE_APP_CACHE = 1; // App内的cache文件中
    private static final int FLAG_SAVE_SYSTEM_SETTING = 1 << 1; // 系统级别的setting属性中，需要 android.permission.WRITE_SETTINGS 权限
    private static final int FLAG_SAVE_EXTERNAL_STORAGE = 1 << 2; // 系统级别的外置存储中，需要 android.permission.WRITE_EXTERNAL_STORAGE 权限

    /**
     * Placeholder joined into the hashed and encrypted strings in place of any missing or invalid
     * value; isValidate also rejects this exact value, so a stored placeholder never counts as
     * present.
     */
    private static final String DEFAULT_VALUE = "0";
    /**
     * Together with RESERVED_BIT, fills the second and third characters of the four-character
     * device ID suffix.
     */
    private static final String SDK_VERSION = "0";
    private static final String RESERVED_BIT = "0";

    /**
     * Presence bits packed into the first suffix character; with all three set the value is 7,
     * written as the hex digit 7.
     */
    private static final int FLAG_HAS_ANDROID_ID = 1;
    private static final int FLAG_HAS_MAC = 1 << 1;
    private static final int FLAG_HAS_IMEI = 1 << 2;
    /*
     * 设置为true表示设备ID的标识位中必须带有IMEI的标识位
     * 设置为false时移除IMEI的标识位
     */
    private static final boolean MUST_WITH_IMEI = true;

    /**
     * Single worker thread, so saves submitted from the main thread run one after another in
     * submission order.
     */
    private final ExecutorService mExecutor;
    private final Context mContext;

    /**
     * Both statics are set together inside getOrCreateDeviceId; getRID relies on sDeviceIdInstance
     * being non-null once sCachedDeviceInfo is.
     */
    private static DeviceId sDeviceIdInstance;
    private static DeviceIdInfo sCachedDeviceInfo;

    /**
     * Accumulates which stores missed during collectDeviceInfo; getRID reuses it and adds all
     * three bits.
     */
    private int saveMask = 0;

    private DeviceId(@NonNull Context context) {
        // Keeps the application context so the singleton does not hold on to whatever Activity or
        // Service made the first call.
        mContext = context.getApplicationContext();
        mExecutor = Executors.newFixedThreadPool(1);
    }

    /**
     * Tries the stores from most to least local, and each miss sets the bit of the store just
     * checked so it is rewritten afterwards. Example: no internal file but a readable system
     * setting leaves saveMask as FLAG_SAVE_APP_CACHE only, so just the files-directory copy is
     * restored. If all three miss, all three bits are set and freshly gathered data is written
     * everywhere. When the internal file was read, the mask stays 0 and the save call writes
     * nothing.
     */
    private DeviceIdInfo collectDeviceInfo() {
        DeviceIdInfo internalCacheCache = null;
        DeviceIdInfo systemSettingCache = null;
        DeviceIdInfo sdCardCache = null;

        // decryptData returns null on any decode or cipher failure, and fromJson returns null for
        // null input, so a corrupt file behaves like a missing one.
        File deviceIdCache = new File(mContext.getFilesDir(), IDS_FILE_NAME);
        if (deviceIdCache.exists()) {
            String deviceInfo = FileUtil.getFileContent(deviceIdCache);
            deviceInfo = decryptData(deviceInfo);
            internalCacheCache = DeviceIdInfo.fromJson(deviceInfo);
        }

        DeviceIdInfo collectInfo = internalCacheCache;
        if (collectInfo == null) {
            saveMask |= FLAG_SAVE_APP_CACHE;

            String deviceInfo = getSystemSettingValue(mContext.getPackageName() + "." + SYSTEM_SETTING_KEY);
            deviceInfo = decryptData(deviceInfo);
            systemSettingCache = DeviceIdInfo.fromJson(deviceInfo);
            collectInfo = systemSettingCache;
        }

        if (collectInfo == null) {
            saveMask |= FLAG_SAVE_SYSTEM_SETTING;

            sdCardCache = getInfoFromStorage();
            collectInfo = sdCardCache;
        }

        if (collectInfo == null) {
            saveMask |= FLAG_SAVE_EXTERNAL_STORAGE;

            collectInfo = gatherDeviceInfo();
        } else {
            // A cached record only has its empty hardware fields refilled; its deviceId and
            // deviceId_base are kept, so the identifier stays stable even if those values change.
            collectInfo = fixCorruptData(collectInfo);
        }
        // 每次都更新包名
        collectInfo.pkgName = mContext.getPackageName();

        // 需要更新配置数据
        storeDeviceInfoAsync(mContext, collectInfo, saveMask);

        return collectInfo;
    }

    /**
     * Reverses encryptData: Base64 with the URL-safe alphabet, no line wraps and no padding, then
     * AES through AesCipher, turned into text with the platform default charset. Returns null for
     * empty input or when any step throws, and callers treat that as a cache miss.
     */
    private static String decryptData(String encryptedData) {
        if (!TextUtils.isEmpty(encryptedData)) {
            try {
                byte[] bytes = AesCipher.aesDecrypt(AES_KEY, AES_KEY, Base64.decode(encryptedData, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
                return new String(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null only for null or empty input. If encryption throws, the plain text is returned
     * unchanged, so the caller still receives a non-empty string.
     */
    private static String encryptData(String plainText) {
        if (!TextUtils.isEmpty(plainText)) {
            try {
                byte[] bytes = AesCipher.aesEncrypt(AES_KEY, AES_KEY, plainText.getBytes());
                bytes = Base64.encode(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                return new String(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return plainText;
        }
        return null;
    }

    /**
     * Fills only fields that are null or empty, using live system values; non-empty fields,
     * deviceId and deviceId_base are never replaced here. A zero or negative timestamp, which
     * fromJson yields when the key is missing, is reset to the current time.
     */
    private DeviceIdInfo fixCorruptData(@NonNull DeviceIdInfo info) {
        if (TextUtils.isEmpty(info.imei)) {
            info.imei = DeviceUtil.getIMEIFromSystem(mContext);
        }
        if (TextUtils.isEmpty(info.mac_addr)) {
            info.mac_addr = DeviceUtil.getMacAddrFromSystem(mContext);
        }
        if (TextUtils.isEmpty(info.androidId)) {
            info.androidId = DeviceUtil.getAndroidIdFromSystem(mContext);
        }
        if (TextUtils.isEmpty(info.serial)) {
            info.serial = DeviceUtil.getBuildSerial(mContext);
        }
        if (TextUtils.isEmpty(info.cuid)) {
            info.cuid = DeviceUtil.getBaiduCuid(mContext);
        }
        if (info.timeStamp <= 0) {
            info.timeStamp = System.currentTimeMillis();
        }
        return info;
    }

    /**
     * Builds a new record entirely from live values. deviceId and deviceId_base are derived only
     * from IMEI, MAC and Android ID, while serial and cuid are stored but take no part in them.
     * pkgName is left unset here and filled in by collectDeviceInfo.
     */
    private DeviceIdInfo gatherDeviceInfo() {
        DeviceIdInfo deviceIdInfo = new DeviceIdInfo();

        String imei = DeviceUtil.getIMEIFromSystem(mContext);
        String macAddress = DeviceUtil.getMacAddrFromSystem(mContext);
        String androidId = DeviceUtil.getAndroidIdFromSystem(mContext);
        String serial = DeviceUtil.getBuildSerial(mContext);
        String cuid = DeviceUtil.getBaiduCuid(mContext);

        deviceIdInfo.imei = imei;
        deviceIdInfo.mac_addr = macAddress;
        deviceIdInfo.androidId = androidId;
        deviceIdInfo.serial = serial;
        deviceIdInfo.cuid = cuid;

        deviceIdInfo.deviceId = generateDeviceId(imei, macAddress, androidId);
        deviceIdInfo.deviceId_base = generateDeviceIdBase(imei, macAddress, androidId);
        deviceIdInfo.timeStamp = System.currentTimeMillis();

        return deviceIdInfo;
    }

    /**
     * Produces a single hex check digit: characters are weighted by 2, 7, 1 in rotation, the sum
     * is taken modulo 16 and subtracted from 15, so the result is always 0 to f. Example: "ab"
     * gives 97*2 + 98*7 = 880, then 880 % 16 = 0 and 15 - 0 = 15, returned as "f".
     */
    private static String generateCrc(String sample) {
        int[] hex = {2, 7, 1,};
        int hi = 15;
        long sum = 0;
        int len = sample.length();

        int j = 0;
        for (int i = 0; i < len; ++i) {
            sum += sample.charAt(i) * hex[j++];
            if (j >= hex.length) {
                j = 0;
            }
        }
        sum %= 16;
        sum = hi - sum;

        return Integer.toHexString((int) (sum));
    }

    /**
     * 由IMEI、MAC地址、Android ID生成设备ID，末尾附加存在标识位、保留位、SDK版本和校验码
     */
    private static String generateDeviceId(String imei, String macAddress, String androidId) {
        // Each value that passes isValidate sets its presence bit; a failing one is replaced by
        // DEFAULT_VALUE before hashing, so an absent value and an over-long value hash the same.
        int existFlag = 0;
        if (isValidate(imei)) {
            existFlag |= FLAG_HAS_IMEI;
        } else {
            imei = DEFAULT_VALUE;
        }

        if (isValidate(macAddress)) {
            existFlag |= FLAG_HAS_MAC;
        } else {
            macAddress = DEFAULT_VALUE;
        }

        if (isValidate(androidId)) {
            existFlag |= FLAG_HAS_ANDROID_ID;
        } else {
            androidId = DEFAULT_VALUE;
        }

        // MUST_WITH_IMEI is true, so this branch does not run and the IMEI bit stays in the flag.
        if (!MUST_WITH_IMEI) {
            // 移除表示有无IMEI的标识位
            existFlag &= ~FLAG_HAS_IMEI;
        }

        String deviceId = Md5Util.md5(imei + "_" + macAddress + "_" + androidId);
        String crcCode = generateCrc(deviceId);
        // The suffix is flag digit, reserved bit, SDK version, then check digit. Example: valid
        // IMEI and Android ID but no MAC give flag 4 | 1 = 5, so the suffix is "500" plus the
        // check digit of the MD5 string. The modulo 8 leaves any flag from 0 to 7 unchanged.
        String idSuffix = Integer.toHexString(existFlag % 8) + RESERVED_BIT + SDK_VERSION + crcCode;

        deviceId += idSuffix;

        return deviceId;
    }

    /**
     * Applies the same placeholder rules as generateDeviceId, but the joined plain values are
     * encrypted with encryptData instead of hashed, so decryptData can recover them.
     */
    private static String generateDeviceIdBase(String imei, String macAddress, String androidId) {
        if (!isValidate(imei)) {
            imei = DEFAULT_VALUE;
        }
        if (!isValidate(macAddress)) {
            macAddress = DEFAULT_VALUE;
        }
        if (!isValidate(androidId)) {
            androidId = DEFAULT_VALUE;
        }
        String deviceId_base = imei + "_" + macAddress + "_" + androidId;
        return encryptData(deviceId_base);
    }

    /**
     * Unlike the other two builders, only empty values become DEFAULT_VALUE, and a value of any
     * length is kept. Example: IMEI "", MAC "m", Android ID "a" and cuid "" give "0_m_a_0" before
     * encryption.
     */
    private static String generateRuntimeId(String imei, String macAddress, String androidId, String cuid) {
        String[] sampleData = new String[]{imei, macAddress, androidId, cuid};
        int len = sampleData.length;
        for (int i = 0; i < len; ++i) {
            if (TextUtils.isEmpty(sampleData[i])) {
                sampleData[i] = DEFAULT_VALUE;
            }
        }
        String orderId = sampleData[0] + "_" + sampleData[1] + "_" + sampleData[2] + "_" + sampleData[3];
        return encryptData(orderId);
    }

    /**
     * 获取BASE64编码
     */
    public static String getBaseIQID(Context context) {
        // Triggers the one-time collection on first use; the result is the encrypted form from
        // generateDeviceIdBase or whatever a store held.
        DeviceIdInfo cache = getOrCreateDeviceId(context);
        return cache.deviceId_base;
    }

    /**
     * 获取非BASE64编码
     */
    public static String getDeviceId(Context context) {
        // Returns the same value as getIQID.
        return getIQID(context);
    }

    /**
     * 获取设备标识（非BASE64编码）
     */
    public static String getIQID(Context context) {
        DeviceIdInfo cache = getOrCreateDeviceId(context);
        return cache.deviceId;
    }

    /**
     * Prefers the entry written by this package. Otherwise it takes the first entry of the list,
     * which parseFromFile sorted by ascending timestamp, so another package's oldest record is
     * reused.
     */
    private DeviceIdInfo getInfoFromSD(@NonNull File sdCacheFile) {
        DeviceIdInfo sdCardCache = null;
        List<DeviceIdInfo> list = parseFromFile(sdCacheFile);
        if (list != null && !list.isEmpty()) {
            String pkgName = mContext.getPackageName();
            for (DeviceIdInfo info : list) {
                if (TextUtils.equals(pkgName, info.pkgName)) {
                    sdCardCache = info;
                    break;
                }
            }
            if (sdCardCache == null) {
                sdCardCache = list.get(0);
            }
        }
        return sdCardCache;
    }

    private DeviceIdInfo getInfoFromStorage() {
        DeviceIdInfo sdCardCache = null;
        // On API 16 and above, reading needs only READ_EXTERNAL_STORAGE; below that,
        // WRITE_EXTERNAL_STORAGE is checked. The same result gates both locations below.
        String externalStoragePerm = "android.permission.WRITE_EXTERNAL_STORAGE";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            externalStoragePerm = "android.permission.READ_EXTERNAL_STORAGE";
        }
        // 先从flash sd寻找数据
        boolean hasPerm = ContextCompat.checkSelfPermission(mContext,
                externalStoragePerm) == PackageManager.PERMISSION_GRANTED;
        if (hasPerm) {
            // The non-removable volume from StorageUtil is checked first; the path from
            // Environment.getExternalStorageDirectory is tried only when that found nothing.
            StorageUtil.StorageItem item = StorageUtil.getUnRemovableStorage(mContext);
            if (item != null) {
                File sdCacheFile = new File(item.mPath, "Download/" + IDS_FILE_NAME);
                if (sdCacheFile.exists()) {
                    sdCardCache = getInfoFromSD(sdCacheFile);
                }
            }
        }

        // 再从removable sd寻找数据
        if (sdCardCache == null) {
            boolean isMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

            if (hasPerm && isMounted) {
                File externalFile = Environment.getExternalStorageDirectory();
                if (externalFile != null && externalFile.isDirectory()) {
                    File sdCacheFile = new File(externalFile, "Download/" + IDS_FILE_NAME);
                    if (sdCacheFile.exists()) {
                        sdCardCache = getInfoFromSD(sdCacheFile);
                    }
                }
            }
        }
        return sdCardCache;
    }

    /**
     * Uses a double-checked lock on the class. The first caller creates the singleton and runs
     * collectDeviceInfo, which may read files and settings on the calling thread. Later calls
     * return the cached record and ignore their context argument.
     */
    private static DeviceIdInfo getOrCreateDeviceId(Context context) {
        if (sCachedDeviceInfo == null) {
            synchronized (DeviceId.class) {
                if (sCachedDeviceInfo == null) {
                    sDeviceIdInstance = new DeviceId(context);
                    sCachedDeviceInfo = sDeviceIdInstance.collectDeviceInfo();
                }
            }
        }
        return sCachedDeviceInfo;
    }

    public static String getRID(Context context) {
        DeviceIdInfo cache = getOrCreateDeviceId(context);
        // Unlike the other getters, this re-reads live values on every call and may trigger a
        // save.
        return sDeviceIdInstance.getRuntimeId(cache);
    }

    /**
     * Handles IMEI, MAC, Android ID and cuid the same way. An empty live value falls back to the
     * cached one, or to "" if that is empty too. A non-empty live value that differs replaces the
     * cached field and marks the record for saving. The cache is the shared static record, so the
     * changes are seen by later calls, though deviceId and deviceId_base are not recomputed.
     */
    private String getRuntimeId(DeviceIdInfo cache) {
        boolean needUpdate = false;
        String imei = DeviceUtil.getIMEIFromSystem(mContext);
        if (TextUtils.isEmpty(imei)) {
            if (!TextUtils.isEmpty(cache.imei)) {
                imei = cache.imei;
            } else {
                imei = "";
            }
        } else if (!TextUtils.equals(imei, cache.imei)) {
            cache.imei = imei;
            needUpdate = true;
        }

        String macAddress = DeviceUtil.getMacAddrFromSystem(mContext);
        if (TextUtils.isEmpty(macAddress)) {
            if (!TextUtils.isEmpty(cache.mac_addr)) {
                macAddress = cache.mac_addr;
            } else {
                macAddress = "";
            }
        } else if (!TextUtils.equals(macAddress, cache.mac_addr)) {
            cache.mac_addr = macAddress;
            needUpdate = true;
        }

        String androidId = DeviceUtil.getAndroidIdFromSystem(mContext);
        if (TextUtils.isEmpty(androidId)) {
            if (!TextUtils.isEmpty(cache.androidId)) {
                androidId = cache.androidId;
            } else {
                androidId = "";
            }
        } else if (!TextUtils.equals(androidId, cache.androidId)) {
            cache.androidId = androidId;
            needUpdate = true;
        }

        String cuid = DeviceUtil.getBaiduCuid(mContext);
        if (TextUtils.isEmpty(cuid)) {
            if (!TextUtils.isEmpty(cache.cuid)) {
                cuid = cache.cuid;
            } else {
                cuid = "";
            }
        } else if (!TextUtils.equals(cuid, cache.cuid)) {
            cache.cuid = cuid;
            needUpdate = true;
        }

        // needUpdate forces all three store bits, so a changed value is written to the app file,
        // the setting and external storage alike.
        String rid = generateRuntimeId(imei, macAddress, androidId, cuid);
        if (needUpdate) {
            // 发现关键字段发生了变化，需要重新写入配置数据
            storeDeviceInfoAsync(mContext, cache, saveMask | FLAG_SAVE_APP_CACHE
                    | FLAG_SAVE_SYSTEM_SETTING | FLAG_SAVE_EXTERNAL_STORAGE);
        }

        return rid;
    }

    /**
     * Any exception from the settings provider is swallowed and read as a missing value.
     */
    private String getSystemSettingValue(String key) {
        try {
            return Settings.System.getString(mContext.getContentResolver(), key);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * True only for a non-empty value, other than DEFAULT_VALUE, with at most MAX_VALIDATE_LEN
     * characters.
     */
    private static boolean isValidate(String src) {
        if (!TextUtils.isEmpty(src) && !TextUtils.equals(src, DEFAULT_VALUE)) {
            if (src.length() <= MAX_VALIDATE_LEN) {
                return true;
            }
        }
        return false;
    }

    /**
     * The file holds one encrypted JSON array of objects, each with a pkgName and a nested
     * deviceInfo JSON string. An entry is kept only when its inner record parses, its inner
     * pkgName equals the outer one and isValidated passes. A JSON error stops the loop but keeps
     * entries already added, and the returned list is never null.
     */
    private static List<DeviceIdInfo> parseFromFile(@NonNull File file) {
        String data = FileUtil.getFileContent(file);
        data = decryptData(data);
        List<DeviceIdInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "data from sdcard: " + data);
            }
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject itemObject = array.optJSONObject(i);
                    String pkgName = itemObject.optString("pkgName");
                    String deviceInfo = itemObject.optString("deviceInfo");
                    DeviceIdInfo deviceIdInfo = DeviceIdInfo.fromJson(deviceInfo);
                    if (deviceIdInfo != null
                            && TextUtils.equals(pkgName, deviceIdInfo.pkgName)
                            && deviceIdInfo.isValidated()) {
                        list.add(deviceIdInfo);
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        if (list.size() > 0) {
            // Sorts ascending by timestamp via DeviceIdInfo.compareTo, so index 0 holds the oldest
            // record.
            Collections.sort(list);
        }

        return list;
    }

    /**
     * Writes the encrypted JSON to every store whose bit is set in flag; with flag 0 nothing is
     * written. Each store has its own permission check, and a store is skipped when encryption
     * produced nothing.
     */
    private void storeDeviceInfo(Context context, DeviceIdInfo info, int flag) {
        String deviceInfo = info.toJson();
        String encryptedData = encryptData(deviceInfo);
        if ((flag & FLAG_SAVE_APP_CACHE) != 0) {
            File deviceFile = new File(context.getFilesDir(), IDS_FILE_NAME);
            if (!TextUtils.isEmpty(encryptedData)) {
                FileUtil.writeToFile(deviceFile, encryptedData);
            }
        }

        if ((flag & FLAG_SAVE_SYSTEM_SETTING) != 0) {
            boolean hasPermission = ContextCompat.checkSelfPermission(context,
                    "android.permission.WRITE_SETTINGS") == PackageManager.PERMISSION_GRANTED;
            if (hasPermission && !TextUtils.isEmpty(encryptedData)) {
                try {
                    String key = context.getPackageName() + "." + SYSTEM_SETTING_KEY;
                    Settings.System.putString(context.getContentResolver(), key, encryptedData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if ((flag & FLAG_SAVE_EXTERNAL_STORAGE) != 0) {
            boolean hasPerm = ContextCompat.checkSelfPermission(mContext,
                    "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
            if (hasPerm && !TextUtils.isEmpty(encryptedData)) {
                storeInfoToStorage(info);
            }
        }

        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "deviceInfo: " + info.toString());
        }
    }

    /**
     * Off the main thread, the save runs synchronously on the caller's thread. On the main thread
     * it is handed to the single worker, so file and settings writes stay off the UI thread.
     */
    private void storeDeviceInfoAsync(final Context context, final DeviceIdInfo info, final int flag) {
        final Looper mainLooper = Looper.getMainLooper();
        final Looper myLooper = Looper.myLooper();
        if (myLooper == mainLooper) {
            mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    storeDeviceInfo(context, info, flag);
                }
            });
        } else {
            storeDeviceInfo(context, info, flag);
        }
    }

    /**
     * Does a read-modify-write of the shared file: the existing entries are parsed, this package's
     * entry is merged with update or appended, and the whole array is re-encrypted and written
     * back. Entries of other packages are therefore preserved.
     */
    private void storeInfoToSD(File sdCacheFile, DeviceIdInfo info) {
        List<DeviceIdInfo> list = parseFromFile(sdCacheFile);

        if (list == null) {
            list = new ArrayList<>();
        }

        boolean found = false;
        for (DeviceIdInfo packageInfo : list) {
            if (TextUtils.equals(packageInfo.pkgName, info.pkgName)) {
                found = true;
                packageInfo.update(info);
            }
        }

        if (!found) {
            list.add(info);
        }

        JSONArray array = new JSONArray();
        for (DeviceIdInfo packageInfo : list) {
            JSONObject itemObject = new JSONObject();
            try {
                itemObject.put("pkgName", packageInfo.pkgName);
                itemObject.put("deviceInfo", packageInfo.toJson());
                array.put(itemObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        String result = array.toString();
        result = encryptData(result);
        if (!TextUtils.isEmpty(result)) {
            FileUtil.writeToFile(sdCacheFile, result);
        }
    }

    /**
     * Writes to one location only: the non-removable volume when StorageUtil returns one,
     * otherwise the external storage directory if it is mounted. found is set before writing, so a
     * failed write there does not fall back to the second location.
     */
    private void storeInfoToStorage(DeviceIdInfo info) {
        boolean hasPerm = ContextCompat.checkSelfPermission(mContext,
                "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;

        // 先写入flash sd
        boolean found = false;
        if (hasPerm) {
            StorageUtil.StorageItem item = StorageUtil.getUnRemovableStorage(mContext);
            if (item != null) {
                File sdCacheFile = new File(item.mPath, "Download/" + IDS_FILE_NAME);
                found = true;
                storeInfoToSD(sdCacheFile, info);
            }
        }

        // 否则写入removable sd
        if (!found){
            boolean isMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            if (hasPerm && isMounted) {
                File externalFile = Environment.getExternalStorageDirectory();
                if (externalFile != null && externalFile.isDirectory()) {
                    File sdCacheFile = new File(externalFile, "Download/" + IDS_FILE_NAME);
                    storeInfoToSD(sdCacheFile, info);
                }
            }
        }
    }

    /**
     * Record kept in every cache; it is serialised with toJson and read back with fromJson, and
     * the JSON keys ver and timestamp differ from the field names.
     */
    private static class DeviceIdInfo implements Comparable<DeviceIdInfo> {
        private String androidId;
        private String cuid;
        private String deviceId;
        private String deviceId_base;
        private String imei;
        private String mac_addr;
        private String pkgName;
        private String serial;
        private long timeStamp;
        /**
         * New records carry 3; fromJson uses optInt, so a record without a ver key reads back as
         * 0.
         */
        private int version = 3;

        /**
         * Returns null for empty or malformed input, and when pkgName, deviceId or deviceId_base
         * is empty. The other fields may come back as empty strings, since optString yields "" for
         * missing keys.
         */
        static DeviceIdInfo fromJson(String json) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject object = new JSONObject(json);
                    String deviceId = null;
                    String deviceIdBase = null;
                    String pkgName = null;
                    String imei = null;
                    String macAddr = null;
                    String androidId = null;
                    String serial = null;
                    String cuid = null;
                    int version = 0;
                    long timeStamp = 0;
                    deviceId = object.optString("deviceId");
                    deviceIdBase = object.optString("deviceId_base");
                    imei = object.optString("imei");
                    macAddr = object.optString("mac_addr");
                    androidId = object.optString("androidId");
                    serial = object.optString("serial");
                    cuid = object.optString("cuid");
                    version = object.optInt("ver");
                    pkgName = object.optString("pkgName");
                    timeStamp = object.optLong("timestamp");

                    if (TextUtils.isEmpty(pkgName)) {
                        return null;
                    }

                    if (TextUtils.isEmpty(deviceId)) {
                        return null;
                    }

                    if (TextUtils.isEmpty(deviceIdBase)) {
                        return null;
                    }

                    DeviceIdInfo info = new DeviceIdInfo();
                    info.deviceId = deviceId;
                    info.deviceId_base = deviceIdBase;
                    info.imei = imei;
                    info.mac_addr = macAddr;
                    info.androidId = androidId;
                    info.serial = serial;
                    info.cuid = cuid;
                    info.version = version;
                    info.pkgName = pkgName;
                    info.timeStamp = timeStamp;

                    return info;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Merges src into this entry. The four hardware fields change only when src has a
         * non-empty value, while cuid, both IDs, version, package and timestamp are always copied,
         * even when empty.
         */
        private DeviceIdInfo update(DeviceIdInfo src) {
            if (!TextUtils.isEmpty(src.imei)) {
                imei = src.imei;
            }

            if (!TextUtils.isEmpty(src.mac_addr)) {
                mac_addr = src.mac_addr;
            }

            if (!TextUtils.isEmpty(src.androidId)) {
                androidId = src.androidId;
            }

            if (!TextUtils.isEmpty(src.serial)) {
                serial = src.serial;
            }

            cuid = src.cuid;
            deviceId = src.deviceId;
            deviceId_base = src.deviceId_base;
            version = src.version;
            pkgName = src.pkgName;
            timeStamp = src.timeStamp;

            return this;
        }

        @Override
        public int compareTo(@NonNull DeviceIdInfo another) {
            // Orders by timestamp ascending; equal timestamps compare as equal.
            return Long.compare(this.timeStamp, another.timeStamp);
        }

        /**
         * Checks the same three required fields that fromJson checks.
         */
        public boolean isValidated() {
            return !TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(deviceId_base);
        }

        public String toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("deviceId", deviceId);
                object.put("deviceId_base", deviceId_base);
                object.put("imei", imei);
                object.put("mac_addr", mac_addr);
                object.put("androidId", androidId);
                object.put("serial", serial);
                object.put("cuid", cuid);
                object.put("ver", version);
                object.put("pkgName", pkgName);
                object.put("timestamp", timeStamp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object.toString();
        }

        @Override
        public String toString() {
            return "[imei: " + imei
                    + ", mac_addr: " + mac_addr
                    + ", androidId: " + androidId
                    + ", serial: " + serial
                    + ", cuid: " + cuid
                    + ", deviceId: " + deviceId
                    + ", base64 deviceId: " + deviceId_base
                    + ", version: " + version
                    + ", pkgName: " + pkgName
                    + ", timestamp: " + timeStamp
                    + "]";
        }
    } 
}
