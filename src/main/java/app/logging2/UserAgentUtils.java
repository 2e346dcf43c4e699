/*
 * Builds the User-Agent string for requests. OnlineSwitch chooses between the device's system-info
 * string and one assembled from the app version, package name, OS version and model.
 */
package app.logging2;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils2;

import device.DeviceUtil2;

import app.lookup.PackageUtils;

import download.report.OnlineSwitch;

import org.velreren.android.corejar.debug.DebugLog;

public class UserAgentUtils {

    public static String getUserAgent(Context context) {
        String oldUserAgent = DeviceUtil2.getSystemInfo();
        String newUserAgent = buildUserAgentInfo(context);
        // A true switch selects the system-info string; both candidates are still computed and
        // logged on every call.
        boolean userOldUserAgent = OnlineSwitch.isUserAgentEnabled();

        DebugLog.log("UserAgentUtils", "oldUserAgent:" + oldUserAgent);
        DebugLog.log("UserAgentUtils", "newUserAgent:" + newUserAgent);
        DebugLog.log("UserAgentUtils", "userOldUserAgent:" + userOldUserAgent);

        return userOldUserAgent ? oldUserAgent : newUserAgent;
    }

    public static String buildUserAgentInfo(Context context) {
        String packageName = context.getPackageName();
        String osVersion = StringUtils2.encoding(DeviceUtil2.getOsVersion());
        String modelName = StringUtils2.encoding(DeviceUtil2.getModelName());
        // Produces "SampleVideo/<version>(Android;<package>;<os>;<model>)", with OS version and
        // model passed through StringUtils2.encoding first.
        String userAgentInfo = "SampleVideo/" + PackageUtils.getSelfVersionName(context) +
                "(Android;" + packageName + ";" + osVersion + ";" + modelName + ")";
        DebugLog.log("UserAgentUtils", "getUserAgentInfo:" + userAgentInfo);
        return userAgentInfo;
    }
}
