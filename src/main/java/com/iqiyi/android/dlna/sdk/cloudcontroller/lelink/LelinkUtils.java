/*
 * Static helpers for recognising Lelink cloud devices and validating their identifiers. A UPnP
 * Device counts as Lelink only when its manufacturer name, its manufacturer URL and a non-empty
 * Lelink uid all match. A uid is valid only if it parses as a decimal integer. A phone id is
 * derived by hashing an IMEI.
 */
package com.iqiyi.android.dlna.sdk.cloudcontroller.lelink;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.math.BigInteger;

import org.cybergarage.upnp.Device;
import org.cybergarage.util.Debug;
import org.cybergarage.util.MD5Util;

public class LelinkUtils {
    private static final String TAG = "LelinkUtils";
    public static final String MANUFACTURER_LELINK = "LEBO";

    public static final String MANUFACTURERURL_LELINK = "http://www.hpplay.com.cn";

    public static String generatePhoneIdByImei(@NonNull String imei) {
        // An empty or null IMEI gives an empty id, not a hash of nothing.
        if (TextUtils.isEmpty(imei)) {
            return "";
        }

        // Lowercasing before hashing maps case variants of the same IMEI to one id; the digest is
        // lowercased again so the hex output has a single case.
        return MD5Util.getStringMd5(imei.toLowerCase()).toLowerCase();
    }

    public static boolean isAvailableUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }

        // BigInteger accepts decimal integers of any length, so "12345678901234567890" passes
        // while "12ab" or " 12" throws and returns false.
        try {
            new BigInteger(uid);
            return true;
        } catch (Exception e) {
            Debug.error(TAG, "Uid is not a large Number!", e);
        }

        return false;
    }

    /**
     * judge whether the input Device is LelinkCloudDevice.
     *
     * @param device the target device object.
     * @return return true if the device is LelinkCloudDevice
     */
    public static boolean isLelinkCloudDevice(Device device) {
        if (device == null) {
            return false;
        }

        String manufacturer = device.getManufacture();
        String manufacturerUrl = device.getManufactureURL();
        String deviceUid = device.getLelinkUid();
        boolean isManufacturerSame = MANUFACTURER_LELINK.equals(manufacturer);
        boolean isManufactureUrlSame = MANUFACTURERURL_LELINK.equals(manufacturerUrl);
        boolean hasDeviceUid = !TextUtils.isEmpty(deviceUid);

        // All three checks must pass; a matching manufacturer without a uid is still rejected.
        return isManufacturerSame && isManufactureUrlSame && hasDeviceUid;
    }

}
