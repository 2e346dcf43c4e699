/*
 * Answers the connection queries behind PingbackNetworkUtils: the kind of network in use as a
 * numeric code string, the BSSID of the connected Wi-Fi, and whether any network is connected.
 * Each answer starts from getAvailableNetWorkInfo. It takes the active network when that is
 * connected, and otherwise scans all networks for a connected non-VPN one. ConnectivityManager and
 * WifiManager are fetched lazily from the application Context and shared in static volatile
 * fields. Double-checked locking on the class makes concurrent first callers create each manager
 * at most once.
 */
package org.velreren.android.pingback.internal.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.telephony.TelephonyManager;

import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.nettype.NetworkTypeDelegate;

/**
 * 获取网络连接类型
 */
@SuppressLint("MissingPermission")
class NetworkTypeDelegateImpl implements NetworkTypeDelegate {

    private static final String TAG = "PingbackManager.NetworkTypeDelegateImpl";

    /**
     * 从系统API读取到WifiManager
     */
    private static volatile WifiManager sWifiManager;

    /**
     * 从系统API读取到ConnectivityManager
     */
    private static volatile ConnectivityManager sConnectivityManager;

    /**
     * Returns null for a null Context, when nothing is connected, or when any call throws, so
     * callers treat a failure the same as having no connection.
     */
    @Nullable
    private static NetworkInfo getAvailableNetWorkInfo(Context context) {
        if (context == null) return null;
        try {
            initConnectivityManager(context);

            NetworkInfo networkInfo = sConnectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return networkInfo;
            } else {
                // Covers the case where the active network is missing or not connected while
                // another network is connected.
                return getExtraNetworkInfo();
            }
        } catch (Exception e) {
            PingbackLog.e("PingbackNetworkUtils", e);
        }
        return null;
    }

    /**
     * Requires sConnectivityManager to be set already; its only caller runs
     * initConnectivityManager first.
     */
    @Nullable
    private static NetworkInfo getExtraNetworkInfo() {
        ConnectivityManager cm = sConnectivityManager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = cm.getAllNetworks();
            if (networks != null && networks.length > 0) {
                for (Network network : networks) {
                    NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                    // Networks whose capabilities cannot be read count as non-VPN and are still
                    // checked.
                    boolean isVpn = capabilities != null
                            && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                    if (!isVpn) {
                        // A NullPointerException for one network skips only that network, and the
                        // scan goes on.
                        try {
                            NetworkInfo info = cm.getNetworkInfo(network);
                            if (info != null && info.isConnected()) {
                                return info;
                            }
                        } catch (NullPointerException unused) {
                            // skip networks whose info cannot be read
                        }
                    }
                }
            }

        } else {
            // Before Lollipop the per-Network APIs do not exist, so the list of all NetworkInfo
            // entries is scanned instead; the first connected entry wins.
            NetworkInfo[] infoList = cm.getAllNetworkInfo();
            if (infoList != null && infoList.length > 0) {
                for (NetworkInfo networkInfo : infoList) {
                    if (networkInfo != null && networkInfo.isConnected()) {
                        return networkInfo;
                    }
                }
            }
        }
        return null;
    }


    private static void initConnectivityManager(@NonNull Context context) {
        if (sConnectivityManager == null) {
            synchronized (NetworkTypeDelegateImpl.class) {
                if (sConnectivityManager == null) {
                    // Using the application Context keeps the cached manager from holding on to a
                    // short-lived Context such as an Activity.
                    sConnectivityManager = (ConnectivityManager) context.getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                }
            }
        }
    }

    private static void initWifiManager(@NonNull Context context) {
        if (sWifiManager == null) {
            synchronized (NetworkTypeDelegateImpl.class) {
                if (sWifiManager == null) {
                    sWifiManager = (WifiManager) context
                            .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                }
            }
        }
    }

    /**
     * Return codes: "-999" for a null Context, and "-1" when nothing is connected or the mobile
     * subtype is not listed. A connection type not handled below gives "-1000"; otherwise the code
     * is picked by connection type. For example, Wi-Fi gives "1" and a mobile connection on LTE
     * gives "14".
     */
    @Override
    public String getNetworkType(Context context) {
        if (context == null) return "-999";
        String netWorkType = "-1000";
        NetworkInfo activeNetInfo = getAvailableNetWorkInfo(context);

        if (activeNetInfo == null) return "-1";

        int connectedType = activeNetInfo.getType();

        if (connectedType == ConnectivityManager.TYPE_MOBILE) {
            //移动网络
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    netWorkType = "2";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    netWorkType = "3";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    netWorkType = "4";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    netWorkType = "8";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    netWorkType = "9";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    netWorkType = "10";
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    netWorkType = "11";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    netWorkType = "5";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    netWorkType = "6";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    netWorkType = "7";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netWorkType = "16";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    netWorkType = "13";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netWorkType = "14";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    netWorkType = "15";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    netWorkType = "12";
                    break;
                case TelephonyManager.NETWORK_TYPE_GSM:
                    netWorkType = "17";
                    break;
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    netWorkType = "18";
                    break;
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    netWorkType = "19";
                    break;
                // Subtypes missing from this switch, such as NR, fall back to "-1", the same value
                // as having no connection.
                default:
                    netWorkType = "-1";
                    break;
            }
        } else if (connectedType == ConnectivityManager.TYPE_WIFI) {
            // WIFI
            netWorkType = "1";
        } else if (connectedType == ConnectivityManager.TYPE_BLUETOOTH) {
            netWorkType = "25";
        } else if (connectedType == ConnectivityManager.TYPE_VPN) {
            netWorkType = "26";
        }
        return netWorkType;
    }

    @Override
    public String getWifiMac(Context context) {
        if (context == null) return "";
        // An empty string is returned early only when a connection is known to be non-Wi-Fi. When
        // no network info is found at all, WifiManager is still asked.
        NetworkInfo netInfo = getAvailableNetWorkInfo(context);
        if (netInfo != null) {
            if (netInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                return "";
            }
        }

        initWifiManager(context);

        // 获得WiFi Info
        try {
            // Any exception here is logged at debug level and yields an empty string.
            WifiInfo info = sWifiManager.getConnectionInfo();
            return info != null ? StringUtils.nonNullString(info.getBSSID()) : "";
        } catch (Exception e) {
            PingbackLog.d(TAG, e);
            return "";
        }
    }

    @Override
    public boolean isNetAvailable(Context context) {
        // True exactly when getAvailableNetWorkInfo finds a connected network, so a null Context
        // or a thrown exception reads as unavailable.
        return getAvailableNetWorkInfo(context) != null;
    }
}
