/*
 * Maps the active network reported by ConnectivityManager to a code: 1 for Wi-Fi, WiMAX or
 * Ethernet, -1 for no network, MMS or Bluetooth, and 4 for any other type. isMobileNetwork and
 * isWifi only test that code, while isNetworkConnected asks separately whether the active network
 * is connected. A missing service, or an exception while reading the active network, counts as no
 * network.
 */
package app.util5;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络相关辅助方法
 */
public class NetUtils {

    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 获取网络情形
     *
     * @return 返回值 -1：没有网络、彩信网络或蓝牙网络  1：WIFI/WIMAX/以太网 4：其他网络（视为手机网络）
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        if (connectivityManager == null) {
            return -1;
        }
        NetworkInfo activeNetInfo = null;
        // Any exception here is printed and leaves activeNetInfo null, which ends as -1.
        try {
            activeNetInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The type is read without checking isConnected, so an active network that exists but is
        // not connected still maps by its type.
        if (activeNetInfo != null) {
            int type = activeNetInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI
                    || type == ConnectivityManager.TYPE_WIMAX
                    || type == ConnectivityManager.TYPE_ETHERNET) {
                return 1;
            } else if (type == ConnectivityManager.TYPE_MOBILE_MMS
                    || type == ConnectivityManager.TYPE_BLUETOOTH) {
                return -1;
            } else {
                // Any other type, such as TYPE_MOBILE, is reported as 4.
                return 4;
            }
        }
        return -1;
    }

    /**
     * 判断网络是否打开
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager conMgr = getConnectivityManager(context);
        if (conMgr == null) {
            return false;
        }
        NetworkInfo info = null;
        try {
            info = conMgr.getActiveNetworkInfo();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // False when there is no active network or it is not connected.
        return (info != null && info.isConnected());
    }

    /**
     * 当前网络是否是手机网络
     *
     * @param context
     * @return true if mobile network 否则返回false
     */
    public static boolean isMobileNetwork(Context context) {
        // Code 4 covers every type not in the Wi-Fi or excluded groups, not only cellular.
        return (NetUtils.getNetworkType(context) == 4) ? true : false;
    }

    /**
     * 当前网络是否是wifi
     */
    public static boolean isWifi(Context context) {
        return (NetUtils.getNetworkType(context) == 1);
    }
}
