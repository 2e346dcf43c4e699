/*
 * Wraps FingerPrintManager. Each public getter except isHostPackage first configures the library
 * once through setupFingerPrint, then reads a cached fingerprint or environment string.
 * getCachedEnvInfo2 and getFingerPrintOrRequest also check isLicensed. That check passes any app
 * whose package differs from hostPackageName and otherwise defers to LicenseChecker. An unlicensed
 * caller gets an empty string.
 */
package fingerprint;

import android.content.Context;

import com.velreren.security.fingerprint.FingerPrintManager;
import com.velreren.security.fingerprint.action.Callback;
import com.velreren.security.fingerprint.wrapper.FingerPrintDelegate;
import com.velreren.security.fingerprint.wrapper.FpConfigure;

import license.LicenseChecker;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

import fpconfig.AsyncPoster;
import fpconfig.FingerPrintLogger;
import com.velreren.security.fingerprint.wrapper.info.FpDeviceInfoImpl;
import fingerprint.storage.SharedPrefsFingerPrintSp;

/**
 * 指纹工具类
 */
public class FingerPrintUtils {

    /**
     * 宿主应用包名，运行时拼接
     */
    public static final String hostPackageName = "com|qiyi|video".replace('|', '.');
    /**
     * Set only after setupFingerPrint returns, so a setup that throws is retried on the next call.
     */
    private static boolean initialized = false;

    private static void ensureInitialized() {
        if (!initialized) {
            setupFingerPrint();
            initialized = true;
        }
    }

    /**
     * 非宿主包名时直接视为已授权
     */
    private static boolean isLicensed() {
        // The package is read from QyContext's app context, not from the context passed to the
        // public getter.
        Context context = QyContext.getAppContext();
        if (!isHostPackage(context)) {
            DebugLog.log("FpOuterUtils-->", "not examplecorp package ,so return true");
            return true;
        }
        return LicenseChecker.isLicensed();
    }

    /**
     * 获取已缓存的 DFP。
     *
     * @param context
     * @return 已缓存的 DFP
     */
    public static String getCachedFingerPrint2(Context context) {
        // No license check is made here, unlike in getCachedEnvInfo2.
        ensureInitialized();
        String result = FingerPrintManager.getInstance().getCachedFingerPrint(context);
        DebugLog.d("FpOuterUtils-->", "getCachedDfp result is : " + result);
        return result;
    }

    /**
     * 获取已缓存的环境信息。
     *
     * @param context
     * @return 已缓存的环境信息，未授权时返回空串
     */
    public static String getCachedEnvInfo2(Context context) {
        ensureInitialized();
        if (!isLicensed()) {
            return "";
        }
        String result = FingerPrintManager.getInstance().getCachedEnvInfo(context);
        DebugLog.d("FpOuterUtils-->", "getCachedEnvInfo result is : " + result);
        return result;
    }

    /**
     * 获取缓存的 DFP，必要时发起请求。
     *
     * @param context
     * @param callback 结果回调，可以为null
     * @return DFP，未授权时返回空串
     */
    public static String getFingerPrintOrRequest(Context context, Callback<String> callback) {
        ensureInitialized();
        if (!isLicensed()) {
            if (callback != null) {
                // The callback hears about the failure synchronously, before the empty string is
                // returned.
                callback.onFailed("user not licensed");
            }
            return "";
        }
        // Returns the cached value or starts a request, passing the callback on as given, which
        // may be null.
        return FingerPrintManager.getInstance().getCachedFingerPrintOrDoRequest(context, callback);
    }

    /**
     * 获取指纹值
     *
     * @param context
     * @return 已缓存的指纹值
     */
    public static String getSpCachedFingerPrint(Context context) {
        ensureInitialized();
        String result = FingerPrintManager.getInstance().getCachedFingerPrint(context);
        DebugLog.d("FpOuterUtils-->", "getSpCachedDfp result is : " + result);
        return result;
    }

    private static void setupFingerPrint() {
        // Wires async posting, logging, shared-preference storage and device info into one
        // FpConfigure.
        FpConfigure fpConfigure = new FpConfigure.Builder()
                .asyncPost(new AsyncPoster())
                .fingerPrintLog(new FingerPrintLogger())
                .fingerPrintSp(new SharedPrefsFingerPrintSp())
                .fpDeviceInfo(new FpDeviceInfoImpl())
                .build();

        FingerPrintDelegate.getInstance().setFpConfig(QyContext.getAppContext(), fpConfigure);
        // The library's debug mode follows DebugLog's flag as it stands at setup time.
        FingerPrintManager.getInstance().setIsDebug(DebugLog.isDebug());
    }

    public static boolean isHostPackage(Context context) {
        // True only when getPackageName equals hostPackageName, the literal with each '|' replaced
        // by '.'.
        String contextPackage = context.getPackageName();
        return hostPackageName.equals(contextPackage);
    }
}
