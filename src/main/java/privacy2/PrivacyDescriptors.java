/*
 * Builds, when the class loads, one descriptor object per readable privacy value: phone-state
 * identifiers, network type, Wi-Fi MAC, clipboard, installed packages, package info, and Wi-Fi
 * ssid/bssid. Its getters hand out that same instance on every call, so any state a caller stores
 * on an item is seen by all callers. Each constructor call passes a name, an Android permission
 * string (empty where none is named), a flag, a level from 1 to 4 and a default value. The Wi-Fi
 * MAC default "02:00:00:00:00:00" is also the first entry of PrivacyApi.invalidMacs.
 */
package privacy2;

import android.os.Build;

import java.util.ArrayList;

import privacyitems.AppListItem;
import privacyitems.ClipDescriptionItem;
import privacyitems.ClipboardItem;
import privacyitems.NetworkTypeItem;
import privacyitems.PackageInfoItem;
import privacyitems.PackageListItem;
import privacyitems.PermissionItem;

public class PrivacyDescriptors {
    // Phone State api descriptors
    private static volatile PermissionItem deviceIdItem = new PermissionItem(
            "deviceId", "android.permission.READ_PHONE_STATE", false, 1, "");
    /**
     * Each index variant shares its base item's permission and level and differs only in the third
     * argument, which is true for the variant and false for the base.
     */
    private static volatile PermissionItem deviceIdIndexItem = new PermissionItem(
            "deviceIdIndex", "android.permission.READ_PHONE_STATE", true, 1, "");
    private static volatile PermissionItem subscriberIdItem = new PermissionItem(
            "subscriberId", "android.permission.READ_PHONE_STATE", false, 1, "");
    private static volatile PermissionItem subscriberIdIndexItem = new PermissionItem(
            "subscriberIdIndex", "android.permission.READ_PHONE_STATE", true, 1, "");
    /**
     * No permission string and a true flag; along with device id and subscriber id, it is one of
     * the level 1 items.
     */
    private static volatile PermissionItem hardwareAddressItem = new PermissionItem(
            "hardwareAddress", "", true, 1, "");

