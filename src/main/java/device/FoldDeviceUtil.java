/*
 * Decides whether the device is foldable by asking several vendor sources in turn and keeps the
 * first answer for the rest of the process. isFoldable chains a system property read, Honor's
 * posture feature or model list, a vendor FtDeviceInfo type, OPPO's feature manager and
 * DeviceUtil2.isFoldableDevice, and stops at the first true one. Each probe uses reflection or
 * package-manager features and turns failures into false. The two static flags hold the cached
 * answer, and only isFoldable reads or writes them.
 */
package device;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class FoldDeviceUtil {
    private static boolean foldableChecked = false;
    private static boolean foldableCached = false;

    public static boolean isFoldable(Context context) {
        if (!foldableChecked) {
            // Set before the probes run, so later calls return foldableCached without probing
            // again.
            foldableChecked = true;
            // The chain short-circuits, so DeviceUtil2's Huawei and backend checks run only when
            // every earlier probe is false.
            foldableCached = isMultiDisplayFoldable() || isHonorFoldable(context) || isFtFoldable() || isOppoFoldable(context) || DeviceUtil2.isFoldableDevice(context);
        }
        return foldableCached;
    }


    /**
     * isHonorFoldable:(判断是不是荣耀折叠屏设备). <br/>
     *
     * @return boolean true:是荣耀折叠屏设备，false:否
     */
    public static boolean isHonorFoldable(Context context) {
        try {
            // Requires Honor hardware and a package manager; any exception falls through to the
            // model list.
            boolean isHonorFoldable = "HONOR".equalsIgnoreCase(Build.MANUFACTURER) && context != null && context.getPackageManager() != null;
            if (isHonorFoldable && context.getPackageManager().hasSystemFeature("com.hihonor.hardware.sensor.posture")) {
                return true;
            }
        } catch (Exception e) {

        }
        // For example, Build.DEVICE "HNMGI" with model "MGI-AN00" returns true even without the
        // posture feature.
        return isHonorFoldableModel();
    }

    /** isOppoFoldable:(OPPO专用API判断是否为折叠屏). <br/>
     *
     * @return true表示是否是折叠屏，false表示非折叠屏
     */
    public static boolean isOppoFoldable(Context context) {
        boolean isFoldDisplay = false;

        try {
            // The feature manager is obtained through its static getInstance, then hasFeature is
            // asked about the fold feature, and only a Boolean result is used.
            Class<?> cls = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            Method getInstance = cls.getMethod("getInstance");
            Object instence = getInstance.invoke(null);
            Method hasFeature = cls.getDeclaredMethod("hasFeature", String.class);
            Object result = hasFeature.invoke(instence, "oplus.hardware.type.fold");
            if (result instanceof Boolean) {
                isFoldDisplay = (boolean) result;
            }
        } catch (ClassNotFoundException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (NoSuchMethodException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ExceptionUtils.printStackTrace(e);
        }

        if (DebugLog.isDebug()) {
            DebugLog.i("FoldDeviceUtil", new Object[]{"isFoldDisplay4OPPO:", Boolean.valueOf(isFoldDisplay)});
        }

        return isFoldDisplay;
    }

    /**
     * 通过FtDeviceInfo的设备类型判断是否是折叠屏
     */
    public static boolean isFtFoldable() {
        boolean supportFolding = false;

        try {
            Class<?> clz = Class.forName("android.util.FtDeviceInfo");
            Method method = clz.getMethod("getDeviceType");
            method.setAccessible(true);
            // getDeviceType is static, so invoke takes null as the receiver; only the exact string
            // "foldable" counts.
            String deviceType = (String) method.invoke(null);
            supportFolding = "foldable".equals(deviceType);
        } catch (Exception e) {
        }

        return supportFolding;
    }

    /**
     * 通过系统属性persist.sys.muiltdisplay_type判断是否是折叠屏
     */
    public static boolean isMultiDisplayFoldable() {
        boolean DualScreenFold = false;

        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getDeclaredMethod("get", new Class[]{String.class});
            method.setAccessible(true);
            // True only when the property reads exactly "2"; a missing class or method, or any
            // other value, gives false.
            DualScreenFold = "2".equals(method.invoke(null, new Object[]{"persist.sys.muiltdisplay_type"}));
        } catch (Exception e) {
        }

        return DualScreenFold;
    }


    private static boolean isHonorFoldableModel() {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER) && "HNMGI".equalsIgnoreCase(Build.DEVICE)
                && ("DIA-AN00".equalsIgnoreCase(Build.MODEL)
                || "MGI-AN00".equalsIgnoreCase(Build.MODEL));
    }


}
