/*
 * Holds a single mutable static string, deviceSdkTag.
 */
package app.stats.config;

public class DeviceConstants {
    public static String deviceSdkTag = "DEVICE_SDKTAG";
}
