/*
 * Finds a usable connected network and classifies it as off, Wi-Fi or a mobile generation.
 * getAvailableNetWorkInfo asks the ConnectivityManager for the active network. When that network
 * is absent or not connected, it falls back to getExtraNetworkInfo, which scans every network.
 * getNetworkStatusFor4G builds on that result and consults the TelephonyManager only for non-Wi-Fi
 * connections.
 */
package org.velreren.android.network.share.ipv6.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.velreren.android.network.share.ipv6.common.NetworkStatus;

public class NetworkTypeUtils {

    public static NetworkInfo getAvailableNetWorkInfo(Context context) {
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service or any exception in this method yields null, which
            // getNetworkStatusFor4G reports as OFF.
            if (connectivityManager == null) {
                return null;
            }
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                info = getExtraNetworkInfo(connectivityManager);
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public static NetworkInfo getExtraNetworkInfo(ConnectivityManager manager) {
        NetworkInfo networkInfo = null;
        if (manager == null) {
            return null;
        }
        try {
            // Before API 23 the older getAllNetworkInfo list is scanned, and the first connected
            // entry wins in the order the system returns them.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
                if (networkInfos != null && networkInfos.length > 0) {
                    for (NetworkInfo info : networkInfos) {
                        if (info != null && info.isConnected()) {
                            networkInfo = info;
                            break;
                        }
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 each Network is checked: VPN transports are skipped, and the first
                // one that is connected and reports internet capability is returned.
                Network[] networks = manager.getAllNetworks();
                if (networks != null && networks.length > 0) {
                    for (Network network : networks) {
                        NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            continue;
                        }
                        NetworkInfo info = manager.getNetworkInfo(network);
                        if (info != null && info.isConnected()
                                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                            networkInfo = info;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkInfo;

    }

    public static NetworkStatus getNetworkStatusFor4G(Context context) {
        NetworkInfo networkInfo = getAvailableNetWorkInfo(context);

        if (networkInfo == null) {
            return NetworkStatus.OFF;
        }

        // Any connected type other than Wi-Fi, not only cellular, falls through to the telephony
        // check below.
        if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
            return NetworkStatus.WIFI;
        }

        TelephonyManager mManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Unlisted radio types, for example HSPA or an unknown value, fall to the default and are
        // reported as 3G.
        switch (mManager.getNetworkType()) {
            // 2G network
            case TelephonyManager.NETWORK_TYPE_GPRS: // GPRS
            case TelephonyManager.NETWORK_TYPE_CDMA: // CDMA
            case TelephonyManager.NETWORK_TYPE_EDGE: // EDGE
                return NetworkStatus.MOBILE_2G;
            // 3G network
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NetworkStatus.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkStatus.MOBILE_4G;
            default:
                return NetworkStatus.MOBILE_3G;
        }
    }
}
