/*
 * Gates reads of device identifiers, telephony data, network state, clipboard, installed apps and
 * location behind a policy check, and serves either a value already held or one freshly queried
 * from the platform. Most getters follow one path. They fetch a descriptor item from
 * PrivacyDescriptors and may return a value persisted through PrivacyCache. They then ask
 * PrivacyController.checkCondition for a state and, if it is not a shared level, return whatever
 * the item already holds. Otherwise the real platform API is called, logSystemApiCall counts it,
 * null becomes "", and the result is written into the item (and for several identifiers persisted
 * again). Every method that updates an item is static synchronized or runs inside one, so item
 * mutation is serialised on the class lock.
 */
package privacy2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import license.popup.LicenseManager;
import location.LocationSource;
import privacy.PrivacyCache;
import privacy.Reflector;
import privacy.TelephonyUtils;
import privacyitems.AppListItem;
import privacyitems.BaseItem;
import privacyitems.ClipDescriptionItem;
import privacyitems.ClipboardItem;
import privacyitems.NetworkTypeItem;
import privacyitems.PackageInfoItem;
import privacyitems.PackageListItem;
import privacyitems.PermissionItem;
import security2.AesCipher;

/**
 * Holds only static entry points; the items these methods update come from PrivacyDescriptors and
 * outlive each call.
 */
public class PrivacyApi2 {

    /**
     * Maps "<packageName>_<flags>" to the last non-null PackageInfo fetched by getPackageInfo.
     * Within this class it is read only by that method's debug log. Being concurrent, it can be
     * read elsewhere without taking the class lock.
     */
    public static final ConcurrentHashMap<String, PackageInfo> packageInfoCache = new ConcurrentHashMap<>();

