package org.velreren.video.initlogin;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.device.HardwareConfigurationUtils;
import com.velreren.baselib.utils.ui.ScreenTool;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.context.QyContext;
import org.velreren.context.utils.DevHdHelper;

/**
 * Collects device facts into a JSON-shaped string.
 */
public class QosUtils {
    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     * 
     * @return The number of cores, or 1 if failed to get result
     */
    private static int getNumCores() {
        // Private Class to display only CPU devices in the directory listing
        class _1CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by a single digit
                // number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        // Only names cpu0 through cpu9 match, so at most 10 are counted. A null listing (missing
        // or unreadable directory) or any exception counts as 1.
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new _1CpuFilter());
            // Return the number of cores (virtual CPU devices)
            return files != null ? files.length : 1;
        } catch (Exception e) {
            // Default to return 1 core
            return 1;
        }
    }
    
    private static String getPhoneType(Context context) {
        // Any failure, such as an absent telephony service, returns "NONE", the same as an
        // unrecognised phone type.
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int iType = mTelephonyMgr.getPhoneType();
            if (iType == TelephonyManager.PHONE_TYPE_GSM) {
                return "GSM";
            } else if (iType == TelephonyManager.PHONE_TYPE_CDMA) {
                return "CDMA";
            } else if (iType == TelephonyManager.PHONE_TYPE_SIP) {
                return "SIP";
            } else {
                return "NONE";
            }
        } catch (Exception e) {
            return "NONE";
        }
    }
    
    private static long convertByte2M(long size)
    {
        // Integer division truncates. 3221225472 bytes gives 3072, and 1048575 bytes gives 0.
        return size / 1024 / 1024;
    }
    
    public static String getTerminalParam()
    {
        // Every value is written as a quoted string, and the text fields go through
        // StringUtils.encoding first. An exception from any one probe discards the whole result,
        // and the method returns "".
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("{\"ua\":\"").append(StringUtils.encoding(DeviceUtil.getMobileModel())).append("\"")
            .append(",\"bran\":\"").append(StringUtils.encoding(Build.BRAND)).append("\"")
            .append(",\"zs\":\"").append(getPhoneType(QyContext.sAppContext)).append("\"")
            .append(",\"core_num\":\"").append(getNumCores()).append("\"")
            .append(",\"cpu_freq\":\"").append(DevHdHelper.getCpuClock() / 1024).append("\"")
            .append(",\"cpu_bran\":\"").append(StringUtils.encoding(Build.HARDWARE)).append("\"")
            .append(",\"screen_reso\":\"").append(QyContext.getResolution(null)).append("\"")
            .append(",\"screen_size\":\"").append(ScreenTool.getScreenRealSize(QyContext.sAppContext)).append("\"")
            .append(",\"ram_capa\":\"").append(HardwareConfigurationUtils.getTotalMemo() / 1024).append("\"")
            .append(",\"store_capa\":\"").append(convertByte2M(StorageCheckor.getInnerSDItemSize())).append("\"")
            .append(",\"store_capa2\":\"").append(convertByte2M(StorageCheckor.getAllExternalSDItemSize())).append("\"")
            .append(",\"os_version\":\"").append(StringUtils.encoding(DeviceUtil.getOSVersionInfo())).append("\"").append("}");
            // The full string is logged before it is returned.
            DebugLog.log("QosUtils", "terminal:", sb.toString());
            return sb.toString();
        } catch (Exception e) {
        }
        return "";
    }
}