    /**
     * From here the READ_PHONE_STATE items use level 2, unlike the level 1 device id and
     * subscriber id items above.
     */
    private static volatile PermissionItem meidItem = new PermissionItem(
            "meid", "android.permission.READ_PHONE_STATE", false, 2, "");
    private static volatile PermissionItem meidIndexItem = new PermissionItem(
            "meidIndex", "android.permission.READ_PHONE_STATE", true, 2, "");
    private static volatile PermissionItem imeiItem = new PermissionItem(
            "imei", "android.permission.READ_PHONE_STATE", false, 2, "");
    private static volatile PermissionItem imeiIndexItem = new PermissionItem(
            "imeiIndex", "android.permission.READ_PHONE_STATE", true, 2, "");
    private static volatile PermissionItem deviceSoftwareVersionItem = new PermissionItem(
            "deviceSoftwareVersion", "android.permission.READ_PHONE_STATE", false, 2, "");
    private static volatile PermissionItem line1NumberItem = new PermissionItem(
            "line1Number", "android.permission.READ_PHONE_STATE", false, 2, "");
    private static volatile PermissionItem voiceMailNumberItem = new PermissionItem(
            "voiceMailNumber", "android.permission.READ_PHONE_STATE", false, 2, "");
    private static volatile PermissionItem simSerialNumberItem = new PermissionItem(
            "simSerialNumber", "android.permission.READ_PHONE_STATE", false, 2, "");
    /**
     * Like hardwareAddress it names no permission, but it takes the false flag and level 2.
     */
    private static volatile PermissionItem androidIdItem = new PermissionItem(
            "androidId", "", false, 2, "");
    /**
     * The permission is chosen once when the class loads: READ_BASIC_PHONE_STATE on API 33
     * (TIRAMISU) and above, READ_PHONE_STATE below. The level is 4 and the default is 0.
     */
    private static volatile NetworkTypeItem networkTypeItem = new NetworkTypeItem(
            "networkType",
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_BASIC_PHONE_STATE" : "android.permission.READ_PHONE_STATE", false, 4, 0);
    // WifiManager descriptors
    private static volatile PermissionItem wifiMacAddressItem = new PermissionItem(
            "wifiMacAddress", "android.permission.ACCESS_WIFI_STATE", false, 2,
            "02:00:00:00:00:00");
    // ClipboardManager descriptors
    private static volatile ClipboardItem primaryClipItem = new ClipboardItem(
            "primaryClip", "", false, 3, null);
    /**
     * The clipboard, installed-package and package-info items all sit at level 3 with no
     * permission; the clip, clip-description and package-info defaults are null.
     */
    private static volatile ClipDescriptionItem primaryClipDescriptionItem = new ClipDescriptionItem(
            "primaryClipDescription", "", false, 3, null);
    /**
     * The two list items each get their own empty ArrayList as default, so changing one list
     * leaves the other untouched.
     */
    private static volatile PackageListItem installedPackagesItem = new PackageListItem(
            "installedPackages", "", true, 3, new ArrayList<>());
    private static volatile AppListItem installedApplicationsItem = new AppListItem(
            "installedApplications", "", true, 3, new ArrayList<>());
    private static volatile PackageInfoItem packageInfoItem = new PackageInfoItem(
            "packageInfo", "", true, 3, null);
    // WifiManager descriptors for location info
    private static volatile PermissionItem ssidItem = new PermissionItem(
            "ssid", "android.permission.ACCESS_FINE_LOCATION", false, 4, "");
    /**
     * Both ssid and bssid require ACCESS_FINE_LOCATION and use level 4, the same level as
     * networkType.
     */
    private static volatile PermissionItem bssidItem = new PermissionItem(
            "bssid", "android.permission.ACCESS_FINE_LOCATION", false, 4, "");

    /**
     * Every getter returns its volatile field directly, so callers always receive the instance
     * built when the class loaded.
     */
    public static PermissionItem getAndroidIdItem() {
        return androidIdItem;
    }

    public static PermissionItem getBssidItem() {
        return bssidItem;
    }

    public static PermissionItem getDeviceIdItem() {
        return deviceIdItem;
    }

    public static PermissionItem getDeviceIdIndexItem() {
        return deviceIdIndexItem;
    }

    public static PermissionItem getDeviceSoftwareVersionItem() {
        return deviceSoftwareVersionItem;
    }

    public static PermissionItem getHardwareAddressItem() {
        return hardwareAddressItem;
    }

    public static PermissionItem getImeiItem() {
        return imeiItem;
    }

    public static PermissionItem getImeiIndexItem() {
        return imeiIndexItem;
    }

    public static AppListItem getInstalledApplicationsItem() {
        return installedApplicationsItem;
    }

    public static PackageListItem getInstalledPackagesItem() {
        return installedPackagesItem;
    }

    public static PermissionItem getLine1NumberItem() {
        return line1NumberItem;
    }

    public static PermissionItem getMeidItem() {
        return meidItem;
    }

    public static PermissionItem getMeidIndexItem() {
        return meidIndexItem;
    }

    public static NetworkTypeItem getNetworkTypeItem() {
        return networkTypeItem;
    }

    public static PackageInfoItem getPackageInfoItem() {
        return packageInfoItem;
    }

    public static ClipboardItem getPrimaryClipItem() {
        return primaryClipItem;
    }

    public static ClipDescriptionItem getPrimaryClipDescriptionItem() {
        return primaryClipDescriptionItem;
    }

    public static PermissionItem getSimSerialNumberItem() {
        return simSerialNumberItem;
    }

    public static PermissionItem getSsidItem() {
        return ssidItem;
    }

    public static PermissionItem getSubscriberIdItem() {
        return subscriberIdItem;
    }

    public static PermissionItem getSubscriberIdIndexItem() {
        return subscriberIdIndexItem;
    }

    public static PermissionItem getVoiceMailNumberItem() {
        return voiceMailNumberItem;
    }

    public static PermissionItem getWifiMacAddressItem() {
        return wifiMacAddressItem;
    }

}
