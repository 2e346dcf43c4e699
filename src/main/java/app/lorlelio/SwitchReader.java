package app.lorlelio;

import android.content.Context;

/**
 * Reads switch values by key. Each method looks up a different key namespace, and the int variants
 * parse the string result.
 */
public interface SwitchReader {
    int getIntSwitch(Context context, String key);
    String getPackageSwitch(Context context, String key);
    String getResourceSwitch(String key, String defaultValue);
    String getBiAbSwitch(String key);
    String getTechSwitch(String key);
    String getBiAbOrFullSwitch(String key);
    String getQiyiSwitch(String key);
    int getIntQiyiSwitch(String key);
    String getSwitchWithSuffix(String key, String suffix);

    /** The app's switch for the key (qiyi namespace, then tech). */
    default String getValue(String key) {
        return getQiyiSwitch(key);
    }

    /** The app's switch for the key as an int (qiyi namespace, then tech), 0 when unset. */
    default int getIntValue(String key) {
        return getIntQiyiSwitch(key);
    }

    /** The value of one field of a switch group: "switchs.<group>.<field>". */
    default String getValue(String group, String field) {
        return getSwitchWithSuffix(group, field);
    }
}
