/*
 * Reads the device's connectivity state from Android system services and turns it into the forms
 * other code uses: numeric type codes as strings, NetworkStatus values, APN names and a dotted
 * Wi-Fi IPv4 address. Most methods start from getAvailableNetWorkInfo, which returns null when
 * there is no usable network. Wi-Fi is checked first; any other available network is then
 * classified by the TelephonyManager radio type. Failures are mostly caught and turned into null,
 * "" or a default value rather than thrown.
 */
package com.velreren.plugin.qimo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.URLEncoder;

import com.velreren.baselib.net.NetworkStatus;

public class NetWorkTypeUtils {

    private static final String TAG = "NetWorkTypeUtils";
    /**
     * Local copy used only as a switch label in getNetWorkType, where it maps to code "12".
     */
    public static final int NETWORK_TYPE_HSPAP = 15;

    /**
     * 获取可用网络的NetworkInfo
     */
    public static NetworkInfo getAvailableNetWorkInfo(Context context) {
        // Returns null when there is no active network, when it reports itself unavailable, or
        // when any exception occurs, for example a null context. Callers take null to mean
        // offline.
        NetworkInfo result = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();

            if (ni != null && ni.isAvailable()) {
                result = ni;
            }
        } catch (Exception e) {
            return null;
        }

        return result;
    }

    /**
     * Returns the Wi-Fi MAC address URL-encoded, so a value such as "aa:bb" becomes "aa%3Abb".
     * Returns "" when there is no connection info, the address is empty, or encoding fails.
     */
    private static String getMacAddress(Context context) {
        WifiInfo wifiInfo = null;
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        try {
            wifiInfo = wifi.getConnectionInfo();
        } catch (Exception e) {
            DebugLog.error(TAG, e);
        }
        if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getMacAddress())) {
            String macAddress = null;
            try {
                macAddress = URLEncoder.encode(wifiInfo.getMacAddress(), "utf-8");
                return macAddress;
            } catch (Exception e) {
                DebugLog.error(TAG, e);
            }
        }
        return "";
    }

    /**
     * 获取网络APN类型
     */
    public static String getNetWorkApnType(Context netWorkBaseInfo) {
        // A null context returns null. Exceptions are caught, so the result is whatever
        // netWorkType held at that moment. With no active network it stays null. On a mobile
        // network with no extra info, it still holds the lower-cased type name, for example
        // "mobile".
        if (netWorkBaseInfo == null)
            return null;

        String netWorkType = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) netWorkBaseInfo
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            netWorkType = networkInfo.getTypeName().toLowerCase();// WIFI/MOBILE
            if ("wifi".equalsIgnoreCase(netWorkType)) {
                // WIFI
                netWorkType = "wifi";
            } else {
                // "cmnet","cmwap","3gnet","3gwap","uniwap","uninet"
                netWorkType = networkInfo.getExtraInfo().toLowerCase();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return netWorkType;
    }

    /**
     * 当前网络类型 2G 3G WIFI
     */
    public static String getNetWorkType(Context context) {
        // Returns "" for a null context, for no available network, and for available types that
        // are neither Wi-Fi nor mobile. Wi-Fi gives "1". Mobile radio types map to fixed codes;
        // for example LTE gives "14". The codes do not follow the case order: HSDPA is "5" but is
        // listed after 1xRTT, which is "11". Any radio type not listed gives "-1".
        if (context == null) {
            return "";
        }

        String netWorkType = "";
        NetworkInfo networkInfo = getAvailableNetWorkInfo(context);
        if (networkInfo != null) {
        	// 当网络类型为WiFi时候，取1
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netWorkType = "1";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                int networkType = tm.getNetworkType();
                switch (networkType) {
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
                    case NETWORK_TYPE_HSPAP:
                        netWorkType = "12";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netWorkType = "14";
                        break;
                    default:
                        netWorkType = "-1";
                        break;
                }
            }
        }

        return netWorkType;
    }

    /**
     * @return 得到网络状态值
     */
    public static NetworkStatus getNetworkStatus(Context context) {
    	// A null context also yields OFF, because getAvailableNetWorkInfo catches the failure. Any
    	// non-Wi-Fi network, including non-mobile types, is classified by radio type. Only GPRS,
    	// EDGE and CDMA count as 2G; everything else, LTE included, becomes MOBILE_3G.
    	final NetworkInfo networkInfo = getAvailableNetWorkInfo(context);
        if (networkInfo == null) {
            return NetworkStatus.OFF;
        }

        if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
            return NetworkStatus.WIFI;
        }

        final TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        switch (mTelephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NetworkStatus.MOBILE_2G;
        }
        return NetworkStatus.MOBILE_3G;
    }
    /**
     * @return 得到网络状态值
     */
    public static NetworkStatus getNetworkStatusFor4G(Context context) {
    	// Same as getNetworkStatus, except LTE is reported as MOBILE_4G. All other unlisted radio
    	// types still fall through to MOBILE_3G.
    	final NetworkInfo networkInfo = getAvailableNetWorkInfo(context);
        if (networkInfo == null) {
            return NetworkStatus.OFF;
        }

        if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
            return NetworkStatus.WIFI;
        }
        
        final TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        switch (mTelephonyManager.getNetworkType()) {
	        case TelephonyManager.NETWORK_TYPE_LTE:
	        	return NetworkStatus.MOBILE_4G;
	            case TelephonyManager.NETWORK_TYPE_GPRS:
	            case TelephonyManager.NETWORK_TYPE_EDGE:
	            case TelephonyManager.NETWORK_TYPE_CDMA:
	                return NetworkStatus.MOBILE_2G;
	            default:
	            	return NetworkStatus.MOBILE_3G;
        }
    }
    
    /**
     * wap apn
     */
    public static boolean isWapApnType(Context context) {
    	// Matches only the exact lower-case "3gwap". A null APN result, for example from a null
    	// context, gives false.
    	if ("3gwap".equals(getNetWorkApnType(context))) {
    		return true;
    	}
    	return false;
    }


    /**
     * 获取wifi状态下的局域网 IP地址
     */
    public static String getWIFILocalIpAdress(Context context) {
        // Turns Wi-Fi on as a side effect if it is disabled.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        DebugLog.d(TAG, "getWIFILocalIpAdress # " + ipAddress);

        // 转换为IP地址
        return ipAddress == 0 ? "0" : (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
                + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
    }
    
    /**
     * Looks only at the radio type and never checks whether mobile data is the active network.
     * Only GPRS, EDGE and CDMA return false; every other type, including unknown, returns true.
     */
    public static boolean isThirdGeneration(Context context) {
    	TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    	switch (mTelephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
    	}
    	return true;
    }

}
