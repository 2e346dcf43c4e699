package security;

import android.content.Context;
import android.content.pm.PackageInfo;

/** The device values the fingerprint SDK reads; "" where one can't be read. */
public interface SensitiveInterface {
    String getAndroidId(Context context);

    String getDeviceId(Context context);

    String getWifiListString(Context context);

    String getSimSerialNumber(Context context);

    String getSubscriberId(Context context);

    PackageInfo getPackageInfo(Context context, String packageName);

    String getDhcpDns();

    String getBssidAndSsid();

    String getIpAddress();

    /** The user accepted the license, so device values may be read. */
    boolean isLicensed();
}
