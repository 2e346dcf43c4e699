/*
 * Static entry points for network queries that forward to a replaceable NetworkTypeDelegate. The
 * delegate is NetworkTypeDelegateImpl unless setDelegate installs another; with a null delegate
 * the queries return an empty string or false.
 */
package org.velreren.android.pingback.internal.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import org.velreren.android.pingback.nettype.NetworkTypeDelegate;

/**
 * 执行网络相关的工具类操作
 */
@SuppressLint("MissingPermission")
public class PingbackNetworkUtils {

    private PingbackNetworkUtils() {
    }

    private static NetworkTypeDelegate sNetworkTypeDelegate = new NetworkTypeDelegateImpl();

    /**
     * 获取网络连接类型
     */
    public static String getNetworkType(Context context) {
        // A null Context gives an empty string here, before the delegate's own "-999" case can
        // apply.
        if (context == null)
            return "";

        if (sNetworkTypeDelegate != null) {
            return sNetworkTypeDelegate.getNetworkType(context);
        } else {
            return "";
        }
    }

    /**
     * 获取当前连接WIFI的BSSID（转为大写，':' 替换为 'Z'）
     */
    public static String getWifiMac(Context context) {
        String bssid = "";

        if (sNetworkTypeDelegate != null) {
            bssid = sNetworkTypeDelegate.getWifiMac(context);
            // For example, "aa:bb:cc:00:11:22" becomes "AAZBBZCCZ00Z11Z22"; an empty result is
            // returned unchanged.
            return !TextUtils.isEmpty(bssid) ? bssid.toUpperCase().replace(':', 'Z') : bssid;
        } else {
            return bssid;
        }
    }

    /**
     * 判断当前是否具备网络连接环境
     */
    public static boolean isNetAvailable(Context context) {
        return sNetworkTypeDelegate != null && sNetworkTypeDelegate.isNetAvailable(context);
    }

    /**
     * Replaces the delegate for every later call; passing null makes all three queries return
     * their empty or false results.
     */
    public static void setDelegate(NetworkTypeDelegate delegate) {
        PingbackNetworkUtils.sNetworkTypeDelegate = delegate;
    }
}