    /**
     * Returns the phone device id: the persisted value first, then the policy gate, then
     * TelephonyManager.getDeviceId when READ_PHONE_STATE is held.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getDeviceId(Context context) {
        final PermissionItem item = PrivacyDescriptors.getDeviceIdItem();
        // A non-empty value from PrivacyCache is returned at once, so checkCondition is not
        // reached for that call.
        final String value = PrivacyCache.readCacheValue(context, item, "", "key_ph_n_dev_id");
        if (!TextUtils.isEmpty(value)) {
            if (DebugLog.isDebug()) {
                DebugLog.i("PrivacyApi", "getPhDevId#cache:", value);
            }
            return value;
        }
        // The state is stored on the item before branching, so the item records the latest
        // decision even when it then serves an older value.
        final int permissionState = PrivacyController.checkCondition(item, null);
        item.setConditionState(permissionState);
        // Outside the shared levels no system call happens; the caller gets whatever the item last
        // held, which may be a value set by an earlier permitted call.
        if (!PrivacyController.isSharedLevel(permissionState)) {
            return item.getValue();
        }
        String deviceId = "";
        // getSystem records only whether the permission is held. It stays true even if the
        // telephony call later throws or returns nothing, and it is what setAccessible receives.
        boolean getSystem = TelephonyUtils.hasPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (getSystem) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    // Any exception from the platform is swallowed and leaves deviceId as "".
                    deviceId = telephonyManager.getDeviceId();
                } catch (Exception ignored) {
                }
                // Counted and logged whenever a TelephonyManager exists, even if the call failed,
                // so the call count tracks attempts rather than successes.
                logSystemApiCall(item, deviceId);
            }
        }
        // "unknown" in any letter case is folded into "" so it is neither persisted nor served as
        // a real id; only the two device-id getters do this.
        if (deviceId == null || "unknown".equalsIgnoreCase(deviceId)) {
            deviceId = "";
        }
        // Only non-empty ids are persisted, so a failed read leaves no stored entry and the next
        // call goes through the gate again.
        if (!TextUtils.isEmpty(deviceId)) {
            PrivacyCache.saveValue(context, "", "key_ph_n_dev_id", deviceId);
        }
        item.setAccessible(getSystem);
        item.setValue(deviceId);
        item.setLastUpdateTime(System.currentTimeMillis());
        // Returns through the item getter rather than the local, so callers receive whatever the
        // item yields for the value just set.
        return item.getValue();
    }

    /**
     * Per-slot variant. The position becomes the string key (slot 1 gives "1"), passed to
     * PrivacyCache with prefix "key_ph_n_dev_id_index_" and used as the item's index.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getDeviceIdIndex(Context context, int position) {
        final PermissionItem item = PrivacyDescriptors.getDeviceIdIndexItem();

        final String key = "" + position;
        final String value = PrivacyCache.readCacheValue(context, item, key, "key_ph_n_dev_id_index_");
        if (!TextUtils.isEmpty(value)) {
            if (DebugLog.isDebug()) {
                DebugLog.i("PrivacyApi", "getPhDevIdIndex_", position, "#cache:", value);
            }
            return value;
        }
        // The key goes to checkCondition, so the policy can decide per slot.
        final int permissionState = PrivacyController.checkCondition(item, key);
        item.setConditionState(permissionState);
        if (!PrivacyController.isSharedLevel(permissionState)) {
            return item.getIndexedValue(key);
        }
        String deviceId = "";
        boolean getSystem = TelephonyUtils.hasPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);

        if (getSystem) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The slot overload needs API 23; below that neither the call nor the log happens and
            // the result is "".
            if (telephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    deviceId = telephonyManager.getDeviceId(position);
                } catch (Exception ignored) {
                }
                // The logged value is tagged with the slot through joinKeyValue, e.g. "1="
                // followed by the id.
                logSystemApiCall(item, joinKeyValue("" + position, deviceId));
            }
        }
        if (deviceId == null || "unknown".equalsIgnoreCase(deviceId)) {
            deviceId = "";
        }
        if (!TextUtils.isEmpty(deviceId)) {
            PrivacyCache.saveValue(context, key, "key_ph_n_dev_id_index_", deviceId);
        }
        item.setAccessible(getSystem);
        item.setIndexedValue(key, deviceId);
        item.setLastUpdateTime(System.currentTimeMillis());
        return item.getIndexedValue(key);
    }

    /**
     * Same flow as getDeviceId for the subscriber id, persisted under "key_ph_n_sub_id". Only null
     * is normalised here, so a literal "unknown" is kept and persisted as is.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getSubscriberId(Context context) {
        final PermissionItem item = PrivacyDescriptors.getSubscriberIdItem();

        final String value = PrivacyCache.readCacheValue(context, item, "", "key_ph_n_sub_id");
        if (!TextUtils.isEmpty(value)) {
            if (DebugLog.isDebug()) {
                DebugLog.i("PrivacyApi", "getPhSubId#cache:", value);
            }
            return value;
        }

        final int permissionState = PrivacyController.checkCondition(item, null);
        item.setConditionState(permissionState);
        if (!PrivacyController.isSharedLevel(permissionState)) {
            return item.getValue();
        }
        String subscriberId = "";
        boolean getSystem = TelephonyUtils.hasPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (getSystem) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    subscriberId = telephonyManager.getSubscriberId();
                } catch (Exception ignored) {
                }
                logSystemApiCall(item, subscriberId);
            }
        }
        if (subscriberId == null) {
            subscriberId = "";
        }
        if (!TextUtils.isEmpty(subscriberId)) {
            PrivacyCache.saveValue(context, "", "key_ph_n_sub_id", subscriberId);
        }
        item.setAccessible(getSystem);
        item.setValue(subscriberId);
        item.setLastUpdateTime(System.currentTimeMillis());
        return item.getValue();
    }

    /**
     * Slot-indexed subscriber id, keyed like getDeviceIdIndex with prefix
     * "key_ph_n_sub_id_index_".
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getSubscriberIdIndex(Context context, int position) {
        final PermissionItem item = PrivacyDescriptors.getSubscriberIdIndexItem();
        final String key = "" + position;
        final String value = PrivacyCache.readCacheValue(context, item, key, "key_ph_n_sub_id_index_");
        if (!TextUtils.isEmpty(value)) {
            if (DebugLog.isDebug()) {
                DebugLog.i("PrivacyApi", "getPhSubIdIndex_", position, "#cache:", value);
            }
            return value;
        }
        final int permissionState = PrivacyController.checkCondition(item, key);
        item.setConditionState(permissionState);
        if (!PrivacyController.isSharedLevel(permissionState)) {
            return item.getIndexedValue(key);
        }
        String subscriberId = "";
        boolean getSystem = TelephonyUtils.hasPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (getSystem) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    // The int overload is reached through reflection on the manager's runtime
                    // class. A missing method, an invocation failure or a null return (toString on
                    // null) all end in the ignored catch with "".
                    subscriberId =
                            Class.forName(telephonyManager.getClass().getName())
                                    .getMethod("getSubscriberId", new Class[]{int.class})
                                    .invoke(telephonyManager, position).toString();
                } catch (Exception ignored) {
                }
                // Logged even when reflection failed, tagged as "<position>=<value>".
                logSystemApiCall(item, joinKeyValue("" + position, subscriberId));
            }
        }
        if (subscriberId == null) {
            subscriberId = "";
        }
        if (!TextUtils.isEmpty(subscriberId)) {
            PrivacyCache.saveValue(context, key, "key_ph_n_sub_id_index_", subscriberId);
        }
        item.setAccessible(getSystem);
        item.setIndexedValue(key, subscriberId);
        item.setLastUpdateTime(System.currentTimeMillis());
        return item.getIndexedValue(key);
    }

    /**
     * Serial-number getter with no persisted value: every permitted call goes to TelephonyManager
     * and nothing is saved through PrivacyCache.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getSimSerialNumber(Context context) {
        final PermissionItem item = PrivacyDescriptors.getSimSerialNumberItem();

        final int permissionState = PrivacyController.checkCondition(item, null);
        item.setConditionState(permissionState);
        if (!PrivacyController.isSharedLevel(permissionState)) {
            return item.getValue();
        }
        String simSerialNumber = "";
        boolean getSystem = TelephonyUtils.hasPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (getSystem) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    simSerialNumber = telephonyManager.getSimSerialNumber();
                } catch (Exception ignored) {
                }
                logSystemApiCall(item, simSerialNumber);
            }
        }
        if (simSerialNumber == null) {
            simSerialNumber = "";
        }
        item.setAccessible(getSystem);
        item.setValue(simSerialNumber);
        item.setLastUpdateTime(System.currentTimeMillis());
        return item.getValue();
    }

    /**
     * IMEI getter persisted under "key_ph_n_ime"; the query itself needs API 26.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getImei(Context context) {
        final PermissionItem item = PrivacyDescriptors.getImeiItem();
        final String value = PrivacyCache.readCacheValue(context, item, "", "key_ph_n_ime");
        if (!TextUtils.isEmpty(value)) {
            if (DebugLog.isDebug()) {
                DebugLog.i("PrivacyApi", "getPhIme#cache:", value);
            }
            return value;
        }
        final int permissionState = PrivacyController.checkCondition(item, null);
        item.setConditionState(permissionState);
        if (!PrivacyController.isSharedLevel(permissionState)) {
            return item.getValue();
        }
        String imei = "";
        boolean getSystem = TelephonyUtils.hasPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (getSystem) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Below API 26 getImei is not called and nothing is logged. getSystem can still be
            // true, so the item is marked accessible with an empty value.
            if (telephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    imei = telephonyManager.getImei();
                } catch (Exception ignored) {
                }
                logSystemApiCall(item, imei);
            }
        }
        if (imei == null) {
            imei = "";
        }
        if (!TextUtils.isEmpty(imei)) {
            PrivacyCache.saveValue(context, "", "key_ph_n_ime", imei);
        }
        item.setAccessible(getSystem);
        item.setValue(imei);
        item.setLastUpdateTime(System.currentTimeMillis());
        return item.getValue();
    }

    /**
     * Slot-indexed IMEI with the same API 26 floor, keyed by position with prefix
     * "key_ph_n_ime_index_".
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getImeiIndex(Context context, int position) {
        final PermissionItem item = PrivacyDescriptors.getImeiIndexItem();
        final String key = "" + position;
        String value = PrivacyCache.readCacheValue(context, item, key, "key_ph_n_ime_index_");
        if (!TextUtils.isEmpty(value)) {
            if (DebugLog.isDebug()) {
                DebugLog.i("PrivacyApi", "getPhImeIndex_", position, "#cache:", value);
            }
            return value;
        }
        final int permissionState = PrivacyController.checkCondition(item, key);
        item.setConditionState(permissionState);
        if (!PrivacyController.isSharedLevel(permissionState)) {
            return item.getIndexedValue(key);
        }
        String imei = "";
        boolean getSystem = TelephonyUtils.hasPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (getSystem) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    imei = telephonyManager.getImei(position);
                } catch (Exception ignored) {
                }
                logSystemApiCall(item, joinKeyValue("" + position, imei));
            }
        }
        if (imei == null) {
            imei = "";
        }
        if (!TextUtils.isEmpty(imei)) {
            PrivacyCache.saveValue(context, key, "key_ph_n_ime_index_", imei);
        }
        item.setAccessible(getSystem);
        item.setIndexedValue(key, imei);
        item.setLastUpdateTime(System.currentTimeMillis());
        return item.getIndexedValue(key);
    }

    /**
     * Reads TelephonyManager.getMeid under the same gate as getImei, persisting under
     * "key_ph_n_mei"; the query needs API 26.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getMei(Context context) {
        final PermissionItem item = PrivacyDescriptors.getMeidItem();
        final String value = PrivacyCache.readCacheValue(context, item, "", "key_ph_n_mei");
        if (!TextUtils.isEmpty(value)) {
            if (DebugLog.isDebug()) {
                DebugLog.i("PrivacyApi", "getPhMei#cache:", value);
            }
            return value;
        }
        final int permissionState = PrivacyController.checkCondition(item, null);
        item.setConditionState(permissionState);
        if (!PrivacyController.isSharedLevel(permissionState)) {
            return item.getValue();
        }
        String mei = "";
        boolean getSystem = TelephonyUtils.hasPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (getSystem) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    mei = telephonyManager.getMeid();
                } catch (Exception ignored) {
                }
                logSystemApiCall(item, mei);
            }
        }
        if (mei == null) {
            mei = "";
        }
        if (!TextUtils.isEmpty(mei)) {
            PrivacyCache.saveValue(context, "", "key_ph_n_mei", mei);
        }
        item.setAccessible(getSystem);
        item.setValue(mei);
        item.setLastUpdateTime(System.currentTimeMillis());
        return item.getValue();
    }

    /**
     * Slot-indexed counterpart of getMei, keyed by position with prefix "key_ph_n_mei_index_".
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getMeiIndex(Context context, int position) {
        final PermissionItem item = PrivacyDescriptors.getMeidIndexItem();
        final String key = "" + position;
        String value = PrivacyCache.readCacheValue(context, item, key, "key_ph_n_mei_index_");
        if (!TextUtils.isEmpty(value)) {
            if (DebugLog.isDebug()) {
                DebugLog.i("PrivacyApi", "getPhMeiIndex_", position, "#cache:", value);
            }
            return value;
        }
        final int permissionState = PrivacyController.checkCondition(item, key);
        item.setConditionState(permissionState);
        if (!PrivacyController.isSharedLevel(permissionState)) {
            return item.getIndexedValue(key);
        }
        String mei = "";
        boolean getSystem = TelephonyUtils.hasPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (getSystem) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    mei = telephonyManager.getMeid(position);
                } catch (Exception ignored) {
                }
                logSystemApiCall(item, joinKeyValue("" + position, mei));
            }
        }
        if (mei == null) {
            mei = "";
        }
        if (!TextUtils.isEmpty(mei)) {
            PrivacyCache.saveValue(context, key, "key_ph_n_mei_index_", mei);
        }
        item.setAccessible(getSystem);
        item.setIndexedValue(key, mei);
        item.setLastUpdateTime(System.currentTimeMillis());
        return item.getIndexedValue(key);
    }

    /**
     * Voicemail number getter. Like getSimSerialNumber, it has no persisted value and asks the
     * platform on every permitted call.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getVoiceMailNumber(Context context) {
        final PermissionItem item = PrivacyDescriptors.getVoiceMailNumberItem();

        final int permissionState = PrivacyController.checkCondition(item, null);
        item.setConditionState(permissionState);
        if (!PrivacyController.isSharedLevel(permissionState)) {
            return item.getValue();
        }
        String voiceMailNumber = "";
        boolean getSystem = TelephonyUtils.hasPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (getSystem) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    voiceMailNumber = telephonyManager.getVoiceMailNumber();
                } catch (Exception ignored) {
                }
                logSystemApiCall(item, voiceMailNumber);
            }
        }
        if (voiceMailNumber == null) {
            voiceMailNumber = "";
        }
        item.setAccessible(getSystem);
        item.setValue(voiceMailNumber);
        item.setLastUpdateTime(System.currentTimeMillis());
        return item.getValue();
    }

    /**
     * Resolves the MAC of a named interface in three tiers: a policy-supplied list on the item,
     * then the value persisted per interface name, then a scan of NetworkInterface.
     */
    public static synchronized String getWhiteMac(Context context, String name) throws SocketException {
        final PermissionItem item = PrivacyDescriptors.getHardwareAddressItem();
        // 策略下发的MAC列表中任取一个有效值即可，不区分接口名
        List<Map<String, String>> policyMacs = item.getExtrasValue();
        // getExtrasValue may be null and null maps are skipped. This tier runs before both the
        // persisted value and checkCondition, so a usable policy entry is returned even when the
        // state would refuse a system read.
        if (policyMacs != null) {
            if (DebugLog.isDebug()) {
                DebugLog.i("PrivacyApi", "interfaceName:", name, " extrasValue:", policyMacs);
            }
            ListIterator<Map<String, String>> iterator = policyMacs.listIterator();
            while (iterator != null && iterator.hasNext()) {
                Map<String, String> map = iterator.next();
                if (map == null) {
                    continue;
                }
                Collection<String> values = map.values();
                for (String policyMac : values) {
                    if (!(TextUtils.isEmpty(policyMac) || PrivacyApi.invalidMacs.contains(policyMac))) {
                        DebugLog.i("PrivacyApi", "use cached PhMac:", policyMac, " interfaceName:", name);
                        return policyMac;
                    }
                }
            }
        }

        // The interface name is the cache key, so each interface keeps its own stored MAC under
        // prefix "key_ph_n_white_mc".
        final String value = PrivacyCache.readCacheValue(context, item, name, "key_ph_n_white_mc");
        if (!TextUtils.isEmpty(value)) {
            if (DebugLog.isDebug()) {
                DebugLog.i("PrivacyApi", "getPhWhiteMac_", name, "#cache:", value);
            }
            return value;
        }
        // Denial returns the item's per-name value, which is empty if this name was never read
        // while permitted.
        final int permissionState = PrivacyController.checkCondition(item, name);
        item.setConditionState(permissionState);
        if (!PrivacyController.isSharedLevel(permissionState)) {
            return item.getIndexedValue(name);
        }

        String mac = "";
        Enumeration<NetworkInterface> enumeration = null;
        try {
            // A failure listing interfaces is printed and leaves enumeration null, so the loop is
            // skipped and mac stays "".
            enumeration = NetworkInterface.getNetworkInterfaces();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        while (enumeration != null) {
            if (!(enumeration.hasMoreElements())) {
                break;
            }
            NetworkInterface networkInterface = enumeration.nextElement();
            String interfaceName = networkInterface.getName();
            // Only an exact, case-sensitive name match is used; the first matching interface with
            // a non-empty hardware address ends the scan.
            if (!TextUtils.isEmpty(interfaceName) && interfaceName.equals(name)) {
                // getHardwareAddress sits outside any try. A SocketException from it leaves the
                // method through its throws clause, with the item and cache untouched.
                byte[] macBytes = networkInterface.getHardwareAddress();
                // An interface with no address is skipped and the scan goes on to later
                // interfaces.
                if (macBytes == null || macBytes.length == 0) {
                    continue;
                }
                StringBuilder macBuilder = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte prints as two upper-case hex digits plus a colon; Formatter treats
                    // a Byte as unsigned, so bytes 0x0A and -1 give "0A:FF:".
                    macBuilder.append(String.format("%02X:", Byte.valueOf(b)));
                }
                if (macBuilder.length() > 0) {
                    // Drops the trailing colon, turning "0A:FF:" into "0A:FF".
                    macBuilder.deleteCharAt(macBuilder.length() - 1);
                }
                mac = macBuilder.toString();
                break;
            }
        }
        if (TextUtils.isEmpty(mac)) {
            mac = "";
        }
        if (!TextUtils.isEmpty(mac)) {
            PrivacyCache.saveValue(context, name, "key_ph_n_white_mc", mac);
        }
        // The log, the accessible flag and the item update happen on every permitted scan, even
        // when no interface matched and mac is "".
        logSystemApiCall(item, joinKeyValue(name, mac));
        item.setAccessible(true);
        item.setIndexedValue(name, mac);
        item.setLastUpdateTime(System.currentTimeMillis());
        return item.getIndexedValue(name);
    }

