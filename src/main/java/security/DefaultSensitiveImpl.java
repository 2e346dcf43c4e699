package security;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import license.LicenseChecker;
import org.velreren.context.QyContext;

/** Reads the device values through the platform; a value the app may not read is "". */
public class DefaultSensitiveImpl implements SensitiveInterface {

    @SuppressLint("HardwareIds")
    @Override
    public String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    @Override
    public String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm != null ? tm.getDeviceId() : null;
            return id != null ? id : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public String getWifiListString(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> results = wm != null ? wm.getScanResults() : null;
            if (results == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (ScanResult result : results) {
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(result.BSSID).append(',').append(result.SSID).append(',').append(result.level);
            }
            return sb.toString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    @Override
    public String getSimSerialNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String serial = tm != null ? tm.getSimSerialNumber() : null;
            return serial != null ? serial : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    @Override
    public String getSubscriberId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm != null ? tm.getSubscriberId() : null;
            return id != null ? id : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    @Override
    public PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getDhcpDns() {
        WifiManager wm = wifi();
        DhcpInfo info = wm != null ? wm.getDhcpInfo() : null;
        if (info == null) {
            return "";
        }
        return ipv4(info.dns1) + "," + ipv4(info.dns2);
    }

    @Override
    public String getBssidAndSsid() {
        WifiManager wm = wifi();
        WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
        if (info == null) {
            return "";
        }
        return info.getBSSID() + "," + info.getSSID();
    }

    @Override
    public String getIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    @Override
    public boolean isLicensed() {
        return LicenseChecker.isLicensed();
    }

    private static WifiManager wifi() {
        Context context = QyContext.getAppContext();
        return context != null ? (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE) : null;
    }

    private static String ipv4(int value) {
        return (value & 0xFF) + "." + ((value >> 8) & 0xFF) + "." + ((value >> 16) & 0xFF) + "." + ((value >> 24) & 0xFF);
    }
}
