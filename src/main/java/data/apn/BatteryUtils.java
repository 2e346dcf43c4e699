package data.apn;

/**
 * The battery state last broadcast by the system, as text (status, health, level, scale, plug
 * and technology), for the usage statistics.
 */
public class BatteryUtils {
    private static volatile String status = "";
    private static volatile String health = "";
    private static volatile String level = "";
    private static volatile String scale = "";
    private static volatile String plugged = "";
    private static volatile String technology = "";

    public static void setStatus(String value) {
        status = value;
    }

    public static String getStatus() {
        return status;
    }

    public static void setHealth(String value) {
        health = value;
    }

    public static String getHealth() {
        return health;
    }

    public static void setLevel(String value) {
        level = value;
    }

    public static String getLevel() {
        return level;
    }

    public static void setScale(String value) {
        scale = value;
    }

    public static String getScale() {
        return scale;
    }

    public static void setPlugged(String value) {
        plugged = value;
    }

    public static String getPlugged() {
        return plugged;
    }

    public static void setTechnology(String value) {
        technology = value;
    }

    public static String getTechnology() {
        return technology;
    }
}
