/*
 * Static predicates that sort integer device type codes into fixed sets and test a device's
 * manufacturer string; every predicate that takes a device returns false for null.
 */
package cast2;

import android.text.TextUtils;

import java.util.Locale;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;

public class DeviceTypes {

    public static boolean isCategoryThree(int deviceType) {
        return deviceType == 3 || deviceType == 6;
    }

    public static boolean isCategorySeven(int deviceType) {
        return deviceType == 7 || deviceType == 8;
    }

    public static boolean isCategorySevenDevice(QimoDevicesDesc qimoDevicesDesc) {
        // The null guard lets callers pass a missing device and get false.
        return qimoDevicesDesc != null && isCategorySeven(qimoDevicesDesc.type);
    }

    public static boolean isCategoryOneTwoNine(int deviceType) {
        return deviceType == 2 || deviceType == 1 || deviceType == 9;
    }

    public static boolean isLgDevice(QimoDevicesDesc qimoDevicesDesc) {
        if (qimoDevicesDesc == null) {
            return false;
        }
        String manufacturer = qimoDevicesDesc.manufacturer;
        // Lowercases both sides with Locale.US and does a substring match, so the phrase matches
        // in any case and at any position; a null or empty manufacturer gives false.
        return !TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase(Locale.US).contains("LG Electronics".toLowerCase(Locale.US));
    }

    public static boolean isCategoryOneFiveSixNine(int deviceType) {
        return deviceType == 1 || deviceType == 5 || deviceType == 6 || deviceType == 9;
    }

    public static boolean isCategoryTwoThreeFour(int deviceType) {
        return deviceType == 2 || deviceType == 4 || deviceType == 3;
    }

    public static boolean isSupportedType(int deviceType) {
        // Accepts types 1, 2, 3, 4, 5, 6 and 9, the union of the four groups; 7 and 8 are
        // excluded.
        return isCategoryOneTwoNine(deviceType) || isCategoryThree(deviceType) || isCategoryFour(deviceType) || isCategoryFive(deviceType);
    }

    public static boolean isCategoryFour(int deviceType) {
        return deviceType == 4;
    }

    public static boolean isCategoryFive(int deviceType) {
        return deviceType == 5;
    }

    public static boolean isTclDevice(QimoDevicesDesc qimoDevicesDesc) {
        // Only category 7 or 8 devices are considered. For those, a manufacturer starting with
        // "tcl" in any case matches, and so do the exact-case prefix and exact value shown.
        if (!isCategorySevenDevice(qimoDevicesDesc)) {
            return false;
        }
        String manufacturer = qimoDevicesDesc.manufacturer;
        return !TextUtils.isEmpty(manufacturer) && (manufacturer.toLowerCase().startsWith("tcl") || manufacturer.startsWith("GeniusGitHub") || TextUtils.equals(manufacturer, "TV"));
    }
}
