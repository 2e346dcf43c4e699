/*
 * Answers connectivity questions through Android system services: the hotspot state, via
 * reflection on WifiManager's getWifiApState; whether the active network is a usable mobile one;
 * and the SSID of the connected Wi-Fi. Each method gives a negative answer (FAILED, false or null)
 * when the context is null.
 */
package org.teldetix.video.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

public class NetworkUtil {
    private final String TAG = "NetworkUtil";

    /**
     * Declaration order matters. getWifiApState indexes getEnumConstants by the platform value, so
     * 0 maps to DISABLING and 4 maps to FAILED.
     */
    public enum WIFI_AP_STATE {
        WIFI_AP_STATE_DISABLING, WIFI_AP_STATE_DISABLED, WIFI_AP_STATE_ENABLING, WIFI_AP_STATE_ENABLED, WIFI_AP_STATE_FAILED
    }

    /**
     * 获取Wifi热点状态

     */
    private static WIFI_AP_STATE getWifiApState(Context context) {
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            try {
                // Looked up by reflection. Any exception, including a value outside 0 to 4 after
                // adjustment, yields FAILED.
                Method method = wifiManager.getClass().getMethod("getWifiApState");
                int tmp = ((Integer) method.invoke(wifiManager)).intValue();
                // For example, 13 becomes 3 and maps to ENABLED.
                if (tmp > 10) {
                    tmp = tmp - 10;//状态值大于10时减去10
                }
                return WIFI_AP_STATE.class.getEnumConstants()[tmp];
            } catch (Exception e) {
                e.printStackTrace();
                return WIFI_AP_STATE.WIFI_AP_STATE_FAILED;
            }
        }
        return WIFI_AP_STATE.WIFI_AP_STATE_FAILED;
    }

    /**
     * Wifi热点是否开启
     *
     * @return
     */
    public static boolean isWifiApEnabled(Context context) {
        return getWifiApState(context) == WIFI_AP_STATE.WIFI_AP_STATE_ENABLED;
    }

    /**
     * 判断手机网络
     *
     * @param context 上下文
     * @return
     */
    public static boolean isMobileNetworkOn(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network means false.
            NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
            if (mNetworkInfo == null) {
                return false;
            }
            // 移动网络
            if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Only TYPE_MOBILE counts; Wi-Fi and other types fall through to false.
                return mNetworkInfo.isAvailable();
            }
        }
        // 不是移动网络或者网络不可用
        return false;
    }

    /**
     * 获取登录wifi的名称
     *
     * @param context
     * @return
     */
    public static String getWifiSSID(Context context) {
        String SSID = null;
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            SSID = wifiManager.getConnectionInfo().getSSID();
            // Removes every double quote, because the SSID is reported wrapped in quotes when it
            // is UTF-8 text.
            SSID = SSID.replace("\"", "");
        }
        return SSID;
    }


}
