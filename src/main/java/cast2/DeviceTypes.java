package cast2;

import android.text.TextUtils;

import java.util.Locale;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;

public class DeviceTypes {

    /**
     * Type 3 is in both this category and isCategoryTwoThreeFour, and 6 is also in
     * isCategoryOneFiveSixNine, so the categories overlap.
     */
    public static boolean isCategoryThree(int i) {
        return i == 3 || i == 6;
    }

    public static boolean isCategorySeven(int i) {
        return i == 7 || i == 8;
    }

    public static boolean isCategorySevenDevice(QimoDevicesDesc qimoDevicesDesc) {
        return qimoDevicesDesc != null && isCategorySeven(qimoDevicesDesc.type);
    }

    public static boolean isCategoryOneTwoNine(int i) {
        return i == 2 || i == 1 || i == 9;
    }

    public static boolean isLgDevice(QimoDevicesDesc qimoDevicesDesc) {
        if (qimoDevicesDesc == null) {
            return false;
        }
        String manufacturer = qimoDevicesDesc.manufacturer;
        // Both sides are lowercased with Locale.US, so the substring match ignores case and does
        // not depend on the device's default locale.
        return !TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase(Locale.US).contains("LG Electronics".toLowerCase(Locale.US));
    }

    public static boolean isCategoryOneFiveSixNine(int i) {
        return i == 1 || i == 5 || i == 6 || i == 9;
    }

    public static boolean isCategoryTwoThreeFour(int i) {
        return i == 2 || i == 4 || i == 3;
    }

    /**
     * Accepts 1, 2, 3, 4, 5, 6 and 9; the category-seven types 7 and 8 are not included.
     */
    public static boolean isSupportedType(int i) {
        return isCategoryOneTwoNine(i) || isCategoryThree(i) || isCategoryFour(i) || isCategoryFive(i);
    }

    public static boolean isCategoryFour(int i) {
        return i == 4;
    }

    public static boolean isCategoryFive(int i) {
        return i == 5;
    }

    public static boolean isTclDevice(QimoDevicesDesc qimoDevicesDesc) {
        // Only category-seven devices (type 7 or 8) can match; a null desc gives false.
        if (!isCategorySevenDevice(qimoDevicesDesc)) {
            return false;
        }
        String str = qimoDevicesDesc.manufacturer;
        // Only the "tcl" prefix ignores case; the other prefix and the exact "TV" match are
        // case-sensitive.
        return !TextUtils.isEmpty(str) && (str.toLowerCase().startsWith("tcl") || str.startsWith("GeniusGitHub") || TextUtils.equals(str, "TV"));
    }
}