    /**
     * Installed-application list keyed by the flags value as a string (flags 0 gives "0"); no
     * persisted value is consulted.
     */
    public static synchronized List<ApplicationInfo> getInstalledApplications2(Context context, int flags) {
        final AppListItem item = PrivacyDescriptors.getInstalledApplicationsItem();
        final String key = "" + flags;
        final int permissionState = PrivacyController.checkCondition(item, key);
        item.setConditionState(permissionState);
        if (!PrivacyController.isSharedLevel(permissionState)) {
            // Denied calls return the item's list for these flags.
            return item.getApplications(key);
        }
        List<ApplicationInfo> applicationInfos = null;
        boolean getSystem = false;
        try {
            applicationInfos = context.getPackageManager().getInstalledApplications(flags);
            // getSystem is set only after the call returns, so here it marks success rather than
            // permission.
            getSystem = true;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (getSystem) {
            logSystemApiCall(item, applicationInfos);
            item.setAccessible(true);
            // A null list is stored as an empty list, so later reads for this key get a list.
            item.setApplications(key, applicationInfos == null ? new ArrayList<>() : applicationInfos);
            item.setLastUpdateTime(System.currentTimeMillis());
            return item.getApplications(key);
        } else {
            // On failure the item keeps what it held and a fresh empty list is returned, not the
            // item's earlier list.
            logInvalidCall(item.getMethodName());
            return new ArrayList<>();
        }
    }

    /**
     * Same flow as getInstalledApplications2 for PackageInfo lists, keyed by the flags string.
     */
    public static synchronized List<PackageInfo> getInstalledPackages2(Context context, int flags) {
        final PackageListItem item = PrivacyDescriptors.getInstalledPackagesItem();
        final String key = "" + flags;
        final int permissionState = PrivacyController.checkCondition(item, key);
        item.setConditionState(permissionState);
        if (!PrivacyController.isSharedLevel(permissionState)) {
            return item.getPackages(key);
        }
        List<PackageInfo> packageInfos = null;
        boolean getSystem = false;
        try {
            packageInfos = context.getPackageManager().getInstalledPackages(flags);
            getSystem = true;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (getSystem) {
            logSystemApiCall(item, packageInfos);
            item.setAccessible(true);
            item.setPackages(key, packageInfos == null ? new ArrayList<>() : packageInfos);
            item.setLastUpdateTime(System.currentTimeMillis());
            return item.getPackages(key);
        } else {
            logInvalidCall(item.getMethodName());
            return new ArrayList<>();
        }
    }


    /**
     * Telephony software version, persisted under "key_ph_n_dev_software_version" and otherwise
     * gated like getDeviceId.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getDeviceSoftwareVersion(Context context) {
        final PermissionItem item = PrivacyDescriptors.getDeviceSoftwareVersionItem();
        final String value = PrivacyCache.readCacheValue(context, item, "", "key_ph_n_dev_software_version");
        if (!TextUtils.isEmpty(value)) {
            if (DebugLog.isDebug()) {
                DebugLog.i("PrivacyApi", "getPhDevSoftwareVersion#cache:", value);
            }
            return value;
        }
        final int permissionState = PrivacyController.checkCondition(item, null);
        item.setConditionState(permissionState);
        if (!PrivacyController.isSharedLevel(permissionState)) {
            return item.getValue();
        }
        String deviceSoftwareVersion = "";
        boolean getSystem = TelephonyUtils.hasPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (getSystem) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    deviceSoftwareVersion = telephonyManager.getDeviceSoftwareVersion();
                } catch (Exception ignored) {
                }
                logSystemApiCall(item, deviceSoftwareVersion);
            }
        }
        if (deviceSoftwareVersion == null) {
            deviceSoftwareVersion = "";
        }
        if (!TextUtils.isEmpty(deviceSoftwareVersion)) {
            PrivacyCache.saveValue(context, "", "key_ph_n_dev_software_version", deviceSoftwareVersion);
        }
        item.setAccessible(getSystem);
        item.setValue(deviceSoftwareVersion);
        item.setLastUpdateTime(System.currentTimeMillis());
        return item.getValue();
    }

    /**
     * Line-1 phone number, never persisted; each permitted call queries TelephonyManager.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getLine1Number(Context context) {
        final PermissionItem item = PrivacyDescriptors.getLine1NumberItem();
        final int permissionState = PrivacyController.checkCondition(item, null);
        item.setConditionState(permissionState);
        if (!PrivacyController.isSharedLevel(permissionState)) {
            return item.getValue();
        }
        String line1Number = "";
        boolean getSystem = TelephonyUtils.hasPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (getSystem) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    line1Number = telephonyManager.getLine1Number();
                } catch (Exception ignored) {
                }
                logSystemApiCall(item, line1Number);
            }
        }
        if (line1Number == null) {
            line1Number = "";
        }
        item.setAccessible(getSystem);
        item.setValue(line1Number);
        item.setLastUpdateTime(System.currentTimeMillis());
        return item.getValue();
    }

    /**
     * Reads the primary clip. A null ClipboardManager throws inside the try and counts as failure;
     * a null clip from the manager counts as success and is stored.
     */
    public static synchronized ClipData getPrimaryClip2(Context context) {
        final ClipboardItem item = PrivacyDescriptors.getPrimaryClipItem();
        final int permissionState = PrivacyController.checkCondition(item, null);
        item.setConditionState(permissionState);
        if (!PrivacyController.isSharedLevel(permissionState)) {
            return item.getClipData();
        }
        boolean getSystem = false;
        ClipData clipData = null;
        try {
            ClipboardManager clipboardManager =
                    (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipData = clipboardManager.getPrimaryClip();
            getSystem = true;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (getSystem) {
            logSystemApiCall(item, clipData);
            item.setAccessible(true);
            item.setClipData(clipData);
            item.setLastUpdateTime(System.currentTimeMillis());
            return item.getClipData();
        } else {
            // Failure leaves the item unchanged and returns null.
            logInvalidCall(item.getMethodName());
            return null;
        }
    }


    /**
     * Same flow as getPrimaryClip2, reading only the clip description.
     */
    public static synchronized ClipDescription getPrimaryClipDescription2(Context context) {
        final ClipDescriptionItem item = PrivacyDescriptors.getPrimaryClipDescriptionItem();
        final int permissionState = PrivacyController.checkCondition(item, null);
        item.setConditionState(permissionState);
        if (!PrivacyController.isSharedLevel(permissionState)) {
            return item.getClipDescription();
        }
        boolean getSystem = false;
        ClipDescription clipDescription = null;
        try {
            ClipboardManager clipboardManager =
                    (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipDescription = clipboardManager.getPrimaryClipDescription();
            getSystem = true;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (getSystem) {
            logSystemApiCall(item, clipDescription);
            item.setAccessible(true);
            item.setClipDescription(clipDescription);
            item.setLastUpdateTime(System.currentTimeMillis());
            return item.getClipDescription();
        } else {
            logInvalidCall(item.getMethodName());
            return null;
        }
    }

    /**
     * Reads processName through reflection on the bound application held by ActivityThread. Any
     * ReflectException or a non-String field yields null, so the caller moves on to its next
     * source.
     */
    private static String getBoundProcessName() {
        try {
            Reflector activityThread = Reflector.forName("android.app.ActivityThread");
            Reflector currentActivityThread = Reflector.forObject(
                    activityThread.getFieldValue("sCurrentActivityThread")
            );
            Reflector bindApp = Reflector.forObject(currentActivityThread.getFieldValue("mBoundApplication"));
            Object result = bindApp.getFieldValue("processName");
            if (result instanceof String) {
                return (String) result;
            }
        } catch (Reflector.ReflectException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return null;
    }

    /**
     * Takes the process name from the first source that answers: Application.getProcessName on API
     * 28+, then the bound application via reflection, then /proc/<pid>/cmdline, then the
     * running-process list matched by pid. It returns "" when all of them fail.
     */
    public static String getCurrentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            DebugLog.i("PrivacyApi", "getCurrentProcessName#Application.getProcessName:", processName);
            // On API 28+ this value is returned even if empty; the later fallbacks serve older
            // releases only.
            return processName;
        }
        final String byBound = getBoundProcessName();
        if (!TextUtils.isEmpty(byBound)) {
            DebugLog.i("PrivacyApi", "getCurrentProcessName#getProcessNameFromBoundApplication:", byBound);
            return byBound;
        }

        String processName = null;
        FileReader fl = null;
        BufferedReader br = null;
        try {
            int myPid = Process.myPid();
            // For example, pid 1234 reads "/proc/1234/cmdline".
            String processFile = String.format("/proc/%d/cmdline", myPid);
            fl = new FileReader(processFile);
            br = new BufferedReader(fl);
            // The file holds NUL-separated arguments. trim strips characters up to U+0020, which
            // include trailing NULs, leaving the process name.
            processName = br.readLine().trim();
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            // Both readers are closed whether or not reading failed.
            TelephonyUtils.closeQuietly(br);
            TelephonyUtils.closeQuietly(fl);
        }
        DebugLog.i("PrivacyApi", "getCurrentProcessName#cmdline:", processName);
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        int pid = android.os.Process.myPid();
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            try {
                if (activityManager.getRunningAppProcesses() != null) {
                    List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
                    //getRunningAppProcesses有极小概率获取为null
                    for (ActivityManager.RunningAppProcessInfo appProcess : new ArrayList<>(processInfos)) {
                        if (appProcess != null && appProcess.pid == pid) {
                            DebugLog.i("PrivacyApi", "getCurrentProcessName#getRunningAppProcesses:", appProcess.processName);
                            return appProcess.processName;
                        }
                    }
                }
            } catch (NullPointerException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (RuntimeException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        // Returns an empty string rather than null once every source has failed.
        return "";
    }


    /**
     * Android id from Settings.Secure, persisted under "key_ph_n_and_id" unless it equals one of
     * the entries in invalidValues.
     */
    public static synchronized String getAndroidId(Context context) {
        final PermissionItem item = PrivacyDescriptors.getAndroidIdItem();
        final String value = PrivacyCache.readCacheValue(context, item, "", "key_ph_n_and_id");
        if (!TextUtils.isEmpty(value)) {
            if (DebugLog.isDebug()) {
                DebugLog.i("PrivacyApi", "getPhAndId#cache:", value);
            }
            return value;
        }
        final int permissionState = PrivacyController.checkCondition(item, null);
        item.setConditionState(permissionState);
        if (!PrivacyController.isSharedLevel(permissionState)) {
            return item.getValue();
        }
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        // An empty or null id, including the "" left after an exception, logs an invalid call and
        // returns "" without touching the item.
        if (TextUtils.isEmpty(androidId)) {
            logInvalidCall(item.getMethodName());
            return "";
        } else {
            logSystemApiCall(item, androidId);
            item.setAccessible(true);
            item.setValue(androidId);
            item.setLastUpdateTime(System.currentTimeMillis());
            // Listed values are still returned and stored in the item, only not persisted, so each
            // later call reads the setting again.
            if (!invalidValues.contains(androidId)) {
                PrivacyCache.saveValue(context, "", "key_ph_n_and_id", androidId);
            }
            return item.getValue();
        }
    }

    // 这些值不是有效的android_id，不写入缓存
    private static final List<String> invalidValues = new ArrayList<>();

    static {
        // Filled once at class initialisation; getAndroidId uses contains, so only exact string
        // matches are excluded.
        invalidValues.add("0");
        invalidValues.add("00000000");
        invalidValues.add("0000000000000000");
    }


    /**
     * Delegates to PrivacyHelper.getBssidGated, which calls getWifiSsid only after the license is
     * confirmed and returns "unknown" before that.
     */
    public static synchronized String getSsid(Context context) {
        return PrivacyHelper.getBssidGated(context);
    }

    /**
     * Returns the SSID of the connected network. With debug logging on it throws at once, and when
     * PrivacyApi.enabled is false it returns "" before any policy check.
     */
    private static synchronized String getWifiSsid(Context context) {
        if (DebugLog.isDebug()) {
            throw new RuntimeException("禁止获取SSID，方法已废弃");
        }
        if (!PrivacyApi.enabled) {
            return "";
        }
        final PermissionItem item = PrivacyDescriptors.getSsidItem();
        final int permissionState = PrivacyController.checkCondition(item, null);
        item.setConditionState(permissionState);
        if (!PrivacyController.isSharedLevel(permissionState)) {
            return item.getValue();
        }
        String ssid = "";
        boolean getSystem = false;
        boolean granted;
        try {
            // Both ACCESS_WIFI_STATE and ACCESS_FINE_LOCATION must be granted to this pid and uid;
            // a RuntimeException from the check counts as not granted.
            granted = context.checkPermission(Manifest.permission.ACCESS_WIFI_STATE, Process.myPid(),
                    Process.myUid()) == PackageManager.PERMISSION_GRANTED
                    && context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                    Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            granted = false;
        }
        if (granted) {
            WifiManager wifiManager =
                    (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = null;
                try {
                    wifiInfo = wifiManager.getConnectionInfo();
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
                if (wifiInfo != null) {
                    ssid = wifiInfo.getSSID();
                    // Only a non-empty SSID counts as a successful read.
                    if (!TextUtils.isEmpty(ssid)) {
                        getSystem = true;
                    }
                }
            }
        }
        // A failed read returns "" and leaves the item holding its earlier value.
        if (!getSystem) {
            logInvalidCall(item.getMethodName());
            return "";
        } else {
            logSystemApiCall(item, ssid);
            item.setAccessible(true);
            item.setValue(ssid);
            item.setLastUpdateTime(System.currentTimeMillis());
        }
        return item.getValue();
    }

    /**
     * Ignores name and always returns the empty string.
     */
    public static synchronized String getEmptyValue(String name) {
        return "";
    }

    /**
     * Mobile network type code. It starts at -1 when unknown and always passes through
     * TelephonyUtils.adjustNetworkType before being stored.
     */
    @SuppressLint({"MissingPermission", "WrongConstant"})
    public static synchronized int getNetworkType(Context context) {
        final NetworkTypeItem item = PrivacyDescriptors.getNetworkTypeItem();
        final int permissionState = PrivacyController.checkCondition(item, null);
        item.setConditionState(permissionState);
        if (!PrivacyController.isSharedLevel(permissionState)) {
            return item.getNetworkTypeValue();
        }
        final int sdkInt = Build.VERSION.SDK_INT;
        boolean getSystem;
        // API 33+ needs only READ_BASIC_PHONE_STATE; older releases need READ_PHONE_STATE.
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            getSystem = TelephonyUtils.hasPermission(context.getApplicationContext(), Manifest.permission.READ_BASIC_PHONE_STATE);
        } else {
            getSystem = TelephonyUtils.hasPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        }
        int networkType = -1;
        if (getSystem) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    // Uses getDataNetworkType from API 24 and getNetworkType before that; an
                    // exception keeps -1.
                    if (sdkInt >= Build.VERSION_CODES.N) {
                        networkType = telephonyManager.getDataNetworkType();
                    } else {
                        networkType = telephonyManager.getNetworkType();
                    }
                } catch (Exception ignored) {
                }
                logSystemApiCall(item, "" + networkType);
            }
        }
        // The fallback runs for any negative result, including when permission was missing. It
        // only fills a value when the active network is a connected mobile one.
        if (networkType < 0) {
            // 拿不到时退回到当前移动网络的子类型
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                if (networkInfo != null
                        && networkInfo.isConnected()
                        && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkType = networkInfo.getSubtype();
                    if (DebugLog.isDebug()) {
                        DebugLog.i("PrivacyApi", "getPhNetType#subtype:" + networkType);
                    }
                }
            }
        }
        // Callers see adjustNetworkType's output, not the raw code; -1 is passed through it too.
        networkType = TelephonyUtils.adjustNetworkType(context, networkType);
        // accessible reflects the permission check alone, even when the value came from the
        // ConnectivityManager fallback.
        item.setAccessible(getSystem);
        item.setNetworkTypeValue(networkType);
        item.setLastUpdateTime(System.currentTimeMillis());
        return item.getNetworkTypeValue();
    }

    /**
     * Refreshes the item's network type without checkCondition and without the ConnectivityManager
     * fallback. getNetworkType serves this stored value whenever its own check denies.
     */
    @SuppressLint({"WrongConstant", "MissingPermission"})
    public static synchronized void updateNetworkType(Context context) {
        final NetworkTypeItem item = PrivacyDescriptors.getNetworkTypeItem();
        final int sdkInt = Build.VERSION.SDK_INT;
        boolean getSystem;
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            getSystem = TelephonyUtils.hasPermission(context.getApplicationContext(), Manifest.permission.READ_BASIC_PHONE_STATE);
        } else {
            getSystem = TelephonyUtils.hasPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        }
        int networkType = -1;
        if (getSystem) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    if (sdkInt >= Build.VERSION_CODES.N) {
                        networkType = telephonyManager.getDataNetworkType();
                    } else {
                        networkType = telephonyManager.getNetworkType();
                    }
                } catch (Exception ignored) {
                }
                // The " from update" suffix tells these log lines apart from getNetworkType's.
                logSystemApiCall(item, networkType + " from update");
            }
        }
        networkType = TelephonyUtils.adjustNetworkType(context, networkType);
        item.setAccessible(getSystem);
        item.setNetworkTypeValue(networkType);
        item.setLastUpdateTime(System.currentTimeMillis());
    }

    /**
     * Package info gated per "<packageName>_<flags>" key; package "pkg" with flags 0 gives
     * "pkg_0". An empty name returns null before any item is touched.
     */
    public static synchronized PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        final PackageInfoItem item = PrivacyDescriptors.getPackageInfoItem();
        String key = packageName + "_" + flags;
        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", "getPhPkgInfo#PACKAGE_INFO_CACHE:", packageInfoCache);
        }
        final int permissionState = PrivacyController.checkCondition(item, key);
        item.setConditionState(permissionState);
        // State 2 triggers a real lookup as well as the shared levels.
        if (PrivacyController.isSharedLevel(permissionState)
                || permissionState == 2) {
            PackageInfo packageInfo = null;
            try {
                // NameNotFoundException or any other failure leaves packageInfo null, which is
                // still logged and stored in the item for this key.
                packageInfo = PrivacyHelper.getPackageInfo(context.getPackageManager(), packageName, flags);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
            if (packageInfo != null) {
                // Only non-null results reach packageInfoCache, so a later miss does not remove an
                // earlier entry there.
                packageInfoCache.put(key, packageInfo);
            }
            logSystemApiCall(item, packageInfo);
            item.setAccessible(true);
            item.setPackageInfoValue(key, packageInfo);
            item.setLastUpdateTime(System.currentTimeMillis());
        }
        // When the lookup branch did not run, the item's earlier value for this key is returned,
        // possibly null.
        return item.getPackageInfoValue(key);
    }

    /**
     * Reads a per-scene string flag from "qy_private_policy" under "scene_type_state_" plus the
     * scene type. Scene types starting with "LOCATION@" default to "false" and all others to
     * "true".
     */
    public static synchronized String getSceneTypeState(Context context, String sceneType) {
        String defVal = sceneType.startsWith("LOCATION@") ? "false" : "true";
        return SharedPreferencesFactory.get(context, "scene_type_state_" + sceneType, defVal, "qy_private_policy");
    }

    /**
     * BSSID getter with the same guards as getWifiSsid: it throws with debug logging on, returns
     * "" when PrivacyApi.enabled is false, and needs both Wi-Fi state and fine location
     * permissions.
     */
    public static synchronized String getBssid(Context context) {
        if (DebugLog.isDebug()) {
            throw new RuntimeException("禁止获取BSSID，方法已废弃");
        }
        if (!PrivacyApi.enabled) {
            return "";
        }
        final PermissionItem item = PrivacyDescriptors.getBssidItem();
        final int permissionState = PrivacyController.checkCondition(item, null);
        item.setConditionState(permissionState);
        if (!PrivacyController.isSharedLevel(permissionState)) {
            return item.getValue();
        }
        String bssid = "";
        boolean getSystem = false;
        boolean granted;
        try {
            granted = context.checkPermission(Manifest.permission.ACCESS_WIFI_STATE, Process.myPid(),
                    Process.myUid()) == PackageManager.PERMISSION_GRANTED
                    && context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                    Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            granted = false;
        }
        if (granted) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = null;
                try {
                    wifiInfo = wifiManager.getConnectionInfo();
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
                if (wifiInfo != null) {
                    bssid = wifiInfo.getBSSID();
                    if (!TextUtils.isEmpty(bssid)) {
                        getSystem = true;
                    }
                }
            }
        }
        // An empty BSSID returns "" and leaves the item unchanged.
        if (!getSystem) {
            logInvalidCall(item.getMethodName());
            return "";
        } else {
            logSystemApiCall(item, bssid);
            item.setAccessible(true);
            item.setValue(bssid);
            item.setLastUpdateTime(System.currentTimeMillis());
        }
        return item.getValue();
    }

    /**
     * Wi-Fi MAC getter; when PrivacyApi.isPrivacyBlocked holds it returns "" before the item or
     * policy is consulted.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getWifiMacAddress(Context context) {
        if (PrivacyApi.isPrivacyBlocked(context)) {
            return "";
        }
        final PermissionItem item = PrivacyDescriptors.getWifiMacAddressItem();
        final int permissionState = PrivacyController.checkCondition(item, null);
        item.setConditionState(permissionState);
        if (!PrivacyController.isSharedLevel(permissionState)) {
            return item.getValue();
        }
        String mac = "";
        // Only ACCESS_WIFI_STATE is checked here, unlike the SSID and BSSID getters.
        boolean getSystem = TelephonyUtils.hasPermission(context.getApplicationContext(), Manifest.permission.ACCESS_WIFI_STATE);
        if (getSystem) {
            WifiManager wifiManager =
                    (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                // getConnectionInfo is called outside a try, so an exception from it leaves the
                // method without updating the item.
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    mac = wifiInfo.getMacAddress();
                }
                // Logged whenever a WifiManager exists, even when no connection info came back.
                logSystemApiCall(item, mac);
            }
        }
        if (mac == null) {
            mac = "";
        }
        item.setAccessible(getSystem);
        item.setValue(mac);
        item.setLastUpdateTime(System.currentTimeMillis());
        return item.getValue();
    }

    /**
     * Returns encrypted "longitude,latitude" from the values in LocationSource, falling back to
     * the "bi4sdk" preferences. For example, "116.4" and "39.9" join to "116.4,39.9" before
     * AesCipher.encrypt runs with its key and IV.
     */
    public static synchronized String getBdLocation(Context context) {
        String amsLon = LocationSource.getBiLongitude();
        String amsLat = LocationSource.getBiLatitude();
        // If either value is empty, both are replaced by stored ones. A stored pair missing either
        // half returns "" rather than encrypting a partial value.
        if (TextUtils.isEmpty(amsLon) || TextUtils.isEmpty(amsLat)) {
            amsLon = SharedPreferencesFactory.get(context, "BI_LOCATION_LONGTI", "", "bi4sdk");
            amsLat = SharedPreferencesFactory.get(context, "BI_LOCATION_LATI", "", "bi4sdk");
            if (TextUtils.isEmpty(amsLon) || TextUtils.isEmpty(amsLat)) {
                return "";
            }
        }
        String loc = amsLon + "," + amsLat;
        return AesCipher.encrypt(loc, AesCipher.getKey(), AesCipher.getIv());
    }

    /**
     * Same as getBdLocation but reads LocationSource.getLongitude and getLatitude, falling back to
     * the "key_system_location_" entries in "default_sharePreference".
     */
    public static synchronized String getLocation(Context context) {
        String amsLon = LocationSource.getLongitude();
        String amsLat = LocationSource.getLatitude();
        if (TextUtils.isEmpty(amsLon) || TextUtils.isEmpty(amsLat)) {
            amsLon = SharedPreferencesFactory.get(context, "key_system_location_longitude", "", "default_sharePreference");
            amsLat = SharedPreferencesFactory.get(context, "key_system_location_latitude", "", "default_sharePreference");
            if (TextUtils.isEmpty(amsLon) || TextUtils.isEmpty(amsLat)) {
                return "";
            }
        }
        String loc = amsLon + "," + amsLat;
        return AesCipher.encrypt(loc, AesCipher.getKey(), AesCipher.getIv());
    }

    /**
     * Logs a refused or failed read by method name, only with debug logging on.
     */
    private static void logInvalidCall(String methodName) {
        if (DebugLog.isDebug()) {
            DebugLog.e("PrivacyApi", "callInValidValue, methodName:", methodName);
        }
    }

    /**
     * Increments the item's call count in every build. The detailed line and the stack trace,
     * captured from an Exception that is never thrown, appear only with debug logging on.
     */
    private static void logSystemApiCall(BaseItem item, Object value) {
        item.incrementCallCount();
        if (DebugLog.isDebug()) {
            DebugLog.e("PrivacyApi", "callSystemApi:", item.getMethodName(), " callNumber:",
                    Integer.valueOf(item.getCallCount()), " value:", value, "   " + Thread.currentThread());
            DebugLog.e("PrivacyApi", Log.getStackTraceString(new Exception("callSystemApi[stack]")));
        }
    }

    /**
     * Builds "key=value", so "1" and "abc" give "1=abc"; a null value renders as "null".
     */
    private static String joinKeyValue(String key, String value) {
        return key + "=" + value;
    }

    /**
     * Static helpers used by the getters above; neither method is synchronized.
     */
    public static class PrivacyHelper {

        /**
         * Logs the lookup with the process name from QyContext, then delegates to
         * PackageManager.getPackageInfo; NameNotFoundException propagates to the caller.
         */
        public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags) throws PackageManager.NameNotFoundException {
            DebugLog.i("ApplicationPackageManager", "getPackageInfo ============: " + packageName + "  flags = " + flags +
                    " processName: " + QyContext.getCurrentProcessName(QyContext.getAppContext()));
            return pm.getPackageInfo(packageName, flags);
        }

        /**
         * License gate for getSsid. LicenseManager.hasConfirmed is called twice, once for the log
         * and once for the decision. Before confirmation the result is "unknown" and getWifiSsid
         * is never reached.
         */
        static String getBssidGated(Context context) {
            DebugLog.i("PrivacyInternalHook", "getPhBSSID LicenseConfirmed: " + LicenseManager.hasConfirmed());
            return LicenseManager.hasConfirmed() ? getWifiSsid(context) : "unknown";
        }
    }
}
