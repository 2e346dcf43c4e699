package network2;

/**
 * The kind of the current network connection.
 */
public enum NetworkType {
    OFF,
    WIFI,
    MOBILE_2G,
    MOBILE_3G,
    MOBILE_4G,
    MOBILE_5G,
    OTHER
}
