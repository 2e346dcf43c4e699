/*
 * Builds a device id from a hashed wifi MAC address and the current time in milliseconds.
 * generateDeviceId gets the address from getWifiMacAddress, lowercases it and MD5-hashes it with
 * Md5Utils. It then joins the hash and a 13-character timestamp after a fixed prefix.
 */
package app.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Enumeration;

public class DeviceIdUtils {

    public static String generateDeviceId(Context context) {
        try {
            String mac = getWifiMacAddress(context);
            String timestamp = String.valueOf(System.currentTimeMillis());
            if (timestamp != null) {
                // The timestamp is forced to exactly 13 characters: longer values are cut and
                // shorter ones are right-padded with zeros. For example, "123" becomes
                // "1230000000000".
                if (timestamp.length() > 13) {
                    timestamp = timestamp.substring(0, 13);
                } else if (timestamp.length() < 13) {
                    StringBuffer stringBuffer = new StringBuffer(timestamp);
                    while (stringBuffer.length() < 13) {
                        stringBuffer.append("0");
                    }
                    timestamp = stringBuffer.toString();
                }
            } else {
                timestamp = "0000000000000";
            }
            // When no MAC address is found, this fixed default address is hashed instead, so the
            // id still has the same shape.
            String empty = "UU-00-00-00-00-00";
            if (!TextUtils.isEmpty(mac)) empty = mac;
            empty = empty.toLowerCase();
            empty = Md5Utils.md5(empty);
            return "arsdk_" + empty + "_" + timestamp;
        } catch (Exception e) {
            return "arsdk_" + System.currentTimeMillis();
        }
    }

    public static String getWifiMacAddress(Context context) {
        // On Android M and later, every network interface with a hardware address is formatted as
        // colon-separated uppercase hex. For example, bytes 0x0A and 0xFF give "0A:FF". Only the
        // interface named wlan0 is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface
                        .getNetworkInterfaces();
                while (networkInterfaceEnumeration.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null || macBytes.length == 0) {
                        continue;
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    for (byte b : macBytes) {
                        stringBuilder.append(String.format("%02X:", b));
                    }
                    if (stringBuilder.length() > 0) {
                        // This removes the trailing colon that the loop adds after the last byte.
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    if ("wlan0".equals(networkInterface.getName())) {
                        return stringBuilder.toString();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Before Android M, the address comes from the WifiManager's current connection info.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) return info.getMacAddress();
        }
        // An empty string is returned when no wlan0 interface is found, when enumeration throws,
        // or when the connection info is null.
        return "";
    }
}
