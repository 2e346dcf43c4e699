package app.stats;

import android.content.Context;

/**
 * Where the statistics module keeps its values: typed get and put by preference file name and key.
 */
public interface SpControl {
    void putLong(Context context, String name, String key, long value);

    long getLong(Context context, String name, String key, long defValue);

    void putString(Context context, String name, String key, String value);

    String getString(Context context, String name, String key, String defValue);

    void putInt(Context context, String name, String key, int value);

    int getInt(Context context, String name, String key, int defValue);

    void putBoolean(Context context, String name, String key, boolean value);

    boolean getBoolean(Context context, String name, String key, boolean defValue);
}
