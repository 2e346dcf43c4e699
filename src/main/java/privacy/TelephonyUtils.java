/*
 * Refines a mobile network type that the platform reports as LTE. On Android Q and later, with
 * READ_PHONE_STATE granted, adjustNetworkType reads the ServiceState of the default data
 * subscription. It then takes either a vendor network type, on devices whose EMUI system property
 * is set, or NR, when the state text shows a 5G link. Every failure along that path leaves the
 * input type unchanged. Small helpers check permissions and close streams without throwing on I/O
 * errors.
 */
package privacy;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public final class TelephonyUtils {

    private static final String TAG = "PrivacyApi";

    /**
     * Get the Id of the default data Subscription
     * @return Id, or -1 if none
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static int getDefaultDataSubId() {
        // Before Android N there is no API for the default data subscription, so -1 is returned
        // and callers fall back to the default service state.
        int result = -1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = SubscriptionManager.getDefaultDataSubscriptionId();
        }

        return result;
    }

    /**
     * Returns false for a null context or permission, and also when checkPermission throws a
     * RuntimeException.
     */
    public static boolean hasPermission(Context context, String permission){
        boolean result = false;

        if(context == null || permission == null){
            return false;
        }

        try {
            result = PackageManager.PERMISSION_GRANTED == context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        }
        catch(RuntimeException e){
        }

        return result;
    }

    /**
     * Reads the hidden "ro.build.version.emui" property through SystemProperties.get by
     * reflection. Any non-empty value counts as EMUI, and a failed reflective call counts as
     * false.
     */
    private static boolean isEmui() {
        boolean result = false;
        try {
            Class<?> spClazz = Class.forName("android.os.SystemProperties");
            Method method = spClazz.getDeclaredMethod("get", new Class[] {String.class});
            method.setAccessible(true);
            String value = (String) method.invoke(null, new Object[] {"ro.build.version.emui"});
            if (!TextUtils.isEmpty(value)) {
                result = true;
            }
        } catch (NoSuchMethodException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (ClassNotFoundException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return result;
    }

    /**
     * Detects 5G by searching the ServiceState text for an nrState of NOT_RESTRICTED or CONNECTED.
     * A null or empty string counts as not connected.
     */
    private static boolean isNrConnected(String strServiceState) {
        if (!TextUtils.isEmpty(strServiceState)) {
            if (strServiceState.contains("nrState=NOT_RESTRICTED") || strServiceState.contains("nrState=CONNECTED")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only LTE input is examined; every other type, and LTE on older releases or without the
     * permission, is returned as given. The outer Throwable catch keeps failures from escaping.
     */
    public static int adjustNetworkType(Context ctx, int networkType) {
        if (networkType == TelephonyManager.NETWORK_TYPE_LTE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && ctx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    int intSubId = getDefaultDataSubId();
                    ServiceState ss;
                    if (intSubId == -1) {
                        ss = tm.getServiceState();
                    } else {
                        ss = null;
                        // hidden API; falls back to getServiceState() when the call fails
                        try {
                            Method method = TelephonyManager.class.getDeclaredMethod("getServiceStateForSubscriber", new Class[] {int.class});
                            method.setAccessible(true);
                            ss = (ServiceState) method.invoke(tm, new Object[] {Integer.valueOf(intSubId)});
                        } catch (Throwable e) {}
                        // A null result, from a failed or missing hidden call, falls back to the
                        // state of the default subscription.
                        if (ss == null) {
                            ss = tm.getServiceState();
                        }
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.w(TAG, "getServiceState: ", (ss != null ? ss.toString() : "ss is NULL"));
                    }
                    if (ss != null) {
                        // On EMUI the vendor getHwNetworkType value replaces the type even when it
                        // is not NR, and the nrState text check is skipped.
                        if (isEmui()) {
                            //获取HwNetworkType
                            try {
                                java.lang.reflect.Method serviceMethod = ServiceState.class.getMethod("getHwNetworkType");
                                serviceMethod.setAccessible(true);
                                Integer nw = (Integer) serviceMethod.invoke(ss);
                                if (nw != null) {
                                    networkType = nw;
                                }
                            } catch (Exception e) {
                                ExceptionUtils.printStackTrace(e);
                            }
                        }
                        else if (isNrConnected(ss.toString())) {
                            networkType = TelephonyManager.NETWORK_TYPE_NR;
                        }
                    }
                }
            } catch (Throwable t) {
                ExceptionUtils.printStackTrace(t);
            }
        }
        return networkType;
    }

    /**
     * Does nothing for null. IOException and IllegalStateException from close are logged and
     * swallowed, while other runtime exceptions propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (IllegalStateException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
}
