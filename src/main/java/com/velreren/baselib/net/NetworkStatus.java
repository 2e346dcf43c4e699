package com.velreren.baselib.net;

/**
 * The kind of the active network connection.
 */
public enum NetworkStatus {
    OFF,
    WIFI,
    MOBILE_2G,
    MOBILE_3G,
    MOBILE_4G,
    OTHER
}
