package network2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import utils.NetworkTypeHelper;

/**
 * Reads the current network: its NetworkInfo, its type, the type code sent in requests, and a cached
 * NetworkInfo that the network change receiver keeps up to date.
 */
public class NetworkTypeUtils {

    private static volatile NetworkInfo cachedNetworkInfo;

    /** The active network when it is available, else null. */
    public static NetworkInfo getNetworkInfo(Context context) {
        return com.velreren.plugin.qimo.NetWorkTypeUtils.getAvailableNetWorkInfo(context);
    }

    /**
     * With scanAll, a missing or unconnected active network falls back to the first connected
     * network (VPNs skipped).
     */
    public static NetworkInfo getNetworkInfo(Context context, boolean scanAll) {
        if (!scanAll) {
            return getNetworkInfo(context);
        }
        return org.velreren.android.network.share.ipv6.common.utils.NetworkTypeUtils.getAvailableNetWorkInfo(context);
    }

    public static void setCachedNetworkInfo(NetworkInfo info) {
        cachedNetworkInfo = info;
    }

    /** The cached NetworkInfo; read and cached once when nothing is cached yet. */
    public static NetworkInfo getCachedNetworkInfo(Context context) {
        NetworkInfo info = cachedNetworkInfo;
        if (info == null) {
            info = getNetworkInfo(context);
            cachedNetworkInfo = info;
        }
        return info;
    }

    public static NetworkType getCachedNetworkType(Context context) {
        return typeOf(getCachedNetworkInfo(context));
    }

    public static String getCachedNetworkTypeCode(Context context) {
        return codeOf(getCachedNetworkInfo(context));
    }

    public static NetworkType getNetworkType(Context context) {
        return typeOf(getNetworkInfo(context));
    }

    /** Like getNetworkType, but also looks past an unconnected active network. */
    public static NetworkType resolveNetworkType(Context context) {
        return typeOf(getNetworkInfo(context, true));
    }

    public static String getNetworkTypeCode(Context context) {
        return codeOf(getNetworkInfo(context));
    }

    /** "WIFI", "3G", "4G", "5G", "other", or "-1" with no network. */
    public static String getNetworkTypeName(Context context) {
        return NetworkTypeHelper.getNetworkTypeName(context);
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isDisconnected(Context context) {
        return !isConnected(context);
    }

    public static boolean isWifiNetwork(Context context) {
        return getNetworkType(context) == NetworkType.WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        return isMobileType(getNetworkType(context));
    }

    public static boolean isMobileType(NetworkType type) {
        return type == NetworkType.MOBILE_2G || type == NetworkType.MOBILE_3G
                || type == NetworkType.MOBILE_4G || type == NetworkType.MOBILE_5G;
    }

    /** The first non-loopback address of this device (IPv4 or IPv6 as asked), or "". */
    public static String getLocalIpAddress(boolean useIpv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    boolean ipv4 = address instanceof Inet4Address;
                    if (ipv4 == useIpv4) {
                        String host = address.getHostAddress();
                        int zone = host.indexOf('%');
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces to read
        }
        return "";
    }

    private static NetworkType typeOf(NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return NetworkType.OFF;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.MOBILE_5G;
            default:
                return NetworkType.MOBILE_3G;
        }
    }

    /** "1" for Wi-Fi, a code per mobile radio type ("-1" unknown), "" with no network. */
    private static String codeOf(NetworkInfo info) {
        if (info == null) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "1";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "2";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "3";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "4";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "5";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "6";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "7";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "8";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "9";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "10";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "11";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "12";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "14";
            default:
                return "-1";
        }
    }
}
